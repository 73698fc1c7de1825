/*
 * Builds and shows a full-screen picker dialog that lists code-list items through
 * CategoryListItemAdapter and reports the tapped item to a listener. Callers fill the public
 * fields and call SetOnValueSelected before showDialog. showDialog copies Items, can put a
 * synthetic "all" entry first, wires the close button and the list click handler, then shows the
 * dialog. A tap counts only when the item has code id 0 or a nonzero reference id. The item is
 * then passed, with CodeListCode, to the listener as a one-element list, and the dialog closes.
 */
package sk.alsato.servisujeme.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.model.CategoryListItemAdapter;

/**
 * Shows select option dialog
 */
public class CodeListDialogCategories {

    public int TitleResId;
    public ArrayList<CodeListItem> Items;
    public String SelectedIds;
    public String CodeListCode;
    public boolean AddAllItems;
    public float dialogWidth;
    public int AllResourceId;
    public int adpaterResources;

    private ListView listView;
    private CategoryListItemAdapter adapter;
    /**
     * Set through SetOnValueSelected. If it is unset when a counted item is tapped, the call fails
     * inside the click handler's try block and the dialog stays open.
     */
    private CodeListValueSelectedListener OnValueSelected;

    public void SetOnValueSelected(CodeListValueSelectedListener OnValueSelected) {
        this.OnValueSelected = OnValueSelected;
    }

    public void showDialog(Activity activity)
    {
        // The app's full-screen style is applied from the start. The window is also stretched to
        // MATCH_PARENT below.
        final Dialog dialog = new Dialog(activity, R.style.full_screen_dialog);
        if (this.TitleResId != 0)
            dialog.setTitle(activity.getResources().getString(this.TitleResId));

        // Android requires window features to be requested before setContentView. The title text
        // the user sees is set on the dialog_title view further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.code_list_dialog_custom);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.MATCH_PARENT);

        // Nothing behind the dialog is dimmed. Its look comes only from the DIALOG_BACKGROUND
        // colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setBackgroundDrawableResource(R.color.DIALOG_BACKGROUND);


        // The items are copied so that inserting the "all" entry never changes the caller's Items
        // list. Items must be non-null or the loop throws.
        final ArrayList<CodeListItem> items = new ArrayList<CodeListItem>();
        for (CodeListItem item : this.Items) {
            items.add(item);
        }

        if (this.AddAllItems){

            // The synthetic entry has an empty code and code id 0. Its label is AllResourceId, or
            // the default all_items string when AllResourceId is 0.
            CodeListItem item = new CodeListItem();
            item.setCode("");
            item.setName(activity.getResources().getString(this.AllResourceId != 0 ? this.AllResourceId : R.string.all_items));
            item.setCodeId(0);

            // Inserting at index 0 shows the entry first and moves every real item down one
            // position.
            items.add(0,item);

        }

        // With no title resource, the title view is cleared rather than left with its layout text.
        if (this.TitleResId != 0)
            ((TextView)dialog.findViewById(R.id.dialog_title)).setText(this.TitleResId);
        else
            ((TextView)dialog.findViewById(R.id.dialog_title)).setText("");

        ImageButton btn = (ImageButton)dialog.findViewById(R.id.dialog_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden and then dismissed, so it goes away without picking a
                // value.
                dialog.hide();
                dialog.dismiss();
            }
        });


        listView = (ListView)dialog.findViewById(R.id.classifier_list);
        // A layout resource of 0 means the default image row layout code_list_simple_item_img.
        this.adapter = new CategoryListItemAdapter(activity
                        , this.adpaterResources == 0 ? R.layout.code_list_simple_item_img : this.adpaterResources
                        , items);

        listView.setAdapter(adapter);
        // The no-selector drawable replaces the list's default tap highlight.
        listView.setSelector(R.drawable.code_list_no_selector);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // The row item is read back from the list adapter. For example, an item with
                    // code id 5 and reference id 0 is ignored and the dialog stays open, while the
                    // "all" entry (id 0) or an item with reference id 3 goes on.
                    CodeListItem value = (CodeListItem)CodeListDialogCategories.this.listView.getItemAtPosition(position);

                    //only the "all" item or items with a reference can be selected
                    if (value.getCodeId() != 0 && value.getCodeRefId() == 0) { return; }
                    // The listener takes a list, so the single choice is wrapped in one.
                    ArrayList<CodeListItem> list = new ArrayList<CodeListItem>();
                    list.add(value);

                    // CodeListCode lets one listener tell which code list the value came from.
                    OnValueSelected.onValueSelected(CodeListCode, list);
                    dialog.hide();
                    dialog.dismiss();

                } catch (Exception ex) {
                    // Any failure here is only printed to standard output. No value is reported
                    // and the dialog stays open.
                    System.out.println("Nay, cannot get the selected index");
                }
            }
        });

        dialog.show();

    }


}

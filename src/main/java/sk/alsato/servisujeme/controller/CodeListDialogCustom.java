/*
 * Builds and shows a full-screen picker dialog that lists code-list items through the shared
 * CodeListItemAdapter and reports the tapped row to a listener. Callers fill the public fields and
 * register a listener with SetOnValueSelected, then call showDialog. The dialog copies Items and
 * can put an "all" entry first. It closes on the close button, or after any row tap passes that
 * row with CodeListCode to the listener as a one-element list.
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
import sk.welvilor.common.codelist.CodeListItemAdapter;
import sk.welvilor.common.codelist.CodeListValueSelectedListener;
import sk.alsato.servisujeme.R;

/**
 * Shows select option dialog
 */
public class CodeListDialogCustom {

    public int TitleResId;
    public ArrayList<CodeListItem> Items;
    public String SelectedIds;
    public String CodeListCode;
    public boolean AddAllItems;
    public float dialogWidth;
    public int AllResourceId;
    public int adpaterResources;

    private ListView listView;
    private CodeListItemAdapter adapter;
    /**
     * This must be set before a row is tapped. Otherwise the call in the click handler throws, the
     * error is only printed, and the dialog stays open.
     */
    private CodeListValueSelectedListener OnValueSelected;


    public void SetOnValueSelected(CodeListValueSelectedListener OnValueSelected) {
        this.OnValueSelected = OnValueSelected;
    }


    public void showDialog(Activity activity)
    {
        final Dialog dialog = new Dialog(activity, R.style.full_screen_dialog);
        if (this.TitleResId != 0)
            dialog.setTitle(activity.getResources().getString(this.TitleResId));

        // Window features must be requested before setContentView. The visible title is set on the
        // dialog_title view below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.code_list_dialog_custom);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.MATCH_PARENT);

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setBackgroundDrawableResource(R.color.DIALOG_BACKGROUND);


        // A copy is built so the "all" entry is never inserted into the caller's Items list. Items
        // must be non-null.
        final ArrayList<CodeListItem> items = new ArrayList<CodeListItem>();
        for (CodeListItem item : this.Items) {
            items.add(item);
        }

        if (this.AddAllItems){

            // The "all" entry has an empty code and code id 0. Its label falls back to the
            // all_items string when AllResourceId is 0.
            CodeListItem item = new CodeListItem();
            item.setCode("");
            item.setName(activity.getResources().getString(this.AllResourceId != 0 ? this.AllResourceId : R.string.all_items));
            item.setCodeId(0);

            // At index 0 the entry heads the list, and the positions of the real items shift by
            // one.
            items.add(0,item);

        }

        // Without a title resource, the title view shows empty text.
        if (this.TitleResId != 0)
            ((TextView)dialog.findViewById(R.id.dialog_title)).setText(this.TitleResId);
        else
            ((TextView)dialog.findViewById(R.id.dialog_title)).setText("");

        ImageButton btn = (ImageButton)dialog.findViewById(R.id.dialog_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });


        listView = (ListView)dialog.findViewById(R.id.classifier_list);
        // An adapter resource of 0 selects the default code_list_simple_item_custom row layout.
        this.adapter = new CodeListItemAdapter(activity, this.adpaterResources == 0 ? R.layout.code_list_simple_item_custom : this.adpaterResources, items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Unlike the categories dialog, every row is selectable here, including the
                    // "all" entry with code id 0.
                    CodeListItem value = (CodeListItem)CodeListDialogCustom.this.listView.getItemAtPosition(position);
                    ArrayList<CodeListItem> list = new ArrayList<CodeListItem>();
                        list.add(value);

                        // The listener receives the code-list code so it can tell dialogs apart.
                        // The dialog closes only if the call returns normally.
                        OnValueSelected.onValueSelected(CodeListCode, list);
                        dialog.hide();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        // Exceptions are printed and swallowed, which leaves the dialog open.
                        System.out.println("Nay, cannot get the selected index");
                    }
            }
        });

      // Shown only after the adapter and handlers are in place, so the first tap is already
      // handled.
      dialog.show();

    }


}

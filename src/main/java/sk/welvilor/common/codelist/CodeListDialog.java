/*
 * Shows a single-choice code list in a dialog and reports the tapped item to a listener.
 * showDialog copies Items, can prepend an "all items" entry, binds the copy through
 * CodeListItemAdapter and sizes the window to a fraction of the screen. A tap wraps the chosen
 * item in a one-element list, passes it with CodeListCode to the listener set via
 * SetOnValueSelected, and closes the dialog. The public fields must be set before showDialog is
 * called.
 */
package sk.welvilor.common.codelist;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import sk.welvilor.common.R;

public class CodeListDialog {
    public CodeListDialog() {
    }

    public String CodeListCode;

    /**
     * Items to show in codelist
     */
    public ArrayList<CodeListItem> Items;

    /***
     * Adapter layout. If not set generic layout is used.
     */
    public int adpaterResources;


    /***
     * Add first item "Select All"
     */
    public boolean AddAllItems;

    /***
     * Resource id for "Select All" text
     */
    public int AllResourceId;

    /***
     * Resource Id for Dialog Title Ressource
     * Can be modified out of showDialog method.
     */
    public int TitleResId;

    public String SelectedIds;

    private CodeListValueSelectedListener OnValueSelected;

    public void SetOnValueSelected(CodeListValueSelectedListener listener) {
        this.OnValueSelected = listener;
    }


    private ListView listView;
    private CodeListItemAdapter adapter;

    /**
     * Fractions of screen height and width; zero means 0.8, and that value is written back into
     * the field.
     */
    public float dialogHeight;
    public float dialogWidth;
    /**
     * When true, the window keeps its default layout size and the fractions are ignored.
     */
    public boolean automaticSize;

    public void showDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);

        // The title is set up before setContentView because requestWindowFeature must be called
        // before content is added.
        if (TitleResId != 0) {
            dialog.setTitle(activity.getResources().getString(TitleResId));
        } else {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.code_list_dialog);

        // Items are copied so the prepended entry doesn't change the caller's list.
        ArrayList<CodeListItem> itemsFinal = new ArrayList<>();

        // naimportuj všetky hodnoty do zoznamu
        for (CodeListItem item : Items) {
            itemsFinal.add(item);
        }

        // ak je zadané "Vybrať vsetky", tak ju pridame zobna
        if (AddAllItems) {
            // The "all items" entry has an empty code and codeId 0, and its text falls back to
            // R.string.all_items when AllResourceId is 0.
            CodeListItem item = new CodeListItem();
            item.setCode("");
            item.setName(activity.getResources().getString(AllResourceId != 0 ? AllResourceId : R.string.all_items));
            item.setCodeId(0);
            itemsFinal.add(0, item);
        }

        listView = (ListView) dialog.findViewById(R.id.classifier_list);
        adapter = new CodeListItemAdapter(activity, adpaterResources == 0 ? R.layout.code_list_simple_item : adpaterResources, itemsFinal);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // OnValueSelected must be set before a tap; any exception here is caught and only
                // printed, and the dialog stays open.
                try {
                    CodeListItem item = (CodeListItem) listView.getItemAtPosition(position);

                    ArrayList<CodeListItem> items = new ArrayList<>();
                    items.add(item);
                    OnValueSelected.onValueSelected(CodeListCode, items);

                    dialog.hide();
                    dialog.dismiss();
                } catch (Exception ex) {
                    System.out.println("Nay, cannot get the selected index");
                }
            }
        });

        if (!automaticSize) {
            if (dialogWidth == 0) {
                dialogWidth = 0.8f;
            }
            if (dialogHeight == 0) {
                dialogHeight = 0.8f;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: a 1080 by 1920 screen at 0.8 gives an 864 by 1536 window.
            int height = (int) (metrics.heightPixels * dialogHeight);
            int width = (int) (metrics.widthPixels * dialogWidth);
            dialog.getWindow().setLayout(width, height);
        }

        dialog.show();
    }
}

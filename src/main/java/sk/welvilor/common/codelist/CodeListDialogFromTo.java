/*
 * Lets the user pick a from-to range from two parallel code lists in one dialog and reports it to
 * a listener. The choice lives in each item's IsChecked flag, so the caller's ItemsFrom and
 * ItemsTo are changed in place. Tapping one list toggles its single check and may move the other
 * list's check to keep "from" below "to". OK reads the first checked item of each list and sends
 * them on, while the All button sends null. getFormatedFromToString renders a chosen range as
 * text.
 */
package sk.welvilor.common.codelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import sk.welvilor.common.R;

public class CodeListDialogFromTo {
    public CodeListDialogFromTo() {
    }

    public String CodeListCode;
    public ArrayList<CodeListItem> ItemsFrom;
    public ArrayList<CodeListItem> ItemsTo;
    /**
     * Codes of the previous range, "from" then "to"; they are used only when the list holds
     * exactly two values, to scroll both lists.
     */
    public ArrayList<Integer> SelectedIds;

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

    /**
     * Must be set via SetOnValueSelected before any button is pressed.
     */
    private CodeListValueSelectedListener OnValueSelected;

    public void SetOnValueSelected(CodeListValueSelectedListener listener) {
        this.OnValueSelected = listener;
    }


    private ListView listViewFrom;
    private ListView listViewTo;
    private CodeListItemAdapter adapterFrom;
    private CodeListItemAdapter adapterTo;

    /***
     *
     * @param activity Aktuálna activita
     */
    public void showDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);

        // The title choice comes before setContentView, as requestWindowFeature must be called
        // before content is set.
        if (TitleResId != 0) {
            dialog.setTitle(activity.getResources().getString(TitleResId));
        } else {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.code_list_from_to_dialog);

        listViewFrom = (ListView) dialog.findViewById(R.id.classifier_list_from);
        adapterFrom = new CodeListItemAdapter(activity, R.layout.code_list_simple_item, ItemsFrom);
        listViewFrom.setAdapter(adapterFrom);

        listViewTo = (ListView) dialog.findViewById(R.id.classifier_list_to);
        adapterTo = new CodeListItemAdapter(activity, R.layout.code_list_simple_item, ItemsTo);
        listViewTo.setAdapter(adapterTo);

        // vyber posledny stav
        if (SelectedIds.size() == 2) {
            int i = 0;
            for (CodeListItem item : ItemsFrom) {
                if (item.getCodeId() == SelectedIds.get(0)) {
                    listViewFrom.setSelection(i);
                    break;
                }
                i++;
            }

            i = 0;
            for (CodeListItem item : ItemsTo) {
                if (item.getCodeId() == SelectedIds.get(1)) {
                    listViewTo.setSelection(i);
                    break;
                }
                i++;
            }

        }

        Button btnAll = (Button) dialog.findViewById(R.id.btn_all);
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The All button passes null instead of a list, unlike OK with nothing checked,
                // which passes an empty list.
                OnValueSelected.onValueSelected(CodeListCode, null);
                dialog.hide();
                dialog.dismiss();
            }
        });

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CodeListItem> items = new ArrayList<>();

                // -1 marks a list with no checked item; only the first checked item in each list
                // counts.
                int fromPosition = -1, toPosition = -1, i = 0;
                for (CodeListItem item : ItemsFrom) {
                    if (item.IsChecked) {
                        fromPosition = i;
                        break;
                    }
                    i++;
                }
                i = 0;
                for (CodeListItem item : ItemsTo) {
                    if (item.IsChecked) {
                        toPosition = i;
                        break;
                    }
                    i++;
                }


                // pridaj iba ak je aspon jedna hodnota
                if (fromPosition >=0 && toPosition >=0){
                    // do not send "to" value positioned before "from" value
                    items.add(adapterFrom.getItem(fromPosition));
                    // Positions are compared, not codes; example: "from" at 3 and "to" at 1 sends
                    // only [from].
                    if (toPosition >= fromPosition) {
                        items.add(adapterTo.getItem(toPosition));
                    }
                }  else {
                    // there is no from or no to value
                    if (fromPosition >=0){
                        // With only "from" checked, the listener gets the one-element list [from].
                        items.add(adapterFrom.getItem(fromPosition));
                    } else if (toPosition >=0){
                        // there is no from value. Set null
                        items.add(null);
                    }
                    // With only "to" checked, the list is [null, to], which keeps "to" at index 1;
                    // with nothing checked it stays empty.
                    if (toPosition >=0){
                        items.add(adapterTo.getItem(toPosition));
                    }
                }

                OnValueSelected.onValueSelected(CodeListCode, items);
                dialog.hide();
                dialog.dismiss();
            }

        });

        // Tapping a checked "to" row unchecks it; tapping another row moves the single check
        // there.
        listViewTo.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CodeListItem item = (CodeListItem) listViewTo.getItemAtPosition(position);
                    final boolean checked = item.IsChecked;

                    // Vypnutie všetkych
                    for (CodeListItem i : ItemsTo) {
                        i.IsChecked = false;
                    }

                    if (!checked) {
                        item.IsChecked = true;
                    }

                    if (!checked) {
                        // ak dojde k zmene to fieldu "to", ze je mensie ako "from", tak fieldu "from" menim hodnotu
                        for (CodeListItem it : ItemsFrom) {
                            if (it.IsChecked) {
                                // The lists are treated as aligned by position: a "from" with a
                                // larger code moves to the row just above the new "to", clamped at
                                // 0. Example: "to" tapped at 3 moves "from" to row 2, and "to"
                                // tapped at 0 moves it to row 0.
                                if (it.getCodeId() > item.getCodeId()) {
                                    it.IsChecked = false;
                                    ItemsFrom.get(Math.max(0, position - 1)).IsChecked = true;
                                    listViewFrom.smoothScrollToPosition(Math.max(0, position - 1));
                                }
                                // Only the first checked "from" item is examined.
                                break;
                            }
                        }
                    }

                    // Both adapters refresh because a tap can change checks in either list.
                    adapterFrom.notifyDataSetChanged();
                    adapterTo.notifyDataSetChanged();
                } catch (Exception ex) {
                    System.out.println("Nay, cannot get the selected index");
                }
            }
        });


        listViewFrom.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CodeListItem item = (CodeListItem) listViewFrom.getItemAtPosition(position);
                    final boolean checked = item.IsChecked;

                    // Vypnutie všetkych
                    for (CodeListItem i : ItemsFrom) {
                        i.IsChecked = false;
                    }

                    if (!checked) {
                        item.IsChecked = true;
                    }

                    if (!checked) {
                        for (CodeListItem it : ItemsTo) {
                            if (it.IsChecked) {
                                // ak je "to" mensie alebo rovne ako "from", tak fieldu "to" menim hodnotu
                                if (it.getCodeId() <= item.getCodeId()) {
                                    // Example: "from" tapped at row 2 while the checked "to" code
                                    // is not larger moves "to" to row 3; if "from" is the last
                                    // row, "to" is left unchecked.
                                    it.IsChecked = false;
                                    if (ItemsTo.size() > position + 1) {
                                        ItemsTo.get(position + 1).IsChecked = true;
                                        listViewTo.smoothScrollToPosition(position + 1);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    adapterFrom.notifyDataSetChanged();
                    adapterTo.notifyDataSetChanged();
                } catch (Exception ex) {
                    System.out.println("Nay, cannot get the selected index");
                }
            }
        });


        // The size is fixed at 80% of the screen in both directions, e.g. 864 by 1536 on a 1080 by
        // 1920 display.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = (int) (metrics.heightPixels * 0.8);
        int width = (int) (metrics.widthPixels * 0.8);
        dialog.getWindow().setLayout(width, height);

        dialog.show();
    }


    /***
     * Formats a "from - to" range; falls back to the placeholder resource when neither value is set.
     */
    @SuppressLint("DefaultLocale")
    public static String getFormatedFromToString(int from, int to, String unitCode, int placeholder, Context context) {
        // Values of zero or less are left out. Example: from 10, to 20, unit "m" gives " F 10 m  T
        // 20 m", where F and T are the code_list_from and code_list_to strings; the joining space
        // plus the leading space of the "to" part make two spaces.
        String value = "";

        if (from > 0) {
            // %d is formatted with the default locale, which the DefaultLocale suppression covers;
            // every non-empty result starts with a space.
            value = String.format(" %s %d", context.getResources().getString(R.string.code_list_from), from);
            // ak je zadaná jednotka, tak ju pridaj
            if (unitCode != null && unitCode.length() > 0) {
                value += " " + unitCode;
            }
        }
        if (to > 0) {
            if (from > 0) {
                value += " ";
            }
            value += String.format(" %s %d", context.getResources().getString(R.string.code_list_to), to);
            // ak je zadaná jednotka, tak ju pridaj
            if (unitCode != null && unitCode.length() > 0) {
                value += " " + unitCode;
            }
        }
        // The text falls back only when both values are zero or less: to placeholder, or to
        // code_list_from_to_all if placeholder is zero or less.
        if (value.length() == 0) {
            value = context.getResources().getString(placeholder > 0 ? placeholder : R.string.code_list_from_to_all);
        }
        return value;
    }
}

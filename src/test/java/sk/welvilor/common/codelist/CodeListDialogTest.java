/*
 * Tests the code-list picking dialogs: a single-list CodeListDialog with an optional "all" entry,
 * and CodeListDialogFromTo, whose "to" pick never stays before the "from" pick. listen turns each
 * listener call into one string, the code-list code followed by the names of the selected items
 * with "-" for a null item, and picked collects these strings in order.
 */
package sk.welvilor.common.codelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sk.welvilor.common.R;

@RunWith(RobolectricTestRunner.class)
public class CodeListDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> picked = new ArrayList<>();

    /**
     * Ids run from 1 in the order the names are given.
     */
    private static ArrayList<CodeListItem> items(String... names) {
        ArrayList<CodeListItem> items = new ArrayList<>();
        for (String name : names) {
            CodeListItem item = new CodeListItem();
            item.setCodeId(items.size() + 1);
            item.setName(name);
            items.add(item);
        }
        return items;
    }

    private void pick(Dialog dialog, int listId, int position) {
        // Clicks the row at the given position of the list with that id in the shown dialog.
        shadowOf((ListView) dialog.findViewById(listId)).performItemClick(position);
    }

    private void listen(String code, ArrayList<CodeListItem> selected) {
        StringBuilder s = new StringBuilder(code);
        if (selected != null)
            for (CodeListItem item : selected)
                s.append(' ').append(item == null ? "-" : item.getName());
        picked.add(s.toString());
    }

    @Test
    public void pickedItemOrAllEntryReachesTheListenerAndClosesTheDialog() {
        CodeListDialog codeList = CodeListHelper.createCodeListDialog("cl_country", items("SK", "CZ"));
        // The "Všetky" entry is added at position 0, so real items shift down by one and position
        // 2 is CZ.
        codeList.AddAllItems = true;
        codeList.SetOnValueSelected(this::listen);
        codeList.showDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.classifier_list);
        assertEquals("Všetky", list.getItemAtPosition(0).toString());

        pick(dialog, R.id.classifier_list, 2);
        assertFalse(dialog.isShowing());
        codeList.showDialog(activity);
        // The all entry reaches the listener as an item named "Všetky".
        pick(ShadowDialog.getLatestDialog(), R.id.classifier_list, 0);
        assertEquals(Arrays.asList("cl_country CZ", "cl_country Všetky"), picked);
        // Items still holds only the two real entries; the all entry is not added to them.
        assertEquals(2, codeList.Items.size());
    }

    @Test
    public void toNeverStaysBeforeFrom() {
        CodeListDialogFromTo fromTo = new CodeListDialogFromTo();
        fromTo.CodeListCode = "cl_year";
        fromTo.ItemsFrom = items("2001", "2002", "2003", "2004");
        fromTo.ItemsTo = items("2001", "2002", "2003", "2004");
        fromTo.SelectedIds = new ArrayList<>();
        fromTo.SetOnValueSelected(this::listen);

        fromTo.showDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.classifier_list_to, 1);
        pick(dialog, R.id.classifier_list_from, 2);      // "to" 2002 moves after "from" to 2004
        // OK reports the from item and then the to item: "2003 2004".
        dialog.findViewById(R.id.btn_ok).performClick();
        fromTo.showDialog(activity);
        dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.classifier_list_to, 0);        // "from" 2003 moves back to 2001
        dialog.findViewById(R.id.btn_ok).performClick();
        fromTo.showDialog(activity);
        // The all button reports only the code, with no item names.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_all).performClick();

        assertEquals(Arrays.asList("cl_year 2003 2004", "cl_year 2001 2001", "cl_year"), picked);
        // A range with a unit gives " od 5 m  do 10 m", with two spaces before "do"; 0 to 0 gives
        // "Ľubovoľne".
        assertEquals(" od 5 m  do 10 m", CodeListDialogFromTo.getFormatedFromToString(5, 10, "m", 0, activity));
        assertEquals("Ľubovoľne", CodeListDialogFromTo.getFormatedFromToString(0, 0, "m", 0, activity));
    }
}

/*
 * Static entry points that read one code list table for one language and turn its rows into names,
 * single items, adapters or dialogs. Each database read first asks the IDbAdapter whether it is
 * already open, then opens it and queries through CodeListStorageGen. It closes the adapter again
 * only if it had been closed before, so a caller holding the connection open keeps it open. Every
 * query is ordered by the position column and, through getCodeLists, limited to rows in the given
 * language or marked '-'. The dialog factories either take ready items or load them with the
 * getItems overloads.
 */
package sk.welvilor.common.codelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sk.welvilor.common.IDbAdapter;
import sk.welvilor.common.R;

public class CodeListHelper {

    public static String getName(String codeListCode, IDbAdapter dbAdapter, int codeId, String languageCode) {
        // A code id of 0 returns an empty string without touching the database; a missing or
        // ambiguous item gives an empty string too.
        if (codeId != 0) {
            CodeListItem cl = getItem(codeListCode, dbAdapter, languageCode, codeId);
            if (cl != null)
                return cl.getName();
        }
        return "";
    }

    public static String getName(String codeListCode, IDbAdapter dbAdapter, int codeId, int codeRefId, String languageCode) {
        if (codeId != 0) {
            CodeListItem cl = getItem(codeListCode, dbAdapter, languageCode, codeId, codeRefId);
            if (cl != null)
                return cl.getName();
        }
        return "";
    }

    public static ArrayList<String> getNames(String codeListCode, IDbAdapter dbAdapter, String languageCode) {
        // The prior state is kept so the adapter is closed only when this call opened it.
        boolean isOpen = dbAdapter.isOpen();
        SQLiteDatabase db = dbAdapter.open();
        ArrayList<CodeListItem> clItems = new CodeListStorageGen(codeListCode, db).getCodeLists(null, languageCode, "position");
        if (!isOpen)
            dbAdapter.close();

        ArrayList<String> retVal = new ArrayList<String>();
        // Names come out in position order; an empty table, or no rows in the language, yields an
        // empty list rather than null.
        for (CodeListItem it : clItems) {
            retVal.add(it.getName());
        }

        return retVal;
    }

    public static ArrayList<CodeListItem> getItems(String codeListCode, IDbAdapter dbAdapter, String languageCode) {
        boolean isOpen = dbAdapter.isOpen();
        SQLiteDatabase db = dbAdapter.open();
        ArrayList<CodeListItem> clItems = new CodeListStorageGen(codeListCode, db).getCodeLists(null, languageCode, "position");
        if (!isOpen)
            dbAdapter.close();

        return clItems;
    }

    /**
     * The filter is raw SQL placed before the language clause; for example "type='A'" becomes
     * "type='A' AND (language='sk' OR language='-')".
     */
    public static ArrayList<CodeListItem> getItems(String codeListCode, IDbAdapter dbAdapter, String languageCode, String filter) {
        boolean isOpen = dbAdapter.isOpen();
        SQLiteDatabase db = dbAdapter.open();
        ArrayList<CodeListItem> clItems = new CodeListStorageGen(codeListCode, db).getCodeLists(filter, languageCode, "position");
        if (!isOpen)
            dbAdapter.close();

        return clItems;
    }

    public static CodeListItem getItem(String codeListCode, IDbAdapter dbAdapter, String languageCode, int codeId) {

        boolean isOpen = dbAdapter.isOpen();
        SQLiteDatabase db = dbAdapter.open();
        CodeListStorageGen st = new CodeListStorageGen(codeListCode, db);
        // Example: codeId 5 and language "sk" query "codeId=5 AND (language='sk' OR
        // language='-')", ordered by position.
        ArrayList<CodeListItem> clItems = st.getCodeLists(CodeListStorageGen.COLUMN_CODEID + "=" + codeId, languageCode, "position");
        if (!isOpen)
            dbAdapter.close();

        // Only an exact single match is returned; no row, or two rows such as one in the language
        // and one marked '-', both give null.
        if (clItems.size() == 1) {
            return clItems.get(0);
        } else
            return null;

    }

    public static CodeListItem getItem(String codeListCode, IDbAdapter dbAdapter, String languageCode, int codeId, int codeRefId) {

        boolean isOpen = dbAdapter.isOpen();
        SQLiteDatabase db = dbAdapter.open();
        CodeListStorageGen st = new CodeListStorageGen(codeListCode, db);
        // Both ids are numbers, so they go straight into the clause; these two conditions and the
        // language clause must all hold.
        ArrayList<CodeListItem> clItems = st.getCodeLists(
                CodeListStorageGen.COLUMN_CODEID + "=" + codeId + " AND " + CodeListStorageGen.COLUMN_CODEREFID + "=" + codeRefId, languageCode, "position");
        if (!isOpen)
            dbAdapter.close();

        if (clItems.size() == 1) {
            return clItems.get(0);
        } else
            return null;

    }

    /**
     * Returns the children of one parent: every row whose codeRefId equals the given value, in
     * position order.
     */
    public static ArrayList<CodeListItem> getItems(String codeListCode, IDbAdapter dbAdapter, int codeRefId, String languageCode) {
        boolean isOpen = dbAdapter.isOpen();
        SQLiteDatabase db = dbAdapter.open();
        CodeListStorageGen st = new CodeListStorageGen(codeListCode, db);
        ArrayList<CodeListItem> clItems = st.getCodeLists(CodeListStorageGen.COLUMN_CODEREFID + "=" + codeRefId, languageCode, "position");
        if (!isOpen)
            dbAdapter.close();

        return clItems;

    }

    public static ArrayList<CodeListItem> getItems(String codeListCode, IDbAdapter dbAdapter, int codeRefId, String searchText, String languageCode) {
        boolean isOpen = dbAdapter.isOpen();
        SQLiteDatabase db = dbAdapter.open();
        CodeListStorageGen st = new CodeListStorageGen(codeListCode, db);
        String filter = CodeListStorageGen.COLUMN_CODEREFID + "=" + codeRefId;
        // Only a non-empty search adds a name test; single quotes are doubled and the text is
        // wrapped in %, so "it's" becomes name LIKE '%it''s%', a substring match.
        if (searchText != null && searchText.length() > 0)
            filter += String.format(" AND %s LIKE '%%%s%%' ", CodeListStorageGen.COLUMN_NAME, searchText.replace("'", "''"));

        ArrayList<CodeListItem> clItems = st.getCodeLists(filter, languageCode, "position");
        if (!isOpen)
            dbAdapter.close();

        return clItems;
    }

    public static CodeListItemAdapter getAdapter(Context context, int itemViewResource, int itemDropDownViewResource, String codeListCode, IDbAdapter dbAdapter, String languageCode) {
        boolean isOpen = dbAdapter.isOpen();
        SQLiteDatabase db = dbAdapter.open();
        ArrayList<CodeListItem> clItems = new CodeListStorageGen(codeListCode, db).getCodeLists(null, languageCode, "position");
        if (!isOpen) dbAdapter.close();

        // A layout id of 0 falls back to R.layout.code_list_simple_item; the layout must hold a
        // TextView with id code_list_name, which the adapter fills.
        CodeListItemAdapter retVal = new CodeListItemAdapter(context, itemViewResource == 0 ? R.layout.code_list_simple_item : itemViewResource, clItems);
        // The drop-down layout is replaced only for a positive id; otherwise the adapter keeps the
        // one it got at construction.
        if (itemDropDownViewResource > 0)
            retVal.setDropDownViewResource(itemDropDownViewResource);
        return retVal;
    }

    public static AlertDialog createSelectDialog(String title, Context context, DialogInterface.OnClickListener onItemSelected, String codeListCode, SQLiteDatabase database, String languageCode) {
        // Queries the given database directly, without opening or closing it, so the caller must
        // pass an open database.
        ArrayList<CodeListItem> clItems = new CodeListStorageGen(codeListCode, database).getCodeLists(null, languageCode, "position");
        return createSelectDialog(clItems, title, context, onItemSelected);
    }

    public static AlertDialog createSelectDialog(ArrayList<CodeListItem> clItems, String title, Context context, DialogInterface.OnClickListener onItemSelected) {
        // Labels are copied in list order, so the index the click listener receives is also the
        // index into clItems.
        String[] items = new String[clItems.size()];
        for (int i = 0; i < clItems.size(); i++) {
            CodeListItem item = clItems.get(i);
            items[i] = item.getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, onItemSelected);
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    public static AlertDialog createSelectDialog(int title, Context context, DialogInterface.OnClickListener onItemSelected, String codeListCode, SQLiteDatabase database, String languageCode) {
        // The title is a string resource id, resolved through the context before delegating.
        String titleTxt = context.getResources().getString(title);
        return createSelectDialog(titleTxt, context, onItemSelected, codeListCode, database, languageCode);
    }

    public static AlertDialog createSelectDialog(ArrayList<CodeListItem> clItems, int title, Context context, DialogInterface.OnClickListener onItemSelected) {
        String titleTxt = context.getResources().getString(title);
        return createSelectDialog(clItems, titleTxt, context, onItemSelected);
    }

    /**
     * The dialog's fields are assigned directly after construction; no other setup happens here.
     */
    public static CodeListDialog createCodeListDialog(String codeListCode, IDbAdapter dbAdapter, String languageCode) {
        ArrayList<CodeListItem> clItems = getItems(codeListCode, dbAdapter, languageCode);
        CodeListDialog dialog = new CodeListDialog();
        dialog.CodeListCode = codeListCode;
        dialog.Items = clItems;
        return dialog;
    }

    public static CodeListDialog createCodeListDialog(String codeListCode, IDbAdapter dbAdapter, String languageCode, int adpaterResourceId) {
        ArrayList<CodeListItem> clItems = getItems(codeListCode, dbAdapter, languageCode);
        CodeListDialog dialog = new CodeListDialog();
        dialog.CodeListCode = codeListCode;
        // The extra resource id is only stored on the dialog as passed; nothing here checks it.
        dialog.adpaterResources = adpaterResourceId;
        dialog.Items = clItems;
        return dialog;
    }

    public static CodeListDialog createCodeListDialog(String codeListCode, IDbAdapter dbAdapter, String languageCode, int codeRefId, boolean ingoreParentZero) {
        ArrayList<CodeListItem> clItems;
        // Parent 0 loads the whole list unless ingoreParentZero is set; with it set, 0 is treated
        // as a real parent id and only rows whose codeRefId is 0 are loaded.
        if (codeRefId == 0 && !ingoreParentZero)
            clItems = getItems(codeListCode, dbAdapter, languageCode);
        else
            clItems = getItems(codeListCode, dbAdapter, codeRefId, languageCode);

        CodeListDialog dialog = new CodeListDialog();
        dialog.CodeListCode = codeListCode;
        dialog.Items = clItems;
        return dialog;
    }

    public static CodeListDialog createCodeListDialog(String codeListCode, ArrayList<CodeListItem> clItems) {
        // Uses the given list as it is, with no database access.
        CodeListDialog dialog = new CodeListDialog();
        dialog.CodeListCode = codeListCode;
        dialog.Items = clItems;
        return dialog;
    }

    public static CodeListDialog createCodeListDialog(String codeListCode, IDbAdapter dbAdapter, String languageCode, String filter) {
        // The filter goes to the four-argument getItems, which joins it to the language clause.
        ArrayList<CodeListItem> clItems = getItems(codeListCode, dbAdapter, languageCode, filter);
        CodeListDialog dialog = new CodeListDialog();
        dialog.CodeListCode = codeListCode;
        dialog.Items = clItems;
        return dialog;
    }
}

/*
 * Renders code-list items in two styles for an ArrayAdapter-backed widget. getView shows each row
 * either as a selectable entry or as an uppercased, non-selectable header, and the item's codeId
 * and codeRefId decide which. getDropDownView always shows the plain name. Both methods inflate
 * the given layout into a new LinearLayout or reuse the view passed back, so the layout must hold
 * code_list_name, and getView also needs code_list_title.
 */
package sk.alsato.servisujeme.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import sk.welvilor.common.codelist.CodeListItem;
import sk.alsato.servisujeme.R;

public class CategoryListItemAdapter extends ArrayAdapter<CodeListItem> {

    /**
     * Layout resource that is inflated into every newly created row; it is also handed to
     * ArrayAdapter.
     */
    int _resource;
    Context _context;

    public CategoryListItemAdapter(Context context, int resource, List<CodeListItem> items) {
        super(context, resource, items);

        this._resource = resource;
        this._context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemView;


        CodeListItem item = getItem(position);

        // A recycled view is cast straight to LinearLayout, so convertView must be a row this
        // adapter built earlier; a new row wraps the inflated layout in its own LinearLayout.
        if (convertView == null) {
            itemView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(_resource, itemView, true);
        } else {
            itemView = (LinearLayout) convertView;
        }

        TextView codeListName = (TextView) itemView.findViewById(R.id.code_list_name);
        TextView codeListTitle = (TextView) itemView.findViewById(R.id.code_list_title);

        // Rows with codeId 0, or with any non-zero codeRefId, are selectable: codeId 0 with
        // codeRefId 7 and codeId 4 with codeRefId 2 both land here, while codeId 4 with codeRefId
        // 0 becomes a header in the else branch.
        if (item.getCodeId() == 0 || item.getCodeRefId() != 0 ) {
            itemView.setBackgroundResource(R.drawable.code_list_selector);
            // The code is the preferred label, and a null or empty code falls back to the name.
            if (item.getCode() == null || item.getCode().length() == 0) {
                codeListName.setText(item.getName());
            }else
            {
                codeListName.setText(item.getCode());
            }
            // Both visibilities are set on every call because a recycled row may last have been
            // shown in the other style.
            codeListName.setVisibility(View.VISIBLE);
            codeListTitle.setVisibility(View.GONE);
        }else
        {
            itemView.setBackgroundResource(R.drawable.code_list_no_selector);
            if (item.getCode() == null || item.getCode().length() == 0) {
                // Header text is uppercased with the device's default locale, using the same
                // code-before-name fallback.
                codeListTitle.setText(item.getName().toUpperCase(Locale.getDefault()));
            }else
            {
                codeListTitle.setText(item.getCode().toUpperCase(Locale.getDefault()));
            }
            codeListTitle.setVisibility(View.VISIBLE);
            codeListName.setVisibility(View.GONE);

        }

        return itemView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LinearLayout itemView;

        CodeListItem item = getItem(position);

        if (convertView == null) {
            itemView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(_resource, itemView, true);
        } else {
            itemView = (LinearLayout) convertView;
        }

        TextView codeListName = (TextView) itemView.findViewById(R.id.code_list_name);

        // The drop-down list ignores the code and the header styling and always shows the name.
        codeListName.setText(item.getName());

        return itemView;
    }
}

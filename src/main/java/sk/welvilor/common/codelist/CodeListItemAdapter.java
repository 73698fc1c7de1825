/*
 * Renders code list items in a list or spinner, writing each item's name into the TextView with id
 * code_list_name. A view is either a fresh LinearLayout with the given layout inflated into it or
 * a recycled one. The main view also paints checked items with the selected_item colour, while the
 * drop-down view shows only the name.
 */
package sk.welvilor.common.codelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sk.welvilor.common.R;

public class CodeListItemAdapter extends ArrayAdapter<CodeListItem> {

    int _resource;
    Context _context;

    public CodeListItemAdapter(Context context, int resource, List<CodeListItem> items) {
        super(context, resource, items);
        this._resource = resource;
        _context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CodeListItem item = getItem(position);

        LinearLayout itemView = null;

        // A recycled view is cast to LinearLayout, so this holds only while every view passed back
        // is one this adapter made.
        if (convertView == null) {
            itemView = new LinearLayout(getContext());

            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(_resource, itemView, true);

        } else {
            itemView = (LinearLayout) convertView;
        }

        TextView codeListName = (TextView) itemView.findViewById(R.id.code_list_name);
        codeListName.setText(item.getName());


        // The background is set on both branches because a recycled view may still carry the
        // highlight of the item it showed before; 0 clears it to transparent.
        if (item.IsChecked)
            itemView.setBackgroundColor(_context.getResources().getColor(R.color.selected_item));
        else
            itemView.setBackgroundColor(0);


        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CodeListItem item = getItem(position);

        LinearLayout itemView = null;

        if (convertView == null) {
            itemView = new LinearLayout(getContext());

            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(_resource, itemView, true);

        } else {
            itemView = (LinearLayout) convertView;
        }

        TextView codeListName = (TextView) itemView.findViewById(R.id.code_list_name);
        codeListName.setText(item.getName());

        return itemView;
    }
}

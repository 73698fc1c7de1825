/*
 * Adapts a list of SosNumber objects to list rows that show each item's name and number.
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

import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.entity.SosNumber;

public class SosNumberAdapter extends ArrayAdapter<SosNumber> {
    int _resource;
    Context _context;    
     
	public SosNumberAdapter(Context context, int resource, List<SosNumber> items) {
        super(context, resource, items);
        _resource = resource;
        _context = context;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	
        LinearLayout itemView;
        SosNumber item = getItem(position);
 
        // A new row wraps the inflated resource in a fresh LinearLayout. A recycled convertView is
        // cast back to LinearLayout and only its two text fields are rewritten, so the resource
        // must contain sos_item_name and sos_item_number.
        if(convertView == null){
            itemView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
            vi.inflate(_resource, itemView, true);
        } else {
            itemView = (LinearLayout) convertView;
        }
        ((TextView) itemView.findViewById(R.id.sos_item_name)).setText(item.getName());
        ((TextView) itemView.findViewById(R.id.sos_item_number)).setText(item.getNumber());
 
        return itemView;
    }
}

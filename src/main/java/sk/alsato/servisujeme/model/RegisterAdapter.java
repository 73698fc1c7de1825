/*
 * Renders Register entries as list rows through an ArrayAdapter, reusing a recycled row when one
 * is passed in. Each getView call looks up the row's child views into adapter fields, then fills
 * name, a description or address, distance, category, city, a top marker and an image. The
 * distance is either computed from the item's coordinates and the current LocationData position
 * when calculateDistance is true, or taken from the item's own distance otherwise.
 */
package sk.alsato.servisujeme.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sk.welvilor.common.controls.ImageWebView;
import sk.welvilor.common.location.LocationData;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.Utils;
import sk.alsato.servisujeme.entity.Register;


public class RegisterAdapter  extends ArrayAdapter<Register> {

	/**
	 * Chooses the distance source: true computes it from coordinates, false shows the item's
	 * stored distance.
	 */
	public boolean calculateDistance = false;
	
    int _resource;
    Context _context;
	
	/**
	 * These view fields point to the row passed to the latest initControls call, so they are valid
	 * only within one getView call.
	 */
	private RelativeLayout itemRegisterBody;

    private TextView itemRegisterCategory;
    private TextView itemRegisterName;
    private TextView itemRegisterDescription;
    private TextView itemRegisterLocation;
    private TextView itemRegisterCity;
    private ImageWebView itemRegisterImg;
    private ImageView itemRegisterTop;
    
	public RegisterAdapter(Context context, int resource, List<Register> items) {
		super(context, resource, items);
		
        _resource = resource;
        _context = context;
	}	
	
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       LinearLayout itemView;
       
       Register item = getItem(position);
       
       if (convertView == null) {
            // A new row wraps the inflated layout in its own LinearLayout, which is why a recycled
            // convertView can be cast to LinearLayout below.
            itemView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi;
            vi = (LayoutInflater)getContext().getSystemService(inflater);
            vi.inflate(_resource, itemView, true);
        } else {
            itemView = (LinearLayout) convertView;
        }

       // The lookups run for every row, new or recycled, before any field is written.
       initControls(itemView);

        // Highlight value 1 selects the important background; any other value gets the normal one.
        itemRegisterBody.setBackgroundResource(item.getHighlight() == 1 ? R.drawable.list_background_importatnt_selector : R.drawable.list_background_selector);

       itemRegisterName.setText(item.getName());

        // An empty description is replaced by the address as street, a comma, then zip and city.
        if (item.getDescription().length() == 0) {
            itemRegisterDescription.setText(item.getStreet() + "," + item.getZip() + " " + item.getCity());
        } else {
            // Newlines become spaces and question marks become dots; text over 250 characters is
            // cut to 250 plus "...", so at most 253 are shown.
            String pom = item.getDescription().replace('\n', ' ').replace("?", ".");
            if (pom.length() > 250) {
                pom = pom.substring(0, 250) + "...";
            }
            itemRegisterDescription.setText(pom);
        }
       
        // Cleared first, so a recycled row shows no stale distance when neither branch below sets
        // one.
        itemRegisterLocation.setText("");
        if (calculateDistance) {
            // A position of exactly 0,0 counts as unknown on either side; both the item and the
            // device need a nonzero coordinate before a distance is computed.
            if ((item.getLatitude() != 0 || item.getLongitude() != 0) && (LocationData.getLatitude() != 0 || LocationData.getLongitude() != 0)) {
                double distance = Utils.getDistance(item.getLatitude(), item.getLongitude(), LocationData.getLatitude(), LocationData.getLongitude());
                itemRegisterLocation.setText(Utils.FormatDistance(distance, false));
            }
        } else if (!calculateDistance && item.getDistance() > 0) {
            // Only a positive stored distance is shown; zero or negative leaves the field empty.
            itemRegisterLocation.setText(Utils.FormatDistance(item.getDistance(), false));
        }


        itemRegisterCategory.setText(item.getCategory());
        itemRegisterCity.setText(item.getCity());
        // Importance 1 shows the top marker; any other value hides it.
        itemRegisterTop.setVisibility(item.getImportant() == 1 ? View.VISIBLE : View.GONE);


        if (item.getImageUrl().length() > 0) {
            // Clearing the bitmap keeps a recycled row from showing the previous image while the
            // download runs; the default drawable is passed along to the download.
            itemRegisterImg.setImageBitmap(null);
            itemRegisterImg.downloadImg(item.getImageUrl(), null, "REG_LIST", R.drawable.default_register_l);
        } else {
            itemRegisterImg.setImageResource(R.drawable.default_register_l);
        }

       return itemView;
    }

    /**
     * The lookups are relative to the given row, so the fields always refer to the row being
     * bound.
     */
    private void initControls(View view){
        itemRegisterBody = (RelativeLayout)view.findViewById(R.id.item_register_body);
        itemRegisterImg = (ImageWebView)view.findViewById(R.id.item_register_img);
        itemRegisterName = (TextView)view.findViewById(R.id.item_register_name);
        itemRegisterDescription = (TextView)view.findViewById(R.id.item_register_description);
        itemRegisterLocation = (TextView)view.findViewById(R.id.item_register_location);
        itemRegisterCategory = (TextView)view.findViewById(R.id.item_register_category);
        itemRegisterCity = (TextView)view.findViewById(R.id.item_register_city);
        itemRegisterTop = (ImageView)view.findViewById(R.id.item_register_top);
    }

}

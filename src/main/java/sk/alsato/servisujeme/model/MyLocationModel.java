/*
 * Shows the device's current position as text and on a map, and lets the user share it or start a
 * search by distance. init looks up the views and calls setUpMapIfNeeded, which takes the
 * GoogleMap from the map fragment and registers a my-location listener; each fix is stored in loc
 * and bindItem renders it as coordinates in two formats plus a timestamp, or shows the error label
 * when loc is null. onResume repeats the map set-up, asks at most once to turn on GPS when its
 * provider is off, and rebinds. executeAction dispatches on three ids: the GPS settings request
 * code, the share button and the search menu item.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Locale;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.codelist.CodeListHelper;
import sk.welvilor.common.location.LoactionDataListener;
import sk.welvilor.common.location.LocationData;
import sk.welvilor.common.utils.SocialHelper;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.ServisLocalizationService;
import sk.alsato.servisujeme.Utils;
import sk.alsato.servisujeme.storage.DbAdapterHelper;

public class MyLocationModel extends ModelBase {

    /**
     * Used only to find the map fragment; while it is null, setUpMapIfNeeded does nothing and no
     * location ever reaches the views.
     */
    private FragmentManager _fragmentManager;

    private TextView myLocationError;
    private TextView myLocationTimeLabel;
    private TextView myLocationGps;
    private TextView myLocationGpsDegree;
    private TextView myLocationTime;
    public ImageButton myLocationCenter;
    private RelativeLayout myLocationShareBtn;
    /**
     * Null until setUpMapIfNeeded obtains a map; once set, later calls skip the set-up, so the
     * location listener is registered only once.
     */
    public GoogleMap mapFragment;
    /**
     * Latest fix delivered by the map; a null value makes bindItem clear the coordinates and show
     * the error label.
     */
    private Location loc;

    public MyLocationModel(Activity activity, FragmentManager fragmentManager) {
        super(activity);
        _fragmentManager = fragmentManager;
    }

    /**
     * bindItem reads loc, so this listener redraws from the stored fix rather than from
     * newLocation.
     */
    private LoactionDataListener onLocationChanged = new LoactionDataListener() {
        @Override
        public void onLoacationChanged(Location newLocation) {
            MyLocationModel.this.bindItem();
        }
    };

    @Override
    public void init(Bundle extras) {
        // initControls has to run first, because bindItem and executeAction dereference the
        // TextViews it looks up.
        initControls();
        initActions();
    }

    private void initActions() {

    }

    private void initControls() {
        myLocationGps = (TextView)modelActivity.findViewById(R.id.my_location_gps);
        myLocationGpsDegree = (TextView)modelActivity.findViewById(R.id.my_location_gps_degree);
        myLocationTime = (TextView)modelActivity.findViewById(R.id.my_location_time);
        myLocationTimeLabel = (TextView)modelActivity.findViewById(R.id.my_location_time_label);
        myLocationError = (TextView)modelActivity.findViewById(R.id.my_location_error);
        myLocationShareBtn = (RelativeLayout)modelActivity.findViewById(R.id.my_location_share_btn);
        // The click goes through executeAction, so the share message is built in the same switch
        // as the other actions.
        myLocationShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeAction(R.id.my_location_share_btn, null);
            }
        });

        setUpMapIfNeeded();
    }

    /**
     * getMap can return null while the map is not ready; mapFragment then stays null and the next
     * call, for example from onResume, tries again.
     */
    public void setUpMapIfNeeded() {
        if (_fragmentManager != null && mapFragment == null) {
            SupportMapFragment smf = (SupportMapFragment)_fragmentManager.findFragmentById(R.id.mapFragment);
            mapFragment = smf.getMap();
            if (mapFragment != null) {
                mapFragment.setMyLocationEnabled(true);
                mapFragment.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        // Only the first non-null fix moves the camera, to zoom level 15 over 1500
                        // ms; later fixes only replace loc, so the camera does not follow the user
                        // afterwards.
                        if (loc == null && location != null) {
                            loc = location;
                            try {
                                mapFragment.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 15), 1500, null);
                            } catch (IllegalStateException ise) {
                                // map not laid out yet, animate once it has loaded
                                mapFragment.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                    @Override
                                    public void onMapLoaded() {
                                        // loc is read when the map finishes loading, so the camera
                                        // goes to the latest fix at that moment, not necessarily
                                        // the first one.
                                        mapFragment.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 15), 1500, null);
                                        // Removing the callback keeps this one-time animation from
                                        // repeating on later map loads.
                                        mapFragment.setOnMapLoadedCallback(null);
                                    }
                                });
                            }
                        } else {
                            // A null location after a fix also lands here, resetting loc to null
                            // so bindItem shows the error label again.
                            loc = location;
                        }

                        bindItem();
                    }
                });
            }
        }
    }

    /**
     * The map set-up comes first so a map that was not ready at init gets its listener; bindItem
     * then shows whatever loc currently holds.
     */
    public void onResume() {
        setUpMapIfNeeded();
        testGpsEnable();
        bindItem();
    }

    /**
     * Set when the dialog is shown and not reset anywhere here, so the GPS prompt appears at most
     * once per model instance even across several resumes.
     */
    private boolean gpsSettingsShow;

    private void testGpsEnable() {
        if (!gpsSettingsShow) {
            if (!LocationData.gpsProviderEnabled) {
                gpsSettingsShow = true;
                new AlertDialog.Builder(modelActivity)
                        .setMessage(R.string.GPS_enable)
                        .setPositiveButton(R.string.GPS_enable_on, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Request code 2002 is the same value executeAction handles as its
                                // first case.
                                DrawerMenuHelper.getCurrentFragment().startActivityForResult(settingsIntent, 2002);
                            }
                        })
                        .setNegativeButton(R.string.GPS_enable_off, new DialogInterface.OnClickListener() {
                            // The negative button only closes the dialog; nothing else changes.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void executeAction(int actionId, Object data) {
        switch (actionId) {
            // Raises the fast-location flag and, only when the localization service instance
            // exists, asks it to refresh its listeners and switch to fast location.
            case 2002:
                AppData.SetFastLocationServices = true;
                if (ServisLocalizationService.INSTANCE != null) {
                    ServisLocalizationService.INSTANCE.updateListeners();
                    ServisLocalizationService.INSTANCE.setFastLocation();
                }
                break;
            case R.id.my_location_share_btn: {

                // The message takes the text already shown in the views, so it reflects the last
                // bindItem; with no fix the coordinate and time parts are empty strings.
                String msg = String.format(modelActivity.getString(R.string.UserLocation) +
                                "\n%s\n%s\n\n" +
                                modelActivity.getString(R.string.Location_TimeTitle) + "\n%s\n\n%s",
                        myLocationGps.getText(),
                        myLocationGpsDegree.getText(),
                        myLocationTime.getText(),
                        modelActivity.getString(R.string.Service_mailProvider_BodySend));

                SocialHelper.shareCommon(msg, modelActivity.getString(R.string.Service_mailProvider_Subject), modelActivity);

            }

            break;
            // Resets the search to all services of category 2 with no catalog (-1), sorted by
            // ascending distance, with the sort label read from code-list row 1 in the app
            // language, then opens the register list fragment.
            case R.id.sos_menu_serach: {
                SearchData.clearCatalog();
                SearchData.clearFilter(true);
                SearchData.CategoryId = 2;
                SearchData.CatalogId = -1;
                SearchData.CatalogName = modelActivity.getResources().getString(R.string.Menu_ServicesAll);
                SearchData.SortCode = "Distance_asc";
                SearchData.SortName = CodeListHelper.getName("cl_sort", DbAdapterHelper.INSTANCE, 1, AppData.Language);

                DrawerMenuHelper.addFragment("REGISTER_LIST_-1", modelActivity.getResources(), true, null);
            }
            break;

        }

    }

    /**
     * Adds the hemisphere suffix and localized unit formatting to a coordinate string via the
     * shared Utils helper.
     */
    private String convertToString(String location, String postFix) {
        return Utils.convertLocationToString(location, postFix, modelActivity.getResources());
    }

    private void bindItem() {

        if (loc != null) {
            // FORMAT_SECONDS gives degrees, minutes and seconds separated by colons, while the
            // second line uses plain decimal degrees.
            myLocationGps.setText(convertToString(Location.convert(loc.getLatitude(), Location.FORMAT_SECONDS), "N") + " ," + convertToString(Location.convert(loc.getLongitude(), Location.FORMAT_SECONDS), "E"));
            myLocationGpsDegree.setText(Location.convert(loc.getLatitude(), Location.FORMAT_DEGREES) + " N ," + Location.convert(loc.getLongitude(), Location.FORMAT_DEGREES) + " E");
            // Locale.UK fixes the digits and separators regardless of the device language; getTime
            // is the fix time in epoch milliseconds.
            SimpleDateFormat _timeStampFormat = new SimpleDateFormat("dd.MM.yyyy   HH:mm.ss", Locale.UK);
            myLocationTime.setText(_timeStampFormat.format(loc.getTime()));

            // The time label and the error label are toggled opposite to each other, so only one
            // of them is ever visible after a bind.
            myLocationError.setVisibility(View.GONE);
            myLocationTimeLabel.setVisibility(View.VISIBLE);


        } else {
            myLocationTimeLabel.setVisibility(View.GONE);
            myLocationGps.setText("");
            myLocationGpsDegree.setText("");
            myLocationTime.setText("");
            myLocationError.setVisibility(View.VISIBLE);
        }

    }

}

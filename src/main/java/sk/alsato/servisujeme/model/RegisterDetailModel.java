/*
 * Drives the detail screen of one register entry. It reads the entry, catalog, category and
 * favourite ids from the launch extras or saved state, requests the entry asynchronously through
 * ServisProxy, and binds the result into views looked up from the host activity's layout. init
 * must run first, because it looks up every view and attaches the click actions; loadItem then
 * starts the request, and the proxy listener binds the downloaded entry, falls back to the locally
 * stored favourite copy, or reports a communication error. Binding shares the hideSeparator flag
 * so that the first section under the map drops its separator line. Button taps arrive through
 * executeAction, which opens the browser, mail, dialer, share sheet or map screen, or adds or
 * removes the entry in local favourite storage and refreshes the menu.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import sk.welvilor.common.ModelBase;
import sk.welvilor.common.controls.ExtScrollView;
import sk.welvilor.common.controls.ExtScrollViewScrollChangeListener;
import sk.welvilor.common.controls.ImageWebView;
import sk.welvilor.common.controls.LoadingDialog;
import sk.welvilor.common.http.ProxyAsynchListener;
import sk.welvilor.common.utils.SocialHelper;
import sk.alsato.servisujeme.ApplicationSessionActivity;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.MapHelper2;
import sk.alsato.servisujeme.MapPosition;
import sk.alsato.servisujeme.MenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.TransparentSupportMapFragment;
import sk.alsato.servisujeme.Utils;
import sk.alsato.servisujeme.controller.GaleryActivity;
import sk.alsato.servisujeme.controller.RegisterDetailMapActivity;
import sk.alsato.servisujeme.entity.PartnerBrand;
import sk.alsato.servisujeme.entity.Register;
import sk.alsato.servisujeme.entity.RegisterAttrib;
import sk.alsato.servisujeme.entity.RegisterCategory;
import sk.alsato.servisujeme.storage.RegisterStorage;
import sk.alsato.servisujeme.storage.ServisProxy;

/**
 * Model behind the register detail activity. It holds the loaded Register, the ids needed to
 * request it, and references to every view it fills, all obtained from modelActivity, which
 * ModelBase provides.
 */
public class RegisterDetailModel extends ModelBase {
	/*
	 * ================================================================================================= constants
	 * =================================================================================================
	 */

	public static String PRM_REGISTER_ID = "entity_id";
	/**
	 * Each key is used both for intent extras in init and for the saved instance state, so the two
	 * paths read the same names; the title key is read only from extras.
	 */
	public static String PRM_CATALOG_ID = "catalog_id";
	public static String PRM_CATEGORY_ID = "category_id";
	public static String PRM_REGISTER_FAV_ID = "fav_id";
	public static String PRM_REGISTER_TITLE = "title";

	/*
	 * ================================================================================================= members
	 * =================================================================================================
	 */

	private Register item;
	/**
	 * Ids passed to GetRegisterAsynch; any key missing from the extras leaves its field at 0.
	 */
	private int entityId;
	private int catalogId;
	private int categoryId;
	/**
	 * Local favourite-storage id of the entry; a value above 0 means a stored copy exists, and the
	 * offline fallback in initProxy depends on it.
	 */
	private int favouriteId;

	/**
	 * Created lazily by initProxy, so only one listener is ever attached.
	 */
	private ServisProxy proxy;

	/**
	 * Loading dialog shown by loadItem; it stays non-null only while a request is pending and is
	 * cancelled and cleared in every branch of the proxy listener.
	 */
	private Dialog progress;
	private ExtScrollView imgScroll;
	private ImageView detailImgPagerLeft;
	private ImageWebView detailSingleImg;
	private RelativeLayout detailImgPagerPanel;
	private ImageView detailImgPagerRight;
	private LinearLayout imgScrollLayout;
	private ScrollView detailMainPanel;
	private TextView detailRegisterName;
	private TextView detailCity;
	private TextView detailStreet;
	private TextView detailGpsLatlng1;
	private TextView detailGpsLatlng2;
	private TextView detailGpsCountry;
	private TextView detailDistance;
	private LinearLayout detailContactPanel;
	private TextView detailMail;
	private TextView detailPhone;
	private TextView detailHotline;
	private TextView detailWeb;
	private RelativeLayout detailWebPanel;
	private RelativeLayout detailInfoPanel;
	private LinearLayout detailInfoPanelHour1;
	private LinearLayout detailInfoPanelHour2;
	private LinearLayout detailInfoPanelHour3;
	private LinearLayout detailInfoPanelHour;
	private TextView detailInfoHour1;
	private TextView detailInfoHour2;
	private TextView detailInfoHour3;
	private TextView detailInfoHour4;
	private TextView detailInfo;
	private RelativeLayout mapLayout;
	/**
	 * Holds the GoogleMap from the map fragment despite its name; it stays null until
	 * setUpMapIfNeeded obtains one, and bindMap draws nothing while it is null.
	 */
	public GoogleMap mapFragment;

	private RelativeLayout detailEshopPanel;
	private TextView detailEshopUrl;
	private Button adDetailMapButton;
	private LinearLayout detailInfoPanelPayment;
	private TextView detailPayment;
	private TextView detailPaymentType;
	private LinearLayout detailServices;
	private LinearLayout detailBrands;
	private LinearLayout detailCategories;
	private RelativeLayout detailMailBtn;
	private RelativeLayout detailPhoneBtn;
	private RelativeLayout detailShareBtn;
	/**
	 * Set by bindMap when the map is drawn, then consumed by the first following section (payment,
	 * services or categories), which hides its separator and resets the flag, so only one
	 * separator under the map is hidden.
	 */
	boolean hideSeparator = false;
	private View detailInfoPanelPaymentSeparator;

	/*
	 * ================================================================================================= constructors
	 * =================================================================================================
	 */

	public RegisterDetailModel(Activity activity) {
		// The base constructor stores the activity as modelActivity, which every later view lookup
		// and intent uses.
		super(activity);
	}

	/*
	 * ================================================================================================= init methods
	 * =================================================================================================
	 */

	@Override
	public void init(Bundle extras) {
		/* get input parameters */
		if (extras != null) {
			// Each id is copied only when its key is present; a missing key leaves the field at
			// its previous value, 0 on a fresh model.
			if (extras.containsKey(PRM_REGISTER_ID)) {
				this.entityId = extras.getInt(PRM_REGISTER_ID);
			}
			if (extras.containsKey(PRM_CATALOG_ID)) {
				this.catalogId = extras.getInt(PRM_CATALOG_ID);
			}
			if (extras.containsKey(PRM_CATEGORY_ID)) {
				this.categoryId = extras.getInt(PRM_CATEGORY_ID);
			}
			if (extras.containsKey(PRM_REGISTER_FAV_ID)) {
				this.favouriteId = extras.getInt(PRM_REGISTER_FAV_ID);
			}
			if (extras.containsKey(PRM_REGISTER_TITLE)) {
				String title = extras.getString(PRM_REGISTER_TITLE);
				// A null or empty title keeps the drawer title unchanged; bindItem may overwrite
				// it later with the entry's category text.
				if (title != null && title.length() > 0) {
					DrawerMenuHelper.setTitle(title, modelActivity);
				}
			}
		}

		// Order matters: initActions hides and wires views that initControls has just looked up,
		// so swapping the calls would hit null fields.
		initControls();
		initActions();
	}

	private void initActions() {
		// The main panel stays hidden until bindItem has data, and both pager arrows start hidden
		// until the scroll listener reports a position.
		detailMainPanel.setVisibility(View.GONE);
		detailImgPagerLeft.setVisibility(View.GONE);
		detailImgPagerRight.setVisibility(View.GONE);

		imgScroll.setOnExtScrollViewScrollChangeListener(new ExtScrollViewScrollChangeListener() {

			@Override
			public void onScrollChanged(boolean isStart, boolean isEnd) {
				// The left arrow is shown unless the strip is scrolled to its start and the right
				// arrow unless it is at its end; INVISIBLE keeps each arrow's space in the layout.
				detailImgPagerLeft.setVisibility(isStart ? View.INVISIBLE : View.VISIBLE);
				detailImgPagerRight.setVisibility(isEnd ? View.INVISIBLE : View.VISIBLE);
			}
		});

		setUpMapIfNeeded();
	}

	/**
	 * Called from initActions and again from loadItem, so a map that was not yet available the
	 * first time can still be picked up before binding.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mapFragment == null) {

			// The host activity must be an ApplicationSessionActivity, and its layout must contain
			// a TransparentSupportMapFragment under R.id.mapFragment, otherwise the cast fails.
			ApplicationSessionActivity fa = (ApplicationSessionActivity) modelActivity;
			TransparentSupportMapFragment smf = (TransparentSupportMapFragment) fa.getSupportFragmentManager()
					.findFragmentById(R.id.mapFragment);
			smf.setResourceBackgroundColorId(R.color.form_background);
			// getMap may return null, and bindMap checks for that before using the map.
			mapFragment = smf.getMap();
		}
	}

	/**
	 * Looks up every view by id from the activity layout and registers the clickable panels
	 * through attachOnClickAction, whose taps reach executeAction with the view id as actionId.
	 */
	private void initControls() {
		detailMainPanel = (ScrollView) modelActivity.findViewById(R.id.detail_main_panel);
		detailSingleImg = (ImageWebView) modelActivity.findViewById(R.id.detail_single_img);
		detailImgPagerPanel = (RelativeLayout) modelActivity.findViewById(R.id.detail_img_pager_panel);
		imgScroll = (ExtScrollView) modelActivity.findViewById(R.id.img_scroll);
		imgScrollLayout = (LinearLayout) modelActivity.findViewById(R.id.img_scroll_layout);
		detailImgPagerRight = (ImageView) modelActivity.findViewById(R.id.detail_img_pager_right);
		detailImgPagerLeft = (ImageView) modelActivity.findViewById(R.id.detail_img_pager_left);
		detailRegisterName = (TextView) modelActivity.findViewById(R.id.detail_register_name);
		detailCity = (TextView) modelActivity.findViewById(R.id.detail_city);
		detailStreet = (TextView) modelActivity.findViewById(R.id.detail_street);
		detailGpsLatlng1 = (TextView) modelActivity.findViewById(R.id.detail_gps_latlng1);
		detailGpsLatlng2 = (TextView) modelActivity.findViewById(R.id.detail_gps_latlng2);
		detailGpsCountry = (TextView) modelActivity.findViewById(R.id.detail_gps_country);
		detailDistance = (TextView) modelActivity.findViewById(R.id.detail_distance);
		detailContactPanel = (LinearLayout) modelActivity.findViewById(R.id.detail_contact_panel);
		detailMail = (TextView) modelActivity.findViewById(R.id.detail_mail);
		detailPhone = (TextView) modelActivity.findViewById(R.id.detail_phone);
		detailHotline = (TextView) modelActivity.findViewById(R.id.detail_hotline);
		detailWeb = (TextView) modelActivity.findViewById(R.id.detail_web);
		detailInfoPanel = (RelativeLayout) modelActivity.findViewById(R.id.detail_info_panel);
		detailInfo = (TextView) modelActivity.findViewById(R.id.detail_info);
		detailInfoPanelHour = (LinearLayout) modelActivity.findViewById(R.id.detail_info_panel_hour);
		detailInfoPanelHour1 = (LinearLayout) modelActivity.findViewById(R.id.detail_info_panel_hour1);
		detailInfoHour1 = (TextView) modelActivity.findViewById(R.id.detail_info_hour1);
		detailInfoPanelHour2 = (LinearLayout) modelActivity.findViewById(R.id.detail_info_panel_hour2);
		detailInfoHour2 = (TextView) modelActivity.findViewById(R.id.detail_info_hour2);
		detailInfoPanelHour3 = (LinearLayout) modelActivity.findViewById(R.id.detail_info_panel_hour3);
		detailInfoHour3 = (TextView) modelActivity.findViewById(R.id.detail_info_hour3);
		detailInfoHour4 = (TextView) modelActivity.findViewById(R.id.detail_info_hour4);
		mapLayout = (RelativeLayout) modelActivity.findViewById(R.id.map_layout);
		detailEshopPanel = (RelativeLayout) modelActivity.findViewById(R.id.detail_eshop_panel);

		detailEshopUrl = (TextView) modelActivity.findViewById(R.id.detail_eshop_url);
		detailWebPanel = (RelativeLayout) modelActivity.findViewById(R.id.detail_web_panel);
		adDetailMapButton = (Button) modelActivity.findViewById(R.id.ad_detail_map_button);
		detailInfoPanelPayment = (LinearLayout) modelActivity.findViewById(R.id.detail_info_panel_payment);
		detailPayment = (TextView) modelActivity.findViewById(R.id.detail_payment);
		detailPaymentType = (TextView) modelActivity.findViewById(R.id.detail_payment_type);

		detailServices = (LinearLayout) modelActivity.findViewById(R.id.detail_services);
		detailBrands = (LinearLayout) modelActivity.findViewById(R.id.detail_brands);
		detailCategories = (LinearLayout) modelActivity.findViewById(R.id.detail_categories);
		detailMailBtn = (RelativeLayout) modelActivity.findViewById(R.id.detail_mail_btn);
		detailPhoneBtn = (RelativeLayout) modelActivity.findViewById(R.id.detail_phone_btn);
		detailShareBtn = (RelativeLayout) modelActivity.findViewById(R.id.detail_share_btn);
		detailInfoPanelPaymentSeparator = (View) modelActivity
				.findViewById(R.id.detail_info_panel_payment_separator);

		attachOnClickAction(adDetailMapButton);
		attachOnClickAction(detailPhoneBtn);
		attachOnClickAction(detailMailBtn);
		attachOnClickAction(detailShareBtn);

		attachOnClickAction(detailEshopPanel);
		attachOnClickAction(detailWebPanel);

		// Tag 0 is the gallery index that imgClick passes on, so tapping the single image opens
		// the gallery at the first picture.
		detailSingleImg.setTag(0);
		detailSingleImg.setOnClickListener(imgClick);

	}

	/*
	 * ================================================================================================= save and
	 * restore instance =================================================================================================
	 */

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the same ids that onSaveInstanceState writes; the favourite id is absent when
		// it was 0, so the field keeps its current value.
		if (savedInstanceState.containsKey(PRM_REGISTER_ID)) {
			this.entityId = savedInstanceState.getInt(PRM_REGISTER_ID);
		}
		if (savedInstanceState.containsKey(PRM_CATALOG_ID)) {
			this.catalogId = savedInstanceState.getInt(PRM_CATALOG_ID);
		}
		if (savedInstanceState.containsKey(PRM_CATEGORY_ID)) {
			this.categoryId = savedInstanceState.getInt(PRM_CATEGORY_ID);
		}
		if (savedInstanceState.containsKey(PRM_REGISTER_FAV_ID)) {
			this.favouriteId = savedInstanceState.getInt(PRM_REGISTER_FAV_ID);
		}
	}

	/**
	 * Only the ids are saved, not the Register itself, so a recreated model has no item and
	 * loadItem requests it again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(PRM_REGISTER_ID, entityId);
		outState.putInt(PRM_CATALOG_ID, catalogId);
		outState.putInt(PRM_CATEGORY_ID, categoryId);
		// A favourite id of 0 or less is not written, so the key's presence in the bundle signals
		// a stored favourite.
		if (favouriteId > 0) {
			outState.putInt(PRM_REGISTER_FAV_ID, favouriteId);
		}
	}

	/**
	 * Dispatches the view ids registered in initControls plus the two favourite menu ids; unknown
	 * ids fall through the switch and do nothing.
	 */
	@Override
	public void executeAction(int actionId, Object data) {
		switch (actionId) {
			case R.id.detail_web_panel: {

				// All the actions below except the favourite ones read item directly, so they
				// depend on a tap arriving only after the main panel is shown by bindItem.
				String url = item.getUrl();
				String scheme = url.toLowerCase(Locale.getDefault());
				if (!scheme.startsWith("http://") && !scheme.startsWith("https://")) url = "http://" + url;

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				modelActivity.startActivity(browserIntent);
				break;
			}
			case R.id.detail_eshop_panel: {

				String url = item.getUrl2();
				String scheme = url.toLowerCase(Locale.getDefault());
				// Same scheme normalisation as the web panel, applied to the second URL shown in
				// the e-shop panel.
				if (!scheme.startsWith("http://") && !scheme.startsWith("https://")) url = "http://" + url;

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				modelActivity.startActivity(browserIntent);
				break;
			}
			case R.id.ad_detail_map_button:
				showMap();
				break;

			case R.id.detail_mail_btn:
				// An empty address skips the mail intent entirely; bindItem also disables this
				// button in that case.
				if (item == null || item.getEmail().length() <= 0) break;
				String subject = modelActivity.getString(R.string.Service_mailProvider_Subject);
				String body = modelActivity.getString(R.string.PartnerDetail_EmailBody);
				// The body template's #partner# placeholder gets the entry name and #category# the
				// first category text plus two newlines, then the sign-off string is appended
				// after four more newlines.
				body = body.replace("#partner#", item.getName());
				body = body.replace("#category#", item.getCategoryText1() + "\n\n");
				body = body + "\n\n\n\n" + modelActivity.getString(R.string.Service_mailProvider_BodySend);
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{item.getEmail()});

				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(Intent.EXTRA_TEXT, body);
				modelActivity.startActivity(emailIntent);
				break;
			case R.id.detail_phone_btn:
				// A chooser appears only when both numbers exist and differ; when they are equal
				// or one is empty, a single number is dialled directly.
				if (item.getPhone().length() > 0 && item.getNonstopLine().length() > 0
						&& !item.getPhone().equals(item.getNonstopLine())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);

					// The second choice shows the hotline label, which includes the " - " suffix
					// added in bindItem, but a tap on index 1 dials the raw nonstop number.
					String[] items = {item.getPhone(), detailHotline.getText().toString()};
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) callNumber(item.getPhone());
							else callNumber(item.getNonstopLine());
						}
					});
					builder.create().show();
				} else {
					// Prefers the regular phone; when it is empty the nonstop line is dialled
					// instead.
					if (item.getPhone().length() > 0) callNumber(item.getPhone());
					else callNumber(item.getNonstopLine());
				}
				break;
			// The shared text is the name, the portal URL and the sign-off string, each separated
			// by line breaks, with the mail subject string as the share subject.
			case R.id.detail_share_btn:
				String s = item.getName()
						+ "\n"
						+ item.getPortalUrl()
						+ "\n\n"
						+ modelActivity.getString(R.string.Service_mailProvider_BodySend);

				SocialHelper.shareCommon(s, modelActivity.getString(R.string.Service_mailProvider_Subject),
						modelActivity);
				break;
			// Both favourite actions call updateMenu afterwards so the menu switches between its
			// add and remove entries.
			case R.id.register_detail_add_favourite:
				addToFavourite();
				updateMenu();
				break;
			case R.id.register_detail_remove_favourite:
				removeFromFavourite();
				updateMenu();
				break;
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
	 */
	private void callNumber(String number) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + number));
		modelActivity.startActivity(callIntent);
	}

	/**
	 * Opens the full map screen with the entry's coordinates, name and city; the pin colour extra
	 * is omitted for ordinary entries.
	 */
	private void showMap() {
		Intent in = new Intent(modelActivity, RegisterDetailMapActivity.class);
		in.putExtra(RegisterDetailMapModel.MAP_POINT_LAT, item.getLatitude());
		in.putExtra(RegisterDetailMapModel.MAP_POINT_LONG, item.getLongitude());
		in.putExtra(RegisterDetailMapModel.MAP_POINT_TITLE, item.getName());
		in.putExtra(RegisterDetailMapModel.MAP_POINT_SUBTITLE, item.getCity());
		// When an entry is both highlighted and important, the red pin put second overwrites the
		// blue one.
		if (item.getHighlight() == 1) {
			in.putExtra(RegisterDetailMapModel.MAP_PIN_COLOR, R.drawable.pin_blue);
		}
		if (item.getImportant() == 1) {
			in.putExtra(RegisterDetailMapModel.MAP_PIN_COLOR, R.drawable.pin_red);
		}
		modelActivity.startActivityForResult(in, 0);
	}

	/**
	 * Returns early when there is no item or it already carries a favourite id, so repeated taps
	 * create no second row.
	 */
	private void addToFavourite() {
		if (item == null) return;
		if (item.getPartnerFavouriteId() != 0) return;

		// Storage is checked by register id first: an existing row's id is reused, and only
		// otherwise is the item inserted and the returned id used.
		RegisterStorage rs = new RegisterStorage();
		Register favItem = rs.getRegisterByRegisterId(item.getRegisterid());
		if (favItem != null) {
			favouriteId = favItem.getPartnerFavouriteId();
			item.setPartnerFavouriteId(favouriteId);
		} else {
			favouriteId = rs.insertRegister(item);
			item.setPartnerFavouriteId(favouriteId);
		}
		String msg = modelActivity.getString(R.string.PartnerDetail_SaveFavouriteSuccessful);
		// The message's #partner# placeholder is filled with category text 5, the same text
		// bindItem uses as the screen title.
		msg = msg.replace("#partner#", item.getCategoryText5());
		AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);
		builder.setMessage(msg);
		builder.setNeutralButton(R.string.btn_ok, null);
		builder.show();
	}

	private void removeFromFavourite() {
		if (item == null) return;
		// Nothing is deleted unless the item has a positive favourite id.
		if (item.getPartnerFavouriteId() <= 0) return;

		RegisterStorage rs = new RegisterStorage();
		// Deletes the stored row and resets both the item's id and favouriteId to 0, so the
		// offline fallback and saved state no longer refer to it.
		rs.deleteRegister(item.getPartnerFavouriteId());
		item.setPartnerFavouriteId(0);
		favouriteId = 0;

		String msg = modelActivity.getString(R.string.PartnerDetail_DeleteFavouriteSuccessful);
		msg = msg.replace("#partner#", item.getCategoryText5());
		AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);
		builder.setMessage(msg);
		builder.setNeutralButton(R.string.btn_ok, null);
		builder.show();
	}

	/*
	 * ================================================================================================= public general
	 * actions =================================================================================================
	 */

	private UUID id;

	/**
	 * Creates the proxy once and attaches the listener that completes loadItem; the listener acts
	 * only on the response whose UUID is the same object loadItem stored in id, so other
	 * completions are ignored.
	 */
	private void initProxy() {
		if (proxy == null) {
			proxy = new ServisProxy();
			proxy.setProxyAsynchListener(new ProxyAsynchListener() {

				@Override
				public void onLoadCompleted(String method, UUID requestId, int count, int state,
						Object data) {
					if (requestId == id) {
						// A state of -1 or null data counts as a failure and falls through
						// to the offline path.
						if (method.equals("GetRegister") && state != -1 && data != null) {
							// A successful download is marked as not offline, so bindImages shows
							// its pictures, and loadFavourite attaches any locally stored
							// favourite id before binding.
							item = (Register) data;
							item.isOnlyFavoutite = false;
							loadFavourite();
							bindItem();
							progress.cancel();
							progress = null;
						} else {
							// pri chybe netu pouzijem offline data
							if (favouriteId > 0) {
								// On failure the stored favourite copy is loaded by its favourite
								// id and marked offline, which makes bindImages hide all images;
								// with no stored copy or no favourite id, the communication error
								// is shown instead.
								RegisterStorage rs = new RegisterStorage();
								Register favItem = rs.getRegisterByregisterFavId(favouriteId);
								progress.cancel();
								progress = null;
								if (favItem != null) {
									item = favItem;
									item.isOnlyFavoutite = true;
									loadFavourite();
									bindItem();
								} else {
									proxy.showComminicationError(modelActivity, true);
								}
							} else {
								progress.cancel();
								progress = null;
								proxy.showComminicationError(modelActivity, true);
							}
						}

					}
				}
			});
		}
	}

	/**
	 * Links the downloaded entry to its local copy: when storage has a row with the same register
	 * id, that row's favourite id is copied into both favouriteId and the item, so the menu offers
	 * removal.
	 */
	private void loadFavourite() {
		if (item != null) {
			RegisterStorage rs = new RegisterStorage();
			Register favItem = rs.getRegisterByRegisterId(item.getRegisterid());
			if (favItem != null) {
				favouriteId = favItem.getPartnerFavouriteId();
				item.setPartnerFavouriteId(favouriteId);
			}
		}
	}

	/**
	 * Does nothing when an item is already loaded; otherwise it shows the loading dialog and
	 * starts the asynchronous request, whose result arrives in the listener set up by initProxy.
	 */
	public void loadItem() {
		setUpMapIfNeeded();
		if (item == null) {
			initProxy();
			progress = LoadingDialog.showDialog(modelActivity, "sk");
			id = proxy.GetRegisterAsynch(entityId, catalogId, categoryId);
		}
	}

	/**
	 * Fills every section from item and then shows the main panel; with a null item the panel
	 * stays hidden.
	 */
	private void bindItem() {
		if (item != null) {
			// Category text 5 replaces the drawer title only when it is non-empty, overriding any
			// title passed in the extras.
			if (item.getCategoryText5().length() > 0) {
				DrawerMenuHelper.setTitle(item.getCategoryText5(), modelActivity);
			}

			detailRegisterName.setText(item.getName());
			// Without a ZIP code only the city is shown; otherwise the result is, for example,
			// "81101 Bratislava".
			if (item.getZip().length() > 0) {
				detailCity.setText(item.getZip() + " " + item.getCity());
			} else {
				detailCity.setText(item.getCity());
			}
			detailStreet.setText(item.getStreet());
			detailGpsCountry.setText(item.getCountry());
			// Location.convert with FORMAT_MINUTES yields degrees and decimal minutes, such as
			// "48:8.916" for 48.1486, which Utils then formats with the N or E suffix.
			detailGpsLatlng1.setText(String.format("%s, %s", Utils.convertLocationToString(
					Location.convert(item.getLatitude(), Location.FORMAT_MINUTES), "N", modelActivity.getResources()),
					Utils.convertLocationToString(Location.convert(item.getLongitude(), Location.FORMAT_MINUTES), "E",
							modelActivity.getResources())));
			// Plain decimal coordinates with six digits each, formatted in the default locale.
			detailGpsLatlng2.setText(String.format("%f, %f", item.getLatitude(), item.getLongitude()));
			// A distance of 0 or less hides the field.
			if (item.getDistance() > 0) {
				detailDistance.setText(Utils.FormatDistance(item.getDistance(), false));
			} else {
				detailDistance.setVisibility(View.GONE);
			}

			// The contact panel starts hidden and becomes visible as soon as any of mail, phone or
			// hotline is present.
			detailContactPanel.setVisibility(View.GONE);

			if (item.getEmail().length() == 0) {
				detailMail.setVisibility(View.GONE);
			} else {
				detailContactPanel.setVisibility(View.VISIBLE);
				detailMail.setText(item.getEmail());
			}

			if (item.getPhone().length() == 0) {
				detailPhone.setVisibility(View.GONE);
			} else {
				detailContactPanel.setVisibility(View.VISIBLE);
				detailPhone.setText(item.getPhone());
			}

			if (item.getNonstopLine().length() == 0) {
				detailHotline.setVisibility(View.GONE);
			} else {
				detailContactPanel.setVisibility(View.VISIBLE);
				detailHotline
						.setText(String.format("%s - %s", item.getNonstopLine(), modelActivity.getString(R.string.NonstopLine)));
			}

			if (item.getUrl().length() == 0) {
				detailWebPanel.setVisibility(View.GONE);
			} else {
				detailWebPanel.setVisibility(View.VISIBLE);
				detailWeb.setText(item.getUrl());
			}

			// The mail and phone buttons are disabled when there is nothing to act on, matching
			// the checks in executeAction.
			detailMailBtn.setEnabled(item.getEmail().length() > 0);
			detailPhoneBtn.setEnabled(item.getPhone().length() > 0 || item.getNonstopLine().length() > 0);

			// The e-shop panel appears only when a second URL exists and the entry belongs to
			// catalog 5.
			if (item.getUrl2().length() == 0 || item.getCatalogId() != 5) {
				detailEshopPanel.setVisibility(View.GONE);
			} else {
				detailEshopPanel.setVisibility(View.VISIBLE);
				detailEshopUrl.setText(item.getUrl2());
			}

			if (item.getDescription().length() > 0) {
				detailInfo.setText(item.getDescription());
			} else {
				detailInfoPanel.setVisibility(View.GONE);
			}

			// Each hours row is shown only when its text is non-empty, and the whole hours panel
			// only when at least one row or the note is shown.
			boolean isHourVisible = false;
			if (item.getHour1().length() > 0) {
				isHourVisible = true;
				detailInfoPanelHour1.setVisibility(View.VISIBLE);
				detailInfoHour1.setText(item.getHour1().trim());
			} else {
				detailInfoPanelHour1.setVisibility(View.GONE);
			}

			if (item.getHour2().length() > 0) {
				isHourVisible = true;
				detailInfoPanelHour2.setVisibility(View.VISIBLE);
				detailInfoHour2.setText(item.getHour2().trim());
			} else {
				detailInfoPanelHour2.setVisibility(View.GONE);
			}

			if (item.getHour3().length() > 0) {
				isHourVisible = true;
				detailInfoPanelHour3.setVisibility(View.VISIBLE);
				detailInfoHour3.setText(item.getHour3().trim());
			} else {
				detailInfoPanelHour3.setVisibility(View.GONE);
			}

			if (item.getHourNote().length() > 0) {
				isHourVisible = true;
				detailInfoHour4.setVisibility(View.VISIBLE);
				detailInfoHour4.setText(item.getHourNote().trim());
			} else {
				detailInfoHour4.setVisibility(View.GONE);
			}

			if (isHourVisible) {
				detailInfoPanelHour.setVisibility(View.VISIBLE);
			} else {
				detailInfoPanelHour.setVisibility(View.GONE);
			}

			// Must run before the payment, services and categories sections, because it sets
			// hideSeparator, which those sections read.
			bindMap();

			// Price and payment type are shown independently, for example price 12.5 with unit "h"
			// gives "12.50/h", and the panel disappears when neither exists.
			if (item.getPrice() > 0 || item.getPayment().length() > 0) {
				detailInfoPanelPayment.setVisibility(View.VISIBLE);
				// When the map was drawn just above, the payment separator is removed and the flag
				// cleared, so the later sections keep their separators.
				if (hideSeparator) {
					detailInfoPanelPaymentSeparator.setVisibility(View.GONE);
					hideSeparator = false;
				}
				if (item.getPrice() > 0) {
					detailPayment.setText(String.format("%.2f/%s", item.getPrice(), item.getPriceUnit()));
				} else {
					detailPayment.setVisibility(View.GONE);
				}
				if (item.getPayment().length() > 0) {
					detailPaymentType.setText(item.getPayment());
				} else {
					detailPaymentType.setVisibility(View.GONE);
				}
			} else {
				detailInfoPanelPayment.setVisibility(View.GONE);
			}

			bindImages();

			bindServices();
			// The brands section is always hidden here.
			detailBrands.setVisibility(View.GONE);
			bindCategories();
			updateMenu();
			detailMainPanel.setVisibility(View.VISIBLE);
		} else {
			detailMainPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the single map marker: green by default, blue for highlighted entries and red for
	 * important ones, red winning when both apply.
	 */
	private void bindMap() {
		MapPosition pos = new MapPosition();
		pos.position = new LatLng(item.getLatitude(), item.getLongitude());
		pos.title = item.getName();
		pos.pinColor = R.drawable.pin_green;
		if (item.getHighlight() == 1) {
			pos.pinColor = R.drawable.pin_blue;
		}
		if (item.getImportant() == 1) {
			pos.pinColor = R.drawable.pin_red;
		}

		if (mapFragment != null) {
			// Location, toolbar, gestures and zoom controls are all disabled, so the embedded map
			// behaves as a static preview; the full map is opened through the map button.
			mapFragment.setMyLocationEnabled(false);
			mapFragment.getUiSettings().setMapToolbarEnabled(false);
			mapFragment.getUiSettings().setAllGesturesEnabled(false);
			mapFragment.getUiSettings().setZoomControlsEnabled(false);
			MapHelper2.showPoint(pos, mapFragment);
			hideSeparator = true;
		}
	}

	/**
	 * Shows the categories as a separator, a bold header and rows of two buttons; with no
	 * categories the container is hidden.
	 */
	private void bindCategories() {
		detailCategories.removeAllViews();
		if (item.Categories == null || item.Categories.size() <= 0) {
			detailCategories.setVisibility(View.GONE);
		} else {

			View v = ((LayoutInflater) modelActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.separator_item, null, false);
			detailCategories.addView(v);
			// INVISIBLE keeps the separator's space when the map consumed the flag, and the flag
			// is cleared in both cases.
			v.setVisibility(hideSeparator ? View.INVISIBLE : View.VISIBLE);
			hideSeparator = false;

			detailCategories.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams prms;
			TextView tw;

			prms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tw = new TextView(modelActivity);
			tw.setText(item.getCategoriesTitle());
			tw.setTextAppearance(modelActivity, android.R.style.TextAppearance);
			tw.setTypeface(null, Typeface.BOLD);
			tw.setTextColor(modelActivity.getResources().getColor(R.color.list_text_color_info));
			// The header's bottom margin is 60 percent of the container's bottom padding, for
			// example 10 px padding gives 6 px.
			prms.bottomMargin = (int) (0.6F * detailCategories.getPaddingBottom());
			detailCategories.addView(tw, prms);
			RegisterCategory c1 = null;
			// Categories are paired into rows: with A, B and C the rows are (A, B) and (C, null).
			for (RegisterCategory b : item.Categories) {
				if (c1 == null) {
					c1 = b;
				} else {
					bindCategories(c1, b);
					c1 = null;
				}
			}
			if (c1 != null) {
				bindCategories(c1, null);
			}
		}
	}

	/**
	 * Inflates one row with two buttons; each button's tag is "id;name", which onCategoryClick
	 * splits, and a missing second category leaves its button invisible but still taking space.
	 */
	private void bindCategories(RegisterCategory c1, RegisterCategory c2) {
		Button btn1, btn2;
		View v = ((LayoutInflater) modelActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_register_categories, null, false);

		btn1 = (Button) v.findViewById(R.id.category1_btn);
		btn2 = (Button) v.findViewById(R.id.category2_btn);
		btn1.setText(c1.getCategory());
		btn1.setTag(c1.getCategoryId() + ";" + c1.getCategory());
		btn1.setOnClickListener(onCategoryClick);
		if (c2 != null) {
			btn2.setText(c2.getCategory());
			btn2.setTag(c2.getCategoryId() + ";" + c2.getCategory());
			btn2.setOnClickListener(onCategoryClick);
		} else {
			btn2.setVisibility(View.INVISIBLE);
		}
		detailCategories.addView(v);
	}

	/**
	 * Splits the tag into the category id, stored as SearchData.CatalogId, and the category name,
	 * then finishes the screen with RESULT_OK so the caller can search with the chosen category.
	 */
	View.OnClickListener onCategoryClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the text before a second semicolon reaches poms[1], so a name containing ";" is
			// cut short, and a non-numeric first part makes Integer.valueOf throw.
			String[] poms = ((String) v.getTag()).split(";");
			SearchData.CatalogId = Integer.valueOf(poms[0]);
			SearchData.CatalogName = poms[1];
			modelActivity.setResult(Activity.RESULT_OK);
			modelActivity.finish();
		}
	};

	private void bindBrands() {
		detailBrands.removeAllViews();
		if (item.Brands == null || item.Brands.size() <= 0) {
			detailBrands.setVisibility(View.GONE);
		} else {
			detailBrands.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams prms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView tw = new TextView(modelActivity);
			tw.setText(modelActivity.getString(R.string.PartnerDetail_Brands));
			tw.setTextAppearance(modelActivity, android.R.style.TextAppearance);
			tw.setTextColor(modelActivity.getResources().getColor(R.color.list_text_color_info));
			tw.setTypeface(null, Typeface.BOLD);

			detailBrands.addView(tw, prms);

			for (PartnerBrand b : item.Brands) {
				TextView atw = new TextView(modelActivity);
				atw.setText(b.getBrandName());
				atw.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bullet1, 0, 0, 0);
				atw.setCompoundDrawablePadding(4);
				atw.setTextAppearance(modelActivity, android.R.style.TextAppearance);

				LinearLayout.LayoutParams prmsatw = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				prmsatw.topMargin = 2;
				detailBrands.addView(atw, prmsatw);
			}
		}
	}

	View.OnClickListener onBrandClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String[] poms = ((String) v.getTag()).split(";");
			SearchData.BrandId = Integer.valueOf(poms[0]);
			SearchData.BrandText = poms[1];
			modelActivity.setResult(Activity.RESULT_OK);
			modelActivity.finish();
		}
	};

	/**
	 * Adds the separator and then builds the attribute list in two passes: attributes of the
	 * entry's own category first, then all the others.
	 */
	private void bindServices() {
		detailServices.removeAllViews();
		View v = ((LayoutInflater) modelActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.separator_item, null, false);
		detailServices.addView(v);
		v.setVisibility(hideSeparator ? View.INVISIBLE : View.VISIBLE);
		// The flag is cleared only when there are attributes to show; otherwise it stays set and
		// bindCategories hides its own separator instead.
		if (item.Attributes != null && item.Attributes.size() > 0) hideSeparator = false;

		// The first pass's result carries over, so the second pass spaces its first header
		// according to whether the last row above it was an attribute.
		boolean prevHasItems = bindServices(true, false);
		bindServices(false, prevHasItems);
	}

	/**
	 * Adds a bold header whenever the section name changes and a bulleted row for each attribute
	 * with a non-zero id; the return value says whether the last handled attribute produced a row.
	 */
	private boolean bindServices(boolean current, boolean prevHasItems) {
		int headerOrder = 0;
		if (item.Attributes == null || item.Attributes.size() <= 0) {
			detailServices.setVisibility(View.GONE);
		} else {
			detailServices.setVisibility(View.VISIBLE);
			String title = "";
			LinearLayout.LayoutParams prms;
			// Counts attributes per category across the whole list, not only the attributes of the
			// current pass.
			HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>(); // pocet atributov v kazdej kategorii
			for (RegisterAttrib attr : item.Attributes) {
				if (!counts.containsKey(attr.getCategoryId())) {
					counts.put(attr.getCategoryId(), 1);
				} else {
					counts.put(attr.getCategoryId(), counts.get(attr.getCategoryId()) + 1);
				}
			}

			for (RegisterAttrib attr : item.Attributes) {
				// These two checks split the attributes into the pass for the entry's category and
				// the pass for all others.
				if (current && attr.getCategoryId() != item.getCategoryId()) continue;
				if (!current && attr.getCategoryId() == item.getCategoryId()) continue;

				// The comparison ignores case; an attribute with an empty section name while no
				// header has been added yet produces no header.
				if (!title.equalsIgnoreCase(attr.getSectionName())) {
					prms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					if (title.length() > 0) {
						// A new header gets a 20 px gap after real attribute rows and 2 px after a
						// header-only section, for example after an attribute whose id is 0.
						prms.topMargin = prevHasItems ? 20 : 2;
					} else {
						if (headerOrder == 0) prms.topMargin = prevHasItems ? 20 : 2;
					}
					title = attr.getSectionName();
					TextView tw;
					// In the first pass the services title is added before each new section
					// heading, using the same layout parameters as the heading.
					if (current) {
						tw = new TextView(modelActivity);
						tw.setTextAppearance(modelActivity, android.R.style.TextAppearance);
						tw.setText(item.getServicesTitle());
						tw.setTextColor(modelActivity.getResources().getColor(R.color.list_text_color_info));
						tw.setTypeface(null, Typeface.BOLD);
						detailServices.addView(tw, prms);
					}

					// In the second pass a heading whose category has more than one attribute is
					// pushed down to 20 px even when it follows a header-only section.
					if (prms.topMargin == 2 && !current && (counts.get(attr.getCategoryId()) > 1)) prms.topMargin = 20;

					tw = new TextView(modelActivity);
					tw.setTextAppearance(modelActivity, android.R.style.TextAppearance);
					tw.setText(title);
					tw.setTypeface(null, Typeface.BOLD);
					detailServices.addView(tw, prms);
					headerOrder++;
				}
				// Attributes with id 0 act only as section markers: they can trigger a heading but
				// add no row, and they reset prevHasItems.
				if (attr.getAttribId() != 0) {
					prevHasItems = true;
					TextView atw = new TextView(modelActivity);
					atw.setText(attr.getAttribName());
					atw.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bullet1, 0, 0, 0);
					atw.setCompoundDrawablePadding(4);
					atw.setTextAppearance(modelActivity, android.R.style.TextAppearance);

					LinearLayout.LayoutParams prmsatw = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					prmsatw.topMargin = 2;
					detailServices.addView(atw, prmsatw);
				} else {
					prevHasItems = false;
				}
			}
		}
		return prevHasItems;
	}

	/**
	 * Opens the gallery at the tapped picture's index, taken from the view tag, passing the full
	 * semicolon-separated URL string and the entry name.
	 */
	private View.OnClickListener imgClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(modelActivity, GaleryActivity.class);
			intent.putExtra(GaleryModel.PRM_CURRENT_INDEX, (Integer) v.getTag());
			intent.putExtra(GaleryModel.PRM_IMAGES_FILES, item.getImageUrls());
			intent.putExtra(GaleryModel.PRM_TITLE, item.getName());
			modelActivity.startActivity(intent);
		}
	};

	/**
	 * Chooses among a single image, a scrollable strip and no images at all; offline favourite
	 * copies always fall into the last case.
	 */
	private void bindImages() {
		imgScrollLayout.removeAllViews();

		// vyska riadku je hardcodnuta na 150, sirku su davane podla pomeru v
		// ktorom sa ma vysokost vydelit

		int imgHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, modelActivity.getResources()
				.getDisplayMetrics());

		// URLs and sizes are parallel lists split on ";"; each size is "width,height", and any
		// entry without exactly two parts becomes a square of the row height.
		ArrayList<String> imgs = new ArrayList<String>();
		ArrayList<Point> imgSizes = new ArrayList<Point>(); // pomer stran
		if (item.getImageUrls().length() > 0) {
			String[] pom = item.getImageUrls().split(";");
			for (String p : pom) {
				imgs.add(p);
			}
		}
		if (item.getImageSizes().length() > 0) {
			String[] pom = item.getImageSizes().split(";");
			for (String p : pom) {
				String[] pom2 = p.split(",");
				if (pom2.length == 2) {
					// A non-numeric width or height makes Integer.valueOf throw
					// NumberFormatException.
					imgSizes.add(new Point(Integer.valueOf(pom2[0]), Integer.valueOf(pom2[1])));
				} else {
					imgSizes.add(new Point(imgHeight, imgHeight));
				}
			}
		}

		// Exactly one downloaded image goes into the single image view and hides the strip and
		// pager panel.
		if (imgs.size() == 1 && !item.isOnlyFavoutite) {
			// ak je tam iba jeden obrazok, zobraz ho samostatne
			imgScroll.setVisibility(View.GONE);
			detailImgPagerPanel.setVisibility(View.GONE);

			// downloadImg is given no progress bar here, while the fragment below passes one.
			detailSingleImg.downloadImg(imgs.get(0), null, "det");
		} else if (imgs.size() > 1 && !item.isOnlyFavoutite) {
			// pri viacerych obrazkoch sa zobrazi scrolovacia oblast

			imgScroll.setVisibility(View.VISIBLE);
			detailSingleImg.setVisibility(View.GONE);

			// Each picture sits in its own RelativeLayout with 3 px margins on the left and right,
			// inside the horizontal strip.
			LinearLayout.LayoutParams rlP;

			// vytvor si zaslepku

			Bitmap bmp = BitmapFactory
					.decodeResource(modelActivity.getResources(), R.drawable.ic_launcher);
			// okraj 3 vlavo a 3 vpravo, kazdy obrazok je vo vlastnom RelativeLayout
			for (int i = 0; i < imgs.size(); i++) {
				// sprav parametre pre image
				int width = imgHeight;
				// Without a size entry for this index the picture is a square of the row height.
				int heigth = imgHeight;

				if (imgSizes.size() > i) {
					Point p = imgSizes.get(i);
					// The scale factor maps the source height onto the row height, so the width
					// keeps the aspect ratio: for a 300 px row and an 800 by 600 image, the factor
					// is 0.5, giving 400 by 300.
					float hIndex = (float) imgHeight / (float) p.y;
					// vypocitaj parametre obrazku
					heigth = (int) (p.y * hIndex);
					width = (int) (p.x * hIndex);
				}

				rlP = new LinearLayout.LayoutParams(width, heigth);
				rlP.leftMargin = 3;
				rlP.rightMargin = 3;

				RelativeLayout rl = new RelativeLayout(modelActivity);

				LinearLayout.LayoutParams imgP = new LinearLayout.LayoutParams(width, heigth);

				ImageWebView img = new ImageWebView(modelActivity);

				// The launcher bitmap is shown as a placeholder until downloadImg replaces it, and
				// the tag is the index used by imgClick.
				img.setImageBitmap(bmp);
				img.setTag(i);
				img.setOnClickListener(imgClick);

				rl.addView(img, imgP);
				imgScrollLayout.addView(rl, rlP);
				img.downloadImg(imgs.get(i), null, "det");
			}
			// Called after all pictures are added so the strip can report its scroll position and
			// the pager arrows get their initial visibility.
			imgScroll.repaintScrollPosition();
		} else {
			// Covers no images, and also offline copies, which show no pictures even when URLs are
			// stored.
			imgScroll.setVisibility(View.GONE);
			detailImgPagerPanel.setVisibility(View.GONE);
			detailSingleImg.setVisibility(View.GONE);
		}
	}

	/**
	 * The menu shows the remove entry only when an item is loaded and carries a positive favourite
	 * id.
	 */
	public void updateMenu() {
		MenuHelper.setFavouriteMenu(item != null && item.getPartnerFavouriteId() > 0);
	}

	/**
	 * Pager page that shows one image; the position and URL travel in the fragment arguments so
	 * they are available again after the system recreates the fragment.
	 */
	public static class ImageDetailFragment extends Fragment {
		int mNum;
		String img;
		Context c;

		/**
		 * Stores the position under "num" and the URL under "img", the keys onCreate reads back.
		 */
		static ImageDetailFragment newInstance(int num, String img) {
			ImageDetailFragment f = new ImageDetailFragment();

			Bundle args = new Bundle();
			args.putInt("num", num);
			args.putString("img", img);
			f.setArguments(args);

			return f;
		}

		/**
		 * Reads the arguments written by newInstance, so the fragment must be created through it.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mNum = getArguments().getInt("num");
			img = getArguments().getString("img");
		}

		/**
		 * Inflates the page and starts the download into its image view, passing the progress bar
		 * for the downloader to use.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.item_image, container, false);
			ImageWebView itemImage = (ImageWebView) v.findViewById(R.id.item_image);
			ProgressBar itemImagePb = (ProgressBar) v.findViewById(R.id.item_image_pb);

			itemImage.downloadImg(img, itemImagePb, "detail");
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
	}

	/**
	 * Pager adapter that creates one ImageDetailFragment for each URL in the list it was given.
	 */
	public static class ImageDetailViewAdapter extends FragmentPagerAdapter {

		/**
		 * Kept by reference, so changes to the caller's list change getCount and getItem.
		 */
		ArrayList<String> _imgs;

		public ImageDetailViewAdapter(FragmentManager fm, ArrayList<String> imgs) {
			super(fm);
			_imgs = imgs;
		}

		/**
		 * One page per image URL; an empty list gives no pages.
		 */
		@Override
		public int getCount() {
			return _imgs.size();
		}

		/**
		 * Creates a new fragment for the position, passing the position and its URL as arguments.
		 */
		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(position, _imgs.get(position));
		}

	}
}

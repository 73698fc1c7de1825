/*
 * Binds drawer-menu entries to rows of one shared layout that holds four alternative panels:
 * title, menu item, expandable menu item and submenu item. getView inflates or reuses a row and
 * looks up all its child views into instance fields through initControls. It then hides every
 * panel and shows and fills only the one chosen by the item's Type. Because the looked-up views
 * live in fields, they always point at the row bound last and are meaningful only within the
 * getView call that set them.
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

import sk.alsato.servisujeme.DrawerMenuItem;
import sk.alsato.servisujeme.R;

public class DrawerMenuItemAdapter extends ArrayAdapter<DrawerMenuItem> {

    /**
     * Layout resource inflated into each new row; it must contain all four panels and their child
     * views.
     */
    int _resource;
    Context _context;

    public DrawerMenuItemAdapter(Context context, int resource, List<DrawerMenuItem> items) {
        super(context, resource, items);

        this._resource = resource;
        this._context = context;
    }

    // controls
    private RelativeLayout drawerMenuTypeTitle;
    /**
     * Title panel views; items of the back-button type use them as well.
     */
    private ImageView drawerMenuTypeTitleImg;
    private TextView drawerMenuTypeTitleText;

    /**
     * Plain menu-item panel, with an optional icon and text.
     */
    private RelativeLayout drawerMenuTypeMenu;
    private ImageView drawerMenuTypeMenuImg;
    private TextView drawerMenuTypeMenuText;

    /**
     * Expandable menu-item panel; getView keeps exactly one of its two indicator images visible
     * per row.
     */
    private RelativeLayout drawerMenuTypeMenuExpandable;
    private ImageView drawerMenuTypeMenuExpandableImg;
    private TextView drawerMenuTypeMenuExpandableText;
    private ImageView drawerMenuTypeMenuExpandableIndicatorExpanded;
    private ImageView drawerMenuTypeMenuExpandableIndicatorColapsed;

    /**
     * Submenu panel, which has text only and no icon.
     */
    private RelativeLayout drawerMenuTypeSubmenu;
    private TextView drawerMenuTypeSubmenuText;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemView;


        DrawerMenuItem item = getItem(position);

        // A recycled view is cast to LinearLayout, so convertView must be a row this adapter
        // created.
        if (convertView == null) {
            itemView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(inflater);
            vi.inflate(_resource, itemView, true);
        } else {
            itemView = (LinearLayout) convertView;
        }

        // This must run before the visibility calls below, since it re-points the shared fields at
        // this row's views.
        initControls(itemView);

        // All four panels are hidden first so a recycled row does not keep the panel of its
        // previous type; a Type that matches no case leaves the row with nothing visible.
        drawerMenuTypeTitle.setVisibility(View.GONE);
        drawerMenuTypeMenu.setVisibility(View.GONE);
        drawerMenuTypeMenuExpandable.setVisibility(View.GONE);
        drawerMenuTypeSubmenu.setVisibility(View.GONE);

        switch (item.Type)
        {
            // Title-only and back-button items fall through to the same branch and render
            // identically.
            case DrawerMenuItem.TYPE_ONLY_TITLE:
            case DrawerMenuItem.TYPE_BACKBTN:
                drawerMenuTypeTitle.setVisibility(View.VISIBLE);
                drawerMenuTypeTitleText.setText(item.Title);
                // An icon is shown only for IconId above 0; otherwise the image is hidden so a
                // recycled row does not keep an older icon.
                if (item.IconId > 0) {
                    drawerMenuTypeTitleImg.setImageResource(item.IconId);
                    drawerMenuTypeTitleImg.setVisibility(View.VISIBLE);
                }else
                {
                    drawerMenuTypeTitleImg.setVisibility(View.GONE);
                }
                break;
            case DrawerMenuItem.TYPE_MENU_ITEM:
                drawerMenuTypeMenu.setVisibility(View.VISIBLE);
                drawerMenuTypeMenuText.setText(item.Title);
                if (item.IconId > 0) {
                    drawerMenuTypeMenuImg.setImageResource(item.IconId);
                    drawerMenuTypeMenuImg.setVisibility(View.VISIBLE);
                }else
                {
                    drawerMenuTypeMenuImg.setVisibility(View.GONE);
                }
                break;
            // Submenu items ignore IconId because their panel has no image.
            case DrawerMenuItem.TYPE_SUBMENU_ITEM:
                drawerMenuTypeSubmenu.setVisibility(View.VISIBLE);
                drawerMenuTypeSubmenuText.setText(item.Title);
                break;
            case DrawerMenuItem.TYPE_MENU_ITEM_EXPANDABLE:
                drawerMenuTypeMenuExpandable.setVisibility(View.VISIBLE);
                drawerMenuTypeMenuExpandableText.setText(item.Title);
                // Expanded true shows the expanded indicator and hides the collapsed one; false
                // does the reverse.
                drawerMenuTypeMenuExpandableIndicatorColapsed.setVisibility(item.Expanded ? View.GONE : View.VISIBLE);
                drawerMenuTypeMenuExpandableIndicatorExpanded.setVisibility(item.Expanded ? View.VISIBLE : View.GONE);
                if (item.IconId > 0) {
                    drawerMenuTypeMenuExpandableImg.setImageResource(item.IconId);
                    drawerMenuTypeMenuExpandableImg.setVisibility(View.VISIBLE);
                }else
                {
                    drawerMenuTypeMenuExpandableImg.setVisibility(View.GONE);
                }
                break;
        }

        return itemView;
    }

    /**
     * Finds every panel view of the given row and stores it in the shared fields, overwriting the
     * views of whichever row was bound before.
     */
    private void initControls(View view)
    {
        // title
        drawerMenuTypeTitle = (RelativeLayout) view.findViewById(R.id.drawer_menu_type_title);
        drawerMenuTypeTitleImg = (ImageView) view.findViewById(R.id.drawer_menu_type_title_img);
        drawerMenuTypeTitleText = (TextView) view.findViewById(R.id.drawer_menu_type_title_text);

        // menu
        drawerMenuTypeMenu = (RelativeLayout) view.findViewById(R.id.drawer_menu_type_menu);
        drawerMenuTypeMenuImg = (ImageView) view.findViewById(R.id.drawer_menu_type_menu_img);
        drawerMenuTypeMenuText = (TextView) view.findViewById(R.id.drawer_menu_type_menu_text);

        // menu expandable
        drawerMenuTypeMenuExpandable = (RelativeLayout) view.findViewById(R.id.drawer_menu_type_menu_expandable);
        drawerMenuTypeMenuExpandableImg = (ImageView) view.findViewById(R.id.drawer_menu_type_menu_expandable_img);
        drawerMenuTypeMenuExpandableText = (TextView) view.findViewById(R.id.drawer_menu_type_menu_expandable_text);
        drawerMenuTypeMenuExpandableIndicatorExpanded = (ImageView) view.findViewById(R.id.drawer_menu_type_menu_expandable_indicator_expanded);
        drawerMenuTypeMenuExpandableIndicatorColapsed = (ImageView) view.findViewById(R.id.drawer_menu_type_menu_expandable_indicator_colapsed);

        // submenu
        drawerMenuTypeSubmenu = (RelativeLayout) view.findViewById(R.id.drawer_menu_type_submenu);
        drawerMenuTypeSubmenuText = (TextView) view.findViewById(R.id.drawer_menu_type_submenu_text);
    }
}

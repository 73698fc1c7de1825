/*
 * Plain mutable holder of one drawer entry's fields, with no methods; the five TYPE_ constants are
 * distinct int codes from 1 to 5.
 */
package sk.alsato.servisujeme;

public class DrawerMenuItem {
	public static final int TYPE_ONLY_TITLE = 1;
	public static final int TYPE_MENU_ITEM = 2;
	public static final int TYPE_SUBMENU_ITEM = 3;
	public static final int TYPE_BACKBTN = 4;
	public static final int TYPE_MENU_ITEM_EXPANDABLE = 5;
	public boolean Expanded;
	public int Type;
	public String Title;
	public String PageTitle;
	public int MenuId;
	public int IconId;
	public int Oreder;
	public String BackStackName;
	public boolean ClearStack;	
	public Object TagValue;
}

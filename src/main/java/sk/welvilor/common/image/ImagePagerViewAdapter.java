/*
 * Feeds a view pager with one ImagePagerFragment per image URL and passes the same placeholder and
 * height to every page.
 */
package sk.welvilor.common.image;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ImagePagerViewAdapter extends FragmentPagerAdapter {

	ArrayList<String> _imgs;
	private int _noPhotoImage;
	private int _imgHeight;
	public ImagePagerViewAdapter(FragmentManager fm, ArrayList<String> imgs, int noPhotoImage, int imgHeight) {
		super(fm);
		// The list is held by reference, so getCount reflects later changes to it.
		_imgs = imgs;
		_noPhotoImage = noPhotoImage;
		_imgHeight = imgHeight;
	}

	@Override
	public int getCount() {
		return _imgs.size();
	}

	@Override
	public Fragment getItem(int position) {
		 // The position also serves as the page number stored in the fragment.
		 return ImagePagerFragment.newInstance(position, _imgs.get(position),_noPhotoImage,_imgHeight);
	}


}

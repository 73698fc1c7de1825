/*
 * Supplies a ViewPager with one ImageDetailFragmentFile per file name, built from the position and
 * that file; the page count is fixed to the array length at construction.
 */
package sk.alsato.servisujeme.model;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import sk.alsato.servisujeme.controller.ImageDetailFragmentFile;

public class ImageDetailViewAdapter extends FragmentPagerAdapter
	{
	private String[] _files;
	private int _imagesCount=0;

	public ImageDetailViewAdapter(FragmentManager fm, String[] files)
		{
		super(fm);
		this._imagesCount=files.length;
		this._files=files;
		}

	@Override
	public int getCount()
		{
		return this._imagesCount;
		}

	@Override
	public Fragment getItem(int position)
		{
		return ImageDetailFragmentFile.newInstance(position, _files[position]);

		}
	}

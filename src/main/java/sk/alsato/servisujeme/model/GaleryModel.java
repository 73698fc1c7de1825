/*
 * Drives a full-screen image gallery. init reads the start index, title and a ';'-joined list of
 * image files from the launch extras, then finds the views and sets up the pager listener.
 * onResume then builds a new ImageDetailViewAdapter over the split list. The page-change listener
 * keeps the arrows, the counter text and currentIndex in step with the visible page, and asks that
 * page's fragment to reset its image size. Only currentIndex and the file list go into saved
 * state. init must run before onResume, because bindItem uses the views that init looks up.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sk.welvilor.common.ModelBase;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.controller.ImageDetailFragmentFile;

public class GaleryModel extends ModelBase
	{
	/**
	 * These keys are used both for the launch extras and for the saved instance state.
	 */
	public static String PRM_CURRENT_INDEX="PRM_CURRENT_INDEX";
	public static String PRM_IMAGES_FILES="PRM_IMAGES_FILES";
	public static String PRM_TITLE="PRM_TITLE";
	public ImageButton galeryBack;
	public TextView galeryTitle;
	public RelativeLayout galeryTopPanel;
	/**
	 * Zero-based page to show. It is 0 when no extra is given, and the page listener updates it on
	 * every page change so the visible page is what gets saved.
	 */
	private int currentIndex;
	private ViewPager galeryPager;
	private ImageButton galeryPagerRight;
	private ImageButton galeryPagerLeft;
	private TextView galeryCounter;
	/**
	 * All image files as one string with ';' between entries, e.g. "a.jpg;b.jpg;c.jpg", which
	 * becomes three pages.
	 */
	private String imageUrls;
	/**
	 * Number of entries after the split. It stays 0 until bindItem runs with a non-empty list.
	 */
	private int maxImagesCount;
	private RelativeLayout galeryBottomPanel;
	private String title;

	public GaleryModel(Activity activity)
		{
		super(activity);
		}

	@Override
	public void init(Bundle extras)
		{
		// Missing extras or missing keys leave the defaults in place: index 0, null title and null
		// file list, which bindItem treats as an empty gallery.
		if (extras!=null)
			{
			if (extras.containsKey(PRM_CURRENT_INDEX))
				{
				this.currentIndex=extras.getInt(PRM_CURRENT_INDEX);
				}
			if (extras.containsKey(PRM_TITLE))
				{
				this.title=extras.getString(PRM_TITLE);
				}
			if (extras.containsKey(PRM_IMAGES_FILES))
				{
				this.imageUrls=extras.getString(PRM_IMAGES_FILES);
				}
			}
		// Controls have to be found first, since initActions sets a listener on galeryPager and
		// changes the arrows.
		initControls();
		initActions();
		}

	private void initActions()
		{
		galeryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{

			@Override
			public void onPageSelected(int position)
				{
				// With 3 images, page 0 hides left and shows right; page 2 shows left and hides
				// right, because 2 is not below 3-1.
				galeryPagerLeft.setVisibility(position<=0?View.GONE:View.VISIBLE);
				galeryPagerRight.setVisibility(position<maxImagesCount-1?View.VISIBLE:View.GONE);
				currentIndex=position;
				// The counter is 1-based, so position 1 of 3 shows "2/3".
				galeryCounter.setText(String.format("%d/%d", position+1, maxImagesCount));
				
				ImageDetailFragmentFile pageFragment=null;
				try //nie vzdy nevie najst fragment !!!
					{
					// FragmentPagerAdapter tags its page fragments as "android:switcher:" + pager
					// id + ":" + position, so this finds the page that was just selected. A page
					// that was never created gives null, and any exception from the casts is also
					// treated as no fragment.
					pageFragment=(ImageDetailFragmentFile)((AppCompatActivity)modelActivity).getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.galery_img_pager+":"+position);
					} 
				catch (Exception e)
					{
					pageFragment=null;
					}
				// resetImgSize runs only when the fragment's view exists, so a page without a view
				// is skipped.
				if (pageFragment!=null && pageFragment.getView()!=null)
					{
					pageFragment.resetImgSize();
					}
				}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{
				
				}

			@Override
			public void onPageScrollStateChanged(int state)
				{

				}
			});
		// Both arrows start hidden; bindItem shows the right one when there is more than one
		// image.
		galeryPagerLeft.setVisibility(View.GONE);
		galeryPagerRight.setVisibility(View.GONE);
		}
	
	// 1 shows the panels, -1 hides them, any other value toggles them
	public void showHeader(int show) {
		if(show == 1) {
			galeryBottomPanel.setVisibility(View.VISIBLE);
			galeryTopPanel.setVisibility(View.VISIBLE);
		} else if (show == -1) {
			galeryBottomPanel.setVisibility(View.GONE);
			galeryTopPanel.setVisibility(View.GONE);
		} else {
			// Toggling reads only the bottom panel and sets the top panel to match, so in this
			// branch both end in the same state.
			if (galeryBottomPanel.getVisibility()==View.GONE) {
				galeryBottomPanel.setVisibility(View.VISIBLE);
				galeryTopPanel.setVisibility(View.VISIBLE);
			} else {
				galeryBottomPanel.setVisibility(View.GONE);
				galeryTopPanel.setVisibility(View.GONE);
			}
		}
	}	

	private void initControls()
		{
		galeryPager=(ViewPager)modelActivity.findViewById(R.id.galery_img_pager);
		galeryPagerRight=(ImageButton)modelActivity.findViewById(R.id.galery_pager_right);
		galeryPagerLeft=(ImageButton)modelActivity.findViewById(R.id.galery_pager_left);
		galeryCounter=(TextView)modelActivity.findViewById(R.id.galery_counter);
		galeryBottomPanel=(RelativeLayout)modelActivity.findViewById(R.id.galery_bottom_panel);
		galeryTopPanel=(RelativeLayout)modelActivity.findViewById(R.id.galery_top_panel);
		galeryBack=(ImageButton)modelActivity.findViewById(R.id.galery_back);
		galeryTitle=(TextView)modelActivity.findViewById(R.id.galery_title);
		// Clicks are registered only for the two arrows and the back button; executeAction tells
		// them apart by view id.
		attachOnClickAction(galeryPagerRight);
		attachOnClickAction(galeryBack);
		attachOnClickAction(galeryPagerLeft);
		}

	public void onResume()
		{
		// This runs on every resume, so coming back to the screen creates a new adapter and moves
		// to currentIndex again.
		bindItem();
		}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
		{
		// Keys missing from the bundle leave the current field values as they are.
		if (savedInstanceState.containsKey(PRM_CURRENT_INDEX))
			{
			this.currentIndex=savedInstanceState.getInt(PRM_CURRENT_INDEX);
			}
		if (savedInstanceState.containsKey(PRM_IMAGES_FILES))
			{
			this.imageUrls=savedInstanceState.getString(PRM_IMAGES_FILES);
			}
		}

	@Override
	public void onSaveInstanceState(Bundle outState)
		{
		outState.putInt(PRM_CURRENT_INDEX, currentIndex);
		outState.putString(PRM_IMAGES_FILES, imageUrls);
		}

	@Override
	public void executeAction(int actionId, Object data)
		{
		switch (actionId)
			{
		case R.id.galery_back:
			 modelActivity.finish();
			break;
		case R.id.galery_pager_left:
				// The left arrow stops at the first page: from page 0, prev is -1 and nothing
				// happens.
				int prev=galeryPager.getCurrentItem()-1;
				if(prev>-1){
					galeryPager.setCurrentItem(prev);
				}
			
			break;
		case R.id.galery_pager_right:
				// The page listener hides this arrow on the last page, and ViewPager limits an
				// index past the end to the last page.
				int next=galeryPager.getCurrentItem()+1;
				galeryPager.setCurrentItem(next);
			
			break;
			}
		}

	private void bindItem()
		{
		// A null or empty title falls back to the GaleryTitle string resource.
		if (title==null || title.length()==0)
		{
			galeryTitle.setText(R.string.GaleryTitle);
		}
		else
		{
			galeryTitle.setText(title);
		}
		
		if (imageUrls!=null && imageUrls.length()>0)
			{
			FragmentManager fm=((AppCompatActivity)modelActivity).getSupportFragmentManager();
			// The adapter is built on the support FragmentManager, which holds the tagged page
			// fragments that the listener looks up.
			ImageDetailViewAdapter mAdapter=new ImageDetailViewAdapter(fm, imageUrls.split(";"));
			galeryPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// This gives the same count as the array passed to the adapter. String.split drops
			// trailing empty entries, so "a.jpg;b.jpg;" counts 2.
			maxImagesCount=imageUrls.split(";").length;
			galeryPagerLeft.setVisibility(View.GONE);
			// Arrows and counter are set for the first page here. If setCurrentItem below moves to
			// another page, the page listener updates them.
			galeryPagerRight.setVisibility(maxImagesCount>1?View.VISIBLE:View.GONE);
			galeryCounter.setText(String.format("%d/%d", 1, maxImagesCount));
			// A negative index is skipped and the pager stays on the first page.
			if (this.currentIndex>=0)
				{
				galeryPager.setCurrentItem(currentIndex);
				}
			}
		else
			{
			// With no files, the pager and both arrows are hidden; the counter keeps its layout
			// text.
			galeryPagerLeft.setVisibility(View.GONE);
			galeryPagerRight.setVisibility(View.GONE);
			galeryPager.setVisibility(View.GONE);		
			}
		
		}

	}

package sk.welvilor.common.controls;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sk.welvilor.common.R;

/**
 * ListView with a pull to refresh header: dragging the list down by more than
 * twice the header height and releasing it notifies the refresh listener.
 */
public class PullToRefreshListView extends ListView {

	private static final String TAG = "PullToRefreshListView";

	/**
	 * States of the header; only these three values are used.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private LayoutInflater mInflater;

	private RelativeLayout mRefreshView;
	/**
	 * Top padding of the header as inflated, restored whenever the pull is cancelled or released.
	 */
	int originalPadding = 0;

	private int mRefreshState;

	private int mRefreshViewHeight;
	
	

	private OnRefreshListener mOnRefreshListener;
	private int mLastMotionY;
	private int deltaY = 0;;

	/**
	 * Simple constructor to use when creating a view from code.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Constructor that is called when inflating a view from XML.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @see #PullToRefreshListView(Context, AttributeSet, int)
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            The default style to apply to this view.
	 * @see #PullToRefreshListView(Context, AttributeSet)
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// don't initialize during design time
		if (!this.isInEditMode()) {
		

			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		
			mRefreshView = (RelativeLayout) mInflater.inflate(R.layout.pull_to_refresh_header, this, false);
			

			mRefreshState = TAP_TO_REFRESH;

			addHeaderView(mRefreshView);

			// The header is measured by hand because it has not been laid out yet, and its height
			// is needed now.
			measureView(mRefreshView);
			mRefreshViewHeight = mRefreshView.getMeasuredHeight();

			// hide the header above the top edge of the list
			setPadding(getPaddingLeft(), mRefreshViewHeight * -1, getPaddingRight(), getPaddingBottom());
			
			
			originalPadding = mRefreshView.getPaddingTop();
			

		


		}

	}
	
	public void setTextColor(int color) {
		TextView tw = (TextView) this.mRefreshView.findViewById(R.id.pull_to_refresh_text);
		tw.setTextColor(color);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);


	}

	/**
	 * Set the listener that will be notified when the list should be
	 * refreshed.
	 * 
	 * @param onRefreshListener
	 *            The refresh listener.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {

		mOnRefreshListener = onRefreshListener;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int y = (int) event.getY();
		boolean raiseSuper = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks that no start point has been recorded yet for this gesture.
			mLastMotionY = -1;
			deltaY = 0;
			
			resetHeader();
			
			break;
		case MotionEvent.ACTION_UP:
			// Header padding returns to its original value on release regardless of whether a
			// refresh fires.
			mRefreshView.setPadding(mRefreshView.getPaddingLeft(), originalPadding, mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
		
			// A refresh fires only if the list is still at the top and the pull passed the
			// threshold.
			if (getFirstVisiblePosition() == 0 && mRefreshState == RELEASE_TO_REFRESH) {
				
				prepareForRefresh();
				onRefresh();
				// The state returns to TAP_TO_REFRESH right away, so REFRESHING never outlasts
				// this event.
				resetHeader();
			}
			else {
				resetHeader();
		
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (getFirstVisiblePosition() == 0) {
				
				// The first move while the list is at the top sets the start point of the pull.
				if (mLastMotionY == -1) {
					mLastMotionY = y;
				} 

				deltaY = y - mLastMotionY;
				
				// Moving up above the start point cancels the pull and lets the list scroll
				// normally.
				if (deltaY < 0)
				{
					raiseSuper = true;
					deltaY = 0;
					mLastMotionY = -1;
					resetHeader();
					
				}
				else
				{
					// While pulling down the event is consumed so the list itself does not scroll.
					raiseSuper = false;
				}
				
				Log.w("xxxx", "deltaY=" + deltaY);

				
				if (mRefreshState != RELEASE_TO_REFRESH) {
					
					// Threshold is twice the header height; for example a 60 pixel header needs
					// more than 120 pixels of drag.
					if (deltaY > (mRefreshViewHeight * 2)) {
						mRefreshState = RELEASE_TO_REFRESH;					
					
					}
				}
				// On SDK 16 and lower the header moves the full drag distance, above that only
				// half, so a 200 pixel drag adds 100 pixels of padding.
				if (android.os.Build.VERSION.SDK_INT <= 16) {
				mRefreshView.setPadding(mRefreshView.getPaddingLeft(), originalPadding + deltaY, mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
				}
				else
				{
					mRefreshView.setPadding(mRefreshView.getPaddingLeft(), originalPadding + deltaY / 2, mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());	
				}
				
			} else {
				// Once the first item scrolls away the pull restarts, and the header collapses.
				mLastMotionY = -1;
			
				if (mRefreshState == RELEASE_TO_REFRESH)
				{
					Log.w("RESET2", "deltaY=" + deltaY);
					resetHeader();
				}
				
				mRefreshView.setPadding(mRefreshView.getPaddingLeft(), originalPadding, mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
			}
			
			
			

			break;
		}		
		// Returning true without calling super keeps the list from scrolling during a pull.
		return raiseSuper ? super.onTouchEvent(event) : true;
	}

	private void resetHeader() {
		// The state is only written when it differs.
		if (mRefreshState != TAP_TO_REFRESH) {
			mRefreshState = TAP_TO_REFRESH;


		}
	}

	/**
	 * Measures the header view, which the list does not measure by itself.
	 * 
	 * @param child
	 *            The view to measure.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Width spec built from a zero size parent; a height from layout params above 0 is used
		// exactly, otherwise the header measures at its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void prepareForRefresh() {	
	
		mRefreshState = REFRESHING;



	}

	public void onRefresh() {
		Log.d(TAG, "onRefresh");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/**
	 * Does nothing; the lastUpdated value is ignored.
	 */
	public void onRefreshComplete(CharSequence lastUpdated) {

	}

	/**
	 * Resets the list to a normal state after a refresh.
	 */
	public void onRefreshComplete() {
		Log.d(TAG, "onRefreshComplete");

		resetHeader();

		
		
		// If the refresh view is visible when loading completes, redraw the
		// list.
		if (mRefreshView.getBottom() > 0) {
			invalidateViews();
		
		}
	}

	public interface OnRefreshListener {
		/**
		 * Method called when the list should be refreshed.
		 * <p>
		 * A call to {@link PullToRefreshListView #onRefreshComplete()} is
		 * expected to indicate that the refresh has completed.
		 */
		public void onRefresh();
	}
}

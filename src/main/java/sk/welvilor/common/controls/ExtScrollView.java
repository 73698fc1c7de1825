/*
 * Horizontal scroll view that, on each scroll change or on request, tells an optional listener
 * whether its content is at the left end, the right end, or both, by comparing the last child's
 * width with its own width and scroll offset.
 */
package sk.welvilor.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ExtScrollView extends HorizontalScrollView {

	private ExtScrollViewScrollChangeListener _scrollListener;
	
	public ExtScrollView(Context context) {
		super(context);
	}
	
	public ExtScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public ExtScrollView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);    	
    }
    	
    public void setOnExtScrollViewScrollChangeListener(ExtScrollViewScrollChangeListener scrollListener)
    {
    	_scrollListener = scrollListener;
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	
        repaintScrollPosition();
        
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
    /**
     * If the content is no wider than the view, both ends report true. Example: a 500 px child in
     * a 200 px view at scrollX 300 gives diff 500 - (200 + 300) = 0, so end is true and start is
     * false.
     */
    public void repaintScrollPosition()
    {
       if (_scrollListener != null)
       {    	   
    	   boolean start = true;    	   
    	   boolean end = true;  
    	   
           // Needs at least one child; the last one is taken as the scrolled content.
           View view = getChildAt(getChildCount() - 1);

           if (view.getWidth() > this.getWidth()) {

             int diff = view.getWidth() - (this.getWidth() + this.getScrollX());
           
             start = this.getScrollX() == 0;    	                               
             end = diff == 0;
           }
    	   
    	   _scrollListener.onScrollChanged(start, end);
       }
    }

}

/*
 * Receives whether an ExtScrollView's content is at its left end, its right end, or both.
 */
package sk.welvilor.common.controls;

public interface ExtScrollViewScrollChangeListener {

	void onScrollChanged(boolean atTheLeftEnd, boolean atTheRightEnd);
}

/*
 * Stand-in for the cn.swu swipe-menu list library (not served): builds the menu of one row.
 */
package cn.swu.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}

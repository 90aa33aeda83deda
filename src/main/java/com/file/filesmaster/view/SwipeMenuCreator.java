package com.file.filesmaster.view;

/**
 * Fills the menu that a SwipeMenuListView row reveals when it is swiped left.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}

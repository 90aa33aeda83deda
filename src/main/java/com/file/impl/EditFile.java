/*
 * Callbacks that row views make to their host screen, each naming a row, photo or sub-folder by
 * position or id.
 */
package com.file.impl;

/**
 * What the rows of an editing screen hand to the screen that hosts them: AddFileActivity for the
 * rows of AddFileListAdapter, PersonalFileActivity for the sub-folder lists of its fragments.
 */
public interface EditFile {
	void edit(int position);

	/** Edits the sub-folder folderId, whose cover is path. */
	void edit(String folderId, String path);

	void del(int position);

	void delPic(int position);

	void delPics(int listPosition, int picPosition);

	void changeClose(int position);
}

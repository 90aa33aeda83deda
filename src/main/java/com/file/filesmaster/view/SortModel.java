package com.file.filesmaster.view;

/**
 * An entry of the A–Z list. The sub-folder lists declare a list of these but fill none: their
 * entries are entity.File, which carries the name and sort letter itself.
 */
public class SortModel {
}

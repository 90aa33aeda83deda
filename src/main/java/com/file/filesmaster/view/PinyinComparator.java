package com.file.filesmaster.view;

import com.file.filesmaster.entity.File;

import java.util.Comparator;

/**
 * Orders entries by their sort letter, "#" after Z, then by the pinyin of their names.
 */
public class PinyinComparator implements Comparator<File> {

	@Override
	public int compare(File a, File b) {
		boolean aOther = a.getSortLetters().equals("#"), bOther = b.getSortLetters().equals("#");
		if (aOther != bOther) {
			return aOther ? 1 : -1;
		}
		int byLetter = a.getSortLetters().compareTo(b.getSortLetters());
		if (byLetter != 0) {
			return byLetter;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSpelling(a.getName()).compareTo(parser.getSpelling(b.getName()));
	}
}

/*
 * The four counts are kept as strings and returned unparsed, so a caller doing arithmetic must
 * parse them and handle null or non-numeric text itself.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * An enterprise's file counts: in store (count1), out (count2), permanently out (count3) and
 * destroyed (count4).
 */
public class AllDangAn implements Serializable {
	private String count1;
	private String count2;
	private String count3;
	private String count4;
	public String getCount1() {
		return count1;
	}
	public String getCount2() {
		return count2;
	}
	public String getCount3() {
		return count3;
	}
	public String getCount4() {
		return count4;
	}
}

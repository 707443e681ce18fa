/*
 * Orders VipInfo entries by sort letter: "@" first, "#" last, all others by plain string order.
 */
package com.dradalia.util;

import com.dradalia.entity.VipInfo;

import java.util.Comparator;

/**
 * 用来对a-z排序
 */
public class PinyinComparator implements Comparator<VipInfo> {
	@Override
	public int compare(VipInfo o1, VipInfo o2) {
		int result = 1;;
		if (o1.getSortLetters() != null && o2.getSortLetters() != null) {
			// Equality is tested first, so two "@" or two "#" entries give 0 rather than -1.
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				result = 0;
			} else if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				result = -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				result = 1;
			} else {
				result = o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		} else {
			// Reached when a letter is null: a non-null letter sorts before a null one, and two
			// nulls compare equal.
			result = Boolean.compare(o1.getSortLetters() == null, o2.getSortLetters() == null);
		}
		return result;
	}

}

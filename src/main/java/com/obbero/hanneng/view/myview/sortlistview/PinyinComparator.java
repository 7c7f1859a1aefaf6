/*
 * Sorts contacts by letter string, with every "#" entry placed after all letters. Equal letters
 * compare as ties, and Collections.sort keeps ties in input order.
 */
package com.obbero.hanneng.view.myview.sortlistview;

import java.util.Comparator;

/**
 * 按首字母排序，A-Z在前，"#"（非字母开头）排在最后
 */
public class PinyinComparator implements Comparator<Content> {

	@Override
	public int compare(Content o1, Content o2) {
		if (o1.getLetter().equals(o2.getLetter())) {
			return 0;
		} else if ("#".equals(o1.getLetter())) {
			return 1;
		} else if ("#".equals(o2.getLetter())) {
			return -1;
		}
		return o1.getLetter().compareTo(o2.getLetter());
	}
}

package com.zt.email.linkperson;

import java.util.Comparator;

/**
 * 描述：按拼音首字母排序，# 排最后；首字母相同的按全拼
 */
public class PinyinComparator implements Comparator<PersonDto> {

	@Override
	public int compare(PersonDto o1, PersonDto o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			CharacterParser parser = CharacterParser.getInstance();
			return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
		} else if ("#".equals(o1.getSortLetters())) {
			return 1;
		} else if ("#".equals(o2.getSortLetters())) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}

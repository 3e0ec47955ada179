package com.telvetia.mt.util;

/**
 * Matches a search keyword inside a name, as the mention list filters room members: a keyword
 * letter that is a bare Hangul initial consonant matches any syllable starting with it.
 */
public class StringMatcher {

	private static final char[] INITIALS = {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

	public static boolean matches(String value, String keyword) {
		if (value == null || keyword == null) return false;
		String v = value.toLowerCase(), k = keyword.toLowerCase();
		for (int start = 0; start + k.length() <= v.length(); start++) {
			int i = 0;
			while (i < k.length() && same(v.charAt(start + i), k.charAt(i))) i++;
			if (i == k.length()) return true;
		}
		return false;
	}

	private static boolean same(char c, char key) {
		if (c == key) return true;
		if (c < 0xAC00 || c > 0xD7A3) return false;
		return INITIALS[(c - 0xAC00) / (21 * 28)] == key;
	}
}

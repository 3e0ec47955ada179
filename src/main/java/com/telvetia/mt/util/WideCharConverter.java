/*
 * Replaces a few Latin-1 symbols with the characters listed in the switch, either in a Spannable
 * for a TextView or in a plain String. Both methods copy the text into a StringBuilder and change
 * it in place by index.
 */
package com.telvetia.mt.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * 일부 특수문자를 WideChar(전각 문자)로 변환합니다.
 */
public class WideCharConverter {

    private WideCharConverter() {

    }

    /**
     * 들어온 글자를 widechar로 바꾸어줍니다. TextView에 Spannable을 생성하여 SetText해 줄때 사용합니다.
     * @param spannable 변환할 문자열
     * @return widechar로 바꾼 Spannable
     */
    public final static CharSequence toWideSpannable(SpannableStringBuilder spannable) {
        int codePoint = 0;
        // Copying into a StringBuilder keeps the characters but not the spans, so the returned
        // Spannable carries none of the input's styling.
        StringBuilder sb = new StringBuilder(spannable);
        for (int i = 0; i < sb.length(); i++) {
            codePoint = sb.codePointAt(i);
            switch (codePoint) {
                // WideChar로 바꿀 특수문자들을 여기에 Case로 추가합니다.
                case 166: /* ¦ */
                    // Each replacement is one UTF-16 unit, so the builder's length and the loop
                    // index stay aligned with the input.
                    sb.replace(i, i + 1, "|");
                    break;
                case 162: /* ¢ */
                    sb.replace(i, i + 1, "￠");
                    break;
                case 163: /* £ */
                    sb.replace(i, i + 1, "￡");
                    break;
                case 165: /* ¥ */
                    sb.replace(i, i + 1, "￥");
                    break;
                default:
                    break;
            }
        }

        Spannable.Factory factory = new Spannable.Factory();
        return factory.newSpannable(sb);
    }

    public final static String toWideString(String str) {
        StringBuilder sb = new StringBuilder(str);
        int codePoint = 0;
        // Bounding the loop by str.length() works because replacements never change the length.
        // Code points outside the switch, including surrogate pairs, pass through unchanged.
        for (int i = 0; i < str.length(); i++) {
            codePoint = sb.codePointAt(i);
            switch (codePoint) {
                // WideChar로 바꿀 특수문자들을 여기에 Case로 추가합니다.
                case 166: /* ¦ */
                    sb.replace(i, i + 1, "|");
                    break;
                case 162: /* ¢ */
                    sb.replace(i, i + 1, "￠");
                    break;
                case 163: /* £ */
                    sb.replace(i, i + 1, "￡");
                    break;
                case 165: /* ¥ */
                    sb.replace(i, i + 1, "￥");
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }
}

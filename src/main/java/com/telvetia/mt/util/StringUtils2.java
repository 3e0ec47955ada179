/*
 * Static string helpers for null-tolerant parsing and blank checks, number and phone formatting,
 * left and right padding, case-insensitive literal search and highlighting, and rendering inline
 * "*" and "!" markers into styled spans. The blank check (trimToEmpty, then isEmpty) treats null
 * and the literal text "null" as absent, and most other helpers go through it. The padding methods
 * share charCache: repeatChar stores a repeated-character string per pad char there and later
 * calls cut it to length. Search and highlight escape the query through the paired
 * regexSpecialChars and regexEscapedChars tables before compiling it, so the query is matched
 * literally.
 */
package com.telvetia.mt.util;

import android.content.Context;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {
    // repeated-character strings reused by the padding methods, indexed by the pad character
    private static final String charCache[] = new String[Character.MAX_VALUE];
    /**
     * Single-char pads longer than this skip repeatChar and use the char-array loop in the String
     * variants; since repeatChar doubles from one char, a cached string never grows past 8192
     * chars.
     */
    private static final int maxCachedPadLength = 8192;

    static {
        // Only the space is seeded; every other pad char gets its entry on first use in
        // repeatChar.
        charCache[' '] = " ";
    }

    /**
     * Slot order is phone, URL, e-mail; the URL pattern only accepts hosts ending in a listed
     * top-level domain.
     */
    public static final String[] linkPatterns = new String[]{
            "([0+]{1})([0-9]{1,2})([\\-\\.])?([0-9]{3,4})([\\-\\.])?([0-9]{3,4}[\\-\\.]?)?([0-9]{4})", // phone number
            "(([Hh][Tt][Tt][Pp][Ss]?)://|(([Ww][Ww][Ww][\\.]?)|([Mm]{1}[\\.])))?(?:[A-Za-z0-9\\-]+[\\.])+(?:(?:aero|arpa|asia|[Aa][CcDdEeFfGgIiLlMmNnOoQqRrSsTtUuWwXxZz])|(?:biz|[Bb][AaBbDdEeFfGgHhIiJjMmNnOoRrSsTtVvWwYyZz])|(?:cat|com|coop|[Cc][AaCcDdFfGgHhIiKkLlMmNnOoRrUuVvXxYyZz])|[Dd][EeJjKkMmOoZz]|(?:edu|[Ee][CcEeGgRrSsTtUu])|[Ff][IiJjKkMmOoRr]|(?:gov|[Gg][AaBbDdEeFfGgHhIiLlMmNnPpQqRrSsTtUuWwYy])|[Hh][KkMmNnRrTtUu]|(?:info|int|[Ii][DdEeLlMmNnOoQqRrSsTt])|(?:jobs|[Jj][EeMmOoPp])|[Kk][EeGgHhIiMmNnPpRrWwYyZz]|[Ll][AaBbCcIiKkTrSsTtUuVvYy]|(?:mil|mobi|museum|[Mm][AaCcDdEeGgHhKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz])|(?:name|net|[Nn][AaCcEeFfGgIiLlOoPpRrUuZz])|(?:org|om)|(?:pro|[Pp][AaEeFfGgHhKkLlMmNnRrSsTtWwYy])|qa|[Rr][EeOoSsUuWw]|[Ss][AaBbCcDdEeGgHhIiJjKkLlMmNnOoRrTtUuVvYyZz]|(?:tel|travel|[Tt][CcDdFfGgHhJjKkLlMmNnOoPpRrTtVvWwZz])|[Uu][AaGgKkSsYyZz]|[Vv][AaCcEeGgIiNnUu]|[Ww][FfSs])[0-9A-Za-z\\(\\)\\.:,\\-_/~#=%\\&\\?]{1,}", // URL
            "[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[_A-Za-z0-9-]+\\.?([A-Za-z0-9]{2,3})?\\.[A-Za-z]{2,3}" // e-mail
    };

    /**
     * Uses the same slot order as linkPatterns. Only the URL slot differs, and its pattern comes
     * from android.util.Patterns.
     */
    public static final String[] linkPatternsFallback = new String[]{
            "([0+]{1})([0-9]{1,2})([\\-\\.])?([0-9]{3,4})([\\-\\.])?([0-9]{3,4}[\\-\\.]?)?([0-9]{4})", // phone number
            Patterns.WEB_URL.pattern(),
            "[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[_A-Za-z0-9-]+\\.?([A-Za-z0-9]{2,3})?\\.[A-Za-z]{2,3}" // e-mail
    };

    /**
     * emphasisPatterns are built from these, so changing a marker changes what applyMarkup
     * recognises; "*" is regex-special and gets a backslash there, "!" does not.
     */
    public static final String[] markerChars = new String[]{
            "*",
            "!",
    };
    /**
     * Each pattern needs the opening marker, the shortest run on one line, a last char that is
     * neither a line break nor the marker, then the closing marker; "{0}" matches nothing. So
     * "*x*" matches, while "**" does not.
     */
    public static final String[] emphasisPatterns = new String[]{
            "\\" + markerChars[0] + "[^\\r\\n]{0}.*?[^\\r\\n\\" + markerChars[0] + "]\\" + markerChars[0], // *text*
            markerChars[1] + "[^\\r\\n]{0}.*?[^\\r\\n" + markerChars[1] + "]" + markerChars[1],            // !text!
    };

    /**
     * Paired by index with regexEscapedChars. The backslash, "[" and "]" come first so that the
     * escapes produced later, such as "[*]" and "\\(", are not escaped a second time.
     */
    public static final String[] regexSpecialChars = new String[]{
            "\\", "[", "]", "*", "+", "$", "|",
            "(", ")", "{", "}", "^", "?", "."
    };
    /**
     * Some specials are made literal with a character class such as "[*]" instead of a backslash;
     * both forms match the plain character.
     */
    public static final String[] regexEscapedChars = new String[]{
            "\\\\", "\\[", "\\]", "[*]", "[+]", "[$]", "[|]",
            "\\(", "\\)", "\\{", "\\}", "\\^", "\\?", "\\."
    };

    private StringUtils2() {
    }

    /**
     * highlights every case-insensitive occurrence of a query in a text
     */
    public static SpannableStringBuilder highlightText(Context ctx, CharSequence text, String pattern, int textColor, int bgColor) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Turns the query into a literal pattern, e.g. "a.b" becomes "a\\.b" so the dot no longer
        // matches any char.
        for (int i = 0; i < regexSpecialChars.length; i++) {
            if (pattern.contains(regexSpecialChars[i])) {
                pattern = pattern.replace(regexSpecialChars[i], regexEscapedChars[i]);
            }
        }
        // CASE_INSENSITIVE without UNICODE_CASE folds only ASCII letters.
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(ssb);

        // New span objects are made for every match, because setting the same span object again
        // moves it rather than adding a second one.
        while (m.find()) {
            ssb.setSpan(new ForegroundColorSpan(textColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new BackgroundColorSpan(bgColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static String formatPhoneNumber(String phoneNumber) {
        // Spaces and dashes go first, e.g. "010-1234 5678" becomes "01012345678"; only an
        // all-digit result reaches PhoneNumberUtils, so input with "+" or letters comes back
        // stripped but unformatted.
        String phoneTmp = phoneNumber.replaceAll(" ", "");
        if (phoneTmp.contains("-")) {
            phoneTmp = phoneTmp.replace("-", "");
        }
        if (phoneTmp.compareTo("") == 0) {
            return "";
        }

        if (!isNumeric(phoneTmp)) {
            return phoneTmp;
        }

        return PhoneNumberUtils.formatNumber(phoneTmp);
    }

    public static String truncateWithEllipsis(String value, int limit) {
        String finalStr = value;

        // ">=" means text exactly limit long still gets "..." appended, e.g. "abcd" with limit 4
        // gives "abcd...".
        if (value.length() >= limit) {
            char[] a = value.toCharArray();
            String tmp = value.substring(0, limit);
            int index = tmp.length() - 1;
            int count = 0;
            // count trailing chars without the 0x80 bit; an odd count drops one more char
            while (index >= 0 && ((a[index] & 0x80) != 0x80)) {
                ++count;
                index--;
            }
            // Example: "abcdef", limit 3 cuts to "abc"; all three chars lack the 0x80 bit, the
            // count of 3 is odd, so the result is "ab...".
            if (count % 2 > 0)
                tmp = tmp.substring(0, limit - 1);
            finalStr = tmp + "...";
        }
        return finalStr;
    }

    public static String toBoldHtml(String text) {
        // toString drops the bold styling, so the result is plain text with entities decoded, e.g.
        // "a &amp; b" becomes "a & b".
        return Html.fromHtml("<b>" + text + "</b>").toString();
    }

    public static boolean isTrue(String yesFlag) {
        // Exact, case-sensitive match: "y", "true" and null all give false; booleanToYN writes the
        // "Y" this reads back.
        if ("1".equals(yesFlag)) {
            return true;
        } else if ("Y".equals(yesFlag)) {
            return true;
        } else {
            return false;
        }
    }

    public static double toDoubleSafe(String str) {
        double retVal = 0;
        // null, "null", "" and unparsable text all give 0; Double.parseDouble accepts surrounding
        // whitespace, so " 1.5" gives 1.5.
        if (str != null && !str.equals("null") && !str.equals("")) {
            try {
                retVal = Double.parseDouble(str);
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    public static float toFloatSafe(String str) {
        float retVal = 0;
        if (str != null && !str.equals("null") && !str.equals("")) {
            try {
                retVal = Float.parseFloat(str);
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    public static int toInt(String str) {
        int retVal = 0;
        // Integer.parseInt rejects whitespace and overflow, so " 7" and "3000000000" both give 0.
        if (str != null && !str.equals("null") && !str.equals("")) {
            try {
                retVal = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    public static long toLong(String str) {
        long retVal = 0L;
        if (str != null && !str.equals("null") && !str.equals("")) {
            try {
                retVal = Long.parseLong(str);
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    public static String extractDigits(String str) {
        // Blank input is returned unchanged, so null stays null; otherwise only Character.isDigit
        // chars are kept, e.g. "(02) 555-01" becomes "0255501".
        if (isEmpty(str)) {
            return str;
        }
        StringBuffer _str = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char temp = str.charAt(i);
            if (Character.isDigit(temp)) {
                _str.append(temp);
            }
        }
        return _str.toString();
    }

    // blank after trimming and removing line breaks and "&nbsp;"; null and "null" count as blank
    public static boolean isEmpty(String str) {
        // trimToEmpty turns null and "null" into "" first, so the replacements below never see
        // null.
        str = StringUtils2.trimToEmpty(str);
        str = str.replaceAll("\r", "");
        str = str.replaceAll("\n", "");
        // The replacements also remove breaks and "&nbsp;" between others, so "&nbsp;\r\n&nbsp;"
        // is blank.
        str = str.replaceAll("&nbsp;", "");
        if (str.equals("")) {
            return true;
        }
        return false;
    }

    // a web address (Patterns.WEB_URL, the pattern linkPatternsFallback uses)
    public static boolean isUrl(String str) {
        // matches() needs the whole string to be a URL, so "see example.com" gives false.
        return str != null && Patterns.WEB_URL.matcher(str).matches();
    }

    public static boolean containsMatch(CharSequence cs, String queryString) {
        for (int i = 0; i < regexSpecialChars.length; i++) {
            if (queryString.contains(regexSpecialChars[i])) {
                queryString = queryString.replace(regexSpecialChars[i], regexEscapedChars[i]);
            }
        }
        // Same literal escaping as highlightText, but it stops at the first match and only reports
        // whether one exists.
        Pattern p = Pattern.compile(queryString, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(cs);
        return m.find();
    }

    public static boolean isNumeric(String str) {
        if (StringUtils2.isEmpty(str)) {
            return false;
        }
        // Only ASCII 0 to 9 pass after trimming: " 42 " is true, while "-5", "1.0" and "1,000" are
        // false.
        str = str.trim();
        char[] numChars = str.toCharArray();
        boolean result = false;
        int length = numChars.length;
        if (length <= 0) {
            return false;
        }
        for (int idx = 0; idx < length; idx++) {
            result = false;
            if (numChars[idx] >= '0' && numChars[idx] <= '9')
                result = true;
            else {
                return false;
            }
        }
        return result;
    }

    public static String padLeftWithSpaces(String inputString, int length) {
        return padLeftWithChar(inputString, length, ' ');
    }

    public static String padLeftWithChar(String inputString, int length, char e) {
        if (inputString == null) {
            return null;
        }
        // Example: "7" padded to 3 with '0' gives padLeftLen 2 and "007"; an input already at or
        // over length comes back as is.
        int padLeftLen = length - inputString.length();
        if (padLeftLen <= 0) {
            return inputString;
        } else if (padLeftLen > maxCachedPadLength) {
            return padLeftWithString(inputString, length, e + "");
        } else {
            return repeatChar(padLeftLen, e).concat(inputString);
        }
    }

    /**
     * leftpad 스트링
     */
    public static String padLeftWithString(String inputString, int length, String e) {
        if (inputString == null) {
            return null;
        }
        // A blank pad, which includes "null" and "&nbsp;", falls back to a single space.
        if (StringUtils2.isEmpty(e)) {
            e = " ";
        }
        int elen = e.length();
        int padLeftLen = length - inputString.length();
        if (padLeftLen <= 0) {
            return inputString;
        } else if (elen == 1 && padLeftLen <= maxCachedPadLength) {
            // A one-char pad goes back to padLeftWithChar so it can use the cache.
            return padLeftWithChar(inputString, length, e.charAt(0));
        } else if (padLeftLen == elen) {
            return e.concat(inputString);
        } else if (padLeftLen < elen) {
            // Pad longer than needed is cut from its start: "5", 3, "xyz" gives "xy5".
            return e.substring(0, padLeftLen).concat(inputString);
        } else {
            char[] chars = new char[padLeftLen];
            char[] pad = e.toCharArray();
            for (int idx = 0; idx < padLeftLen; idx++) {
                // The pad repeats cyclically: "5", 6, "ab" gives padLeftLen 5 and "ababa5".
                chars[idx] = pad[idx % elen];
            }
            return new String(chars).concat(inputString);
        }
    }

    /**
     * returns "0" for null or blank text
     */
    public static String nullToZero(String str) {
        // "null", "  " and "&nbsp;" also give "0", since isEmpty treats them as blank.
        return (str == null || StringUtils2.isEmpty(str)) ? "0" : str;
    }

    public static String nullToEmpty(String str) {
        // Only the exact lower-case text "null" is cleared; "NULL" is kept.
        return (str == null || str.equals("null")) ? "" : str;
    }

    public static String trimToEmpty(String str) {
        return nullToEmpty(str).trim();
    }

    /**
     * 숫자를 세자리마다 , 표시
     */
    public static String formatFloat(float num) {
        // Keeps at most two decimals in the default HALF_EVEN rounding and drops trailing zeros:
        // 1234.5f gives "1,234.5", 0.125f gives "0.12".
        return new DecimalFormat("#,###.##").format(num);
    }

    public static String formatLong(long num) {
        // 1234567 gives "1,234,567"; negatives keep their sign, e.g. "-1,234".
        return new DecimalFormat("#,###").format(num);

    }

    private static String repeatChar(int length, char e) {
        String segString = charCache[e];
        if (segString == null) {
            segString = e + "";
        }

        // Doubling until long enough: for length 5 from " ", the string grows 1, 2, 4, 8, the
        // 8-char string is cached and 5 chars are returned.
        while (segString.length() < length) {
            segString = segString.concat(segString);
        }

        charCache[e] = segString;
        return segString.substring(0, length);
    }

    /* right pad */

    public static String padRightWithSpaces(String inputString, int length) {
        return padRightWithChar(inputString, length, ' ');
    }

    public static String padRightWithChar(String inputString, int length, char e) {
        if (inputString == null) {
            return null;
        }
        int padRightLen = length - inputString.length();
        if (padRightLen <= 0) {
            return inputString;
        } else if (padRightLen > maxCachedPadLength) {
            return padRightWithString(inputString, length, e + "");
        } else {
            return inputString.concat(repeatChar(padRightLen, e));
        }
    }

    /**
     * rightpad 스트링
     */
    public static String padRightWithString(String inputString, int length, String e) {
        if (inputString == null) {
            return null;
        }
        if (StringUtils2.isEmpty(e)) {
            e = " ";
        }
        int elen = e.length();
        int padRightLen = length - inputString.length();
        if (padRightLen <= 0) {
            return inputString;
        } else if (elen == 1 && padRightLen <= maxCachedPadLength) {
            // As on the left side, a one-char pad goes through padRightWithChar and its cache.
            return padRightWithChar(inputString, length, e.charAt(0));
        } else if (padRightLen == elen) {
            return inputString.concat(e);
        } else if (padRightLen < elen) {
            return inputString.concat(e.substring(0, padRightLen));
        } else {
            char[] chars = new char[padRightLen];
            char[] pad = e.toCharArray();
            for (int idx = 0; idx < padRightLen; idx++) {
                // Example: "5", 6, "ab" gives padRightLen 5 and "5ababa".
                chars[idx] = pad[idx % elen];
            }
            return inputString.concat(new String(chars));
        }
    }

    public static SpannableStringBuilder applyMarkup(Context ctx, boolean applySizeChange, int defaultSizeDp, int markupColorId, CharSequence text) {
        SpannableStringBuilder postRendered = new SpannableStringBuilder(text);
        for (int idx = 0; idx < emphasisPatterns.length; idx++) {
            Pattern p = Pattern.compile(emphasisPatterns[idx]);
            // The matcher gets a fresh snapshot for each pattern, so the "!" pass sees text
            // already stripped of "*" markers, and cumDelta restarts at 0.
            Matcher m = p.matcher(postRendered.toString());
            // The matcher reads a copy of the text, and each stripped match removes two chars, so
            // cumDelta shifts the matcher's later offsets back by 2 for every earlier match.
            int cumDelta = 0;
            while (m.find()) {
                int preSelStart = m.start() + cumDelta;
                // postSelLength is the index of the closing marker; for "a *bo* c" the match is
                // [2,6), so preSelStart is 2, postSelLength is 5 and the content is [3,5), "bo".
                int postSelLength = m.end() - 1 + cumDelta;
                int postSelStart = preSelStart + 1;

                // trimmed content length <= 0
                if (StringUtils2.isEmpty(postRendered.subSequence(postSelStart, postSelLength).toString().trim())) {
                    // Blank content such as "* *" keeps its markers; nothing is deleted, so
                    // cumDelta stays unchanged.
                    continue;
                }

                // Spans first cover the markers as well, [2,6) in the example; the deletions below
                // shrink them to [2,4), exactly "bo".
                postRendered.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        preSelStart,
                        postSelLength + 1, // plus one
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                postRendered.setSpan(
                        new ForegroundColorSpan(ctx.getResources().getColor(markupColorId)),
                        preSelStart,
                        postSelLength + 1, // plus one
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // Only "!" text (idx 1) gets the size span, sized from defaultSizeDp through
                // AppInfo.dpToPx.
                if (applySizeChange && idx == 1) {
                    postRendered.setSpan(
                            new AbsoluteSizeSpan(AppInfo.dpToPx(ctx, defaultSizeDp)),
                            preSelStart,
                            postSelLength + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
                postRendered.delete(preSelStart, postSelStart);   // prefix
                // After the prefix is gone the closing marker has moved left by one to
                // postSelLength - 1, so "a *bo* c" ends as "a bo c".
                postRendered.delete(postSelLength - 1, postSelLength);   // suffix
                cumDelta -= 2;
            }
        }

        return postRendered;
    }

    public static String booleanToYN(boolean bool) {
        return bool ? "Y" : "N";
    }

    public static boolean isBlank(String str) {
        // Unlike isEmpty, the text "null" and "&nbsp;" are not blank here; only null and
        // whitespace are.
        return str == null || str.trim().isEmpty();
    }

    // true when any character takes more than one byte (non-ASCII), e.g. Hangul
    public static boolean hasMultiByteChars(String str) {
        for (int i = 0; i < str.length(); i++) {
            // Checks UTF-16 chars, so an empty string gives false.
            if (str.charAt(i) > 0x7F) {
                return true;
            }
        }
        return false;
    }
}

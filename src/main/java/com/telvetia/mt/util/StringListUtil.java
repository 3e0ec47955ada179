/*
 * Turns a delimited string into distinct entries and rebuilds it with the separator, and also
 * dedupes and sorts ArrayLists. Each string method splits with the separator used as a regex
 * inside optional whitespace, drops duplicates through a HashSet, and sorts in natural String
 * order where asked. It then skips empty entries and entries equal to the separator before
 * joining. All methods are static and share no state.
 */
package com.telvetia.mt.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class StringListUtil {


    private StringListUtil() {

    }

    /**
     * concatenate another list and return its unique sorted list
     * @param list List String to concatenate (comma separated)
     * @param split String Token Separator
     * @param adds Array to concatenate
     * @return Unique sorted String (comma separated)
     */
    public static String joinUnique(String list, final String split, final int[] adds) {

        if (StringUtils2.isEmpty(list)) {
            list = "";
        }

        for (int value : adds) {
            // Added values are always joined with a comma, whatever split is, so they come apart
            // only when split matches a comma. Example: list "3, 1", split ",", adds {2, 1} gives
            // "3, 1,2,1", then "1,2,3".
            list += "," + value;
        }

        // split is part of a regex, so a separator such as "|" or "." is read as a regex
        // metacharacter, not as literal text.
        String[] strList = list.split("\\s*" + split + "\\s*");

        List<String> tempList = Arrays.asList(strList);
        HashSet hs = new HashSet(tempList);
        ArrayList strArr = new ArrayList(hs);
        // Sorting compares text, not numbers, so "10" comes before "2".
        Collections.sort(strArr);
        String[] uniqueStr =  (String[])strArr.toArray(new String[strArr.size()]);

        StringBuffer buffer = new StringBuffer();
        for (int idx = 0; idx < uniqueStr.length; idx++) {

            // An empty or null list becomes "", so the first added value leaves a leading empty
            // token that is dropped here.
            if (StringUtils2.isEmpty(uniqueStr[idx])) {
                continue;
            }

            if (split.equals(StringUtils2.nullToEmpty(uniqueStr[idx]))) {
                continue;
            }

            buffer.append(uniqueStr[idx]);
            buffer.append(split);
        }

        String newList = buffer.toString();
        // Without this guard, substring(0, -1) would throw when every entry was skipped.
        if (newList.isEmpty()) {
            return newList;
        }
        // Cuts one character, which is the whole trailing separator when the separator is one
        // character long, such as a comma.
        return newList.substring(0, newList.length() - 1);
    }

    /**
     * Return Sorted List
     * @param list ArrayList to sort
     * @return Sort Order ArrayList
     */
    public static ArrayList sortedUnique(ArrayList list) {
        HashSet hs = new HashSet(list);
        ArrayList strArr = new ArrayList(hs);
        // Elements must be mutually Comparable. A null element or mixed types make the sort throw.
        Collections.sort(strArr);

        return strArr;
    }

    /**
     * Return Sorted List with Descending Order
     * @param list ArrayList to sort with descending order
     * @return Sort descending Order ArrayList
     */
    public static ArrayList sortedUniqueDescending(ArrayList list) {
        HashSet hs = new HashSet(list);
        ArrayList strArr = new ArrayList(hs);
        // Same as sortedUnique but in reverse natural order, so "b" comes before "a".
        Collections.sort(strArr, Collections.reverseOrder());

        return strArr;
    }

    /**
     * Remove excluded value from string set list
     * @param list String set list (comma separated values)
     * @param split String Token separator
     * @param excluded exclusive expression
     * @return String set list (excluded split expression, exclusive expression)
     */
    public static String joinExcluding(String list, final String split, final int excluded) {

        if (StringUtils2.isEmpty(list)) {
            // Unlike joinUnique, empty input returns null here, not "".
            return null;
        }

        String[] strList = list.split("\\s*" + split + "\\s*");

        List<String> tempList = Arrays.asList(strList);
        HashSet hs = new HashSet(tempList);
        ArrayList strArr = new ArrayList(hs);
        Collections.sort(strArr);
        String[] uniqueStr =  (String[])strArr.toArray(new String[strArr.size()]);

        StringBuffer buffer = new StringBuffer();
        for (int idx = 0; idx < uniqueStr.length; idx++) {
            if (StringUtils2.isEmpty(uniqueStr[idx])) {
                continue;
            }

            if (split.equals(StringUtils2.nullToEmpty(uniqueStr[idx]))) {
                continue;
            }

            // The entry is compared to excluded as a parsed number, not as text.
            if (StringUtils2.toInt(uniqueStr[idx]) == excluded) {
                continue;
            }

            buffer.append(uniqueStr[idx]);
            buffer.append(split);
        }

        String result = buffer.toString();

        if (!StringUtils2.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Returns entries that are distinct, sorted and free of the surrounding whitespace.
     */
    public static String[] splitUniqueSorted(String list, final String split) {

        if(StringUtils2.isEmpty(list)) {
            return null;
        }

        String[] strList = list.split("\\s*" + split + "\\s*");

        List<String> tempList = Arrays.asList(strList);
        HashSet hs = new HashSet(tempList);
        ArrayList strArr = new ArrayList(hs);
        Collections.sort(strArr);

        String[] uniqueStr =  (String[])strArr.toArray(new String[strArr.size()]);

        StringBuffer buffer = new StringBuffer();
        for(int idx = 0 ; idx < uniqueStr.length ; idx++) {
            if(StringUtils2.isEmpty(uniqueStr[idx])) {
                continue;
            }

            if(split.equals(StringUtils2.nullToEmpty(uniqueStr[idx]))) {
                continue;
            }

            buffer.append(uniqueStr[idx]);
            buffer.append(split);
        }

        String newList = buffer.toString();
        // If every entry was skipped, newList is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException. The join is split again on split, used as a regex.
        return newList.substring(0, newList.length() - 1).split(split);
    }

    public static String[] splitUnique(String list, final String split) {

        if(StringUtils2.isEmpty(list)) {
            return null;
        }

        String[] strList = list.split("\\s*" + split + "\\s*");

        List<String> tempList = Arrays.asList(strList);
        HashSet hs = new HashSet(tempList);
        // No sort, so entries come out in HashSet iteration order, not in input order.
        ArrayList strArr = new ArrayList(hs);

        String[] uniqueStr =  (String[])strArr.toArray(new String[strArr.size()]);

        StringBuffer buffer = new StringBuffer();
        for(int idx = 0 ; idx < uniqueStr.length ; idx++) {
            if(StringUtils2.isEmpty(uniqueStr[idx])) {
                continue;
            }

            if(split.equals(StringUtils2.nullToEmpty(uniqueStr[idx]))) {
                continue;
            }

            buffer.append(uniqueStr[idx]);
            buffer.append(split);
        }

        String newList = buffer.toString();
        return newList.substring(0, newList.length() - 1).split(split);
    }
}

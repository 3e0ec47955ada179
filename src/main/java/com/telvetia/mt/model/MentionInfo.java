package com.telvetia.mt.model;

/**
 * A mention being typed: the range of "@keyword" in the input text and the keyword after the "@".
 */
public class MentionInfo {
    private final int start;
    private final int end;
    private final String keyword;

    public MentionInfo(int start, int end, String keyword) {
        this.start = start;
        this.end = end;
        this.keyword = keyword;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getKeyword() {
        return keyword;
    }
}

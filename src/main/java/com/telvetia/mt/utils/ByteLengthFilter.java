package com.telvetia.mt.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * Limits an input to a number of bytes in the given charset: input that would pass the limit is cut
 * to what still fits.
 */
public class ByteLengthFilter implements InputFilter {
    private final int maxBytes;
    private final String charset;

    public ByteLengthFilter(int maxBytes, String charset) {
        this.maxBytes = maxBytes;
        this.charset = charset;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        int room = maxBytes - bytes(kept);
        CharSequence added = source.subSequence(start, end);
        if (bytes(added.toString()) <= room) {
            return null;
        }
        int cut = added.length();
        while (cut > 0 && bytes(added.subSequence(0, cut).toString()) > room) {
            cut--;
        }
        return added.subSequence(0, cut);
    }

    private int bytes(String text) {
        try {
            return text.getBytes(charset).length;
        } catch (UnsupportedEncodingException e) {
            return text.length();
        }
    }
}

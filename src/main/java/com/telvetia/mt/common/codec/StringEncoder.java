package com.telvetia.mt.common.codec;

import android.util.Base64;

/**
 * Reads back the bytes of Base64 text written by ByteEncoder.
 */
public class StringEncoder {

    public byte[] decode(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}

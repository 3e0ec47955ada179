package com.telvetia.mt.common.codec;

import android.util.Base64;

/**
 * Writes bytes as Base64 text (PasswordHasher's stored key and salt).
 */
public class ByteEncoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

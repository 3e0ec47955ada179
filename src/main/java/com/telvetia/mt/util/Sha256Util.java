/*
 * Computes SHA-256 digests of files, streams and byte arrays and turns them into lowercase hex
 * strings. The file variants open and close the file and reuse digestStream. The string variants
 * encode text to bytes and reuse hexDigestOfBytes, which goes through sha256.
 */
package com.telvetia.mt.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 유틸리티 클래스
 * 
 * <P> SHA-256 해쉬 및 SHA-256으로 해쉬한 값을 16진수 문자열로 변환해주는 유틸리티 클래스입니다.
 * 
 * <pre>
 * 사용예:
 * byte[] bytes = {1,2,3,4,5};
 * String digest = Sha256Util.hexDigestOfBytes(bytes);
 * </pre>
 * 
 */
public class Sha256Util {

    private static final String ALGORITHM = "SHA-256";

    public static byte[] digestFile(File file) throws IOException {
    	BufferedInputStream fstream = null;
    	try {
    		fstream = new BufferedInputStream(new FileInputStream(file));
    		// The file stream is closed in finally even if hashing throws. Close errors are
    		// swallowed, so a read error is the one the caller sees.
    		return digestStream(fstream);
    	} finally {
    		if (fstream != null) {
    			try {
    				fstream.close();
    			} catch (IOException ignore) {}
    		}
    	}
    }

    /**
     * Reads in 1024-byte chunks until end of stream and leaves the stream open for the caller. An
     * empty stream yields the digest of no input.
     */
    public static byte[] digestStream(InputStream stream) throws IOException {
        try {
            MessageDigest m = MessageDigest.getInstance(ALGORITHM);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                m.update(buffer, 0, read);
            }
            return m.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] sha256(byte[] bytes) {
        try {
            MessageDigest m = MessageDigest.getInstance(ALGORITHM);

            return m.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hexDigestFile(File file) throws IOException {
        byte[] digest = digestFile(file);
        StringBuffer digestSb = new StringBuffer(2 * digest.length);
        for (int i = 0; i < digest.length; i++) {
            // Each byte becomes two lowercase hex digits, high nibble first. Byte 0xAB is -85 in
            // Java; & 0xf0 then >> 4 gives 10, written 'a', and & 0x0f gives 11, written 'b'. The
            // masks keep the sign out, and 32 bytes give 64 characters.
            digestSb.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
            digestSb.append(Integer.toString(digest[i] & 0x0f, 16));
        }
        return digestSb.toString();
    }

    public static String hexDigestStream(InputStream stream) throws IOException {
        byte[] digest = digestStream(stream);
        StringBuffer digestSb = new StringBuffer(2 * digest.length);
        for (int i = 0; i < digest.length; i++) {
            digestSb.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
            digestSb.append(Integer.toString(digest[i] & 0x0f, 16));
        }
        return digestSb.toString();
    }

    public static String hexDigestOfString(String s) {
        // Uses the platform default charset, so the same text can give different bytes on
        // differently configured devices. hexDigestOfStringCharset takes the charset explicitly.
        return hexDigestOfBytes(s.getBytes());
    }

    public static String hexDigestOfStringCharset(String s, String charset) throws UnsupportedEncodingException {
        return hexDigestOfBytes(s.getBytes(charset));
    }

    public static String hexDigestOfBytes(byte[] bytes) {
        byte[] digest = sha256(bytes);
        StringBuffer digestSb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            digestSb.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
            digestSb.append(Integer.toString(digest[i] & 0x0f, 16));
        }
        return digestSb.toString();
    }
    
}

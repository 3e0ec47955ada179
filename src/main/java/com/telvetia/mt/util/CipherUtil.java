package com.telvetia.mt.util;

/**
 * 암호화 복호화 유틸리티 클래스
 * 
 * <P> 스트링 데이터의 암/복호화를 수행합니다.
 * 
 * <pre>
 * 사용예:
 * String sample = "테스트 데이터";
 * String key    = "abcdefgh12345678";
 * String enc    = CipherUtil.encrypt(key, sample);
 * String dec    = CipherUtil.decrypt(key, enc);
 * </pre>
 * 
 */
public class CipherUtil {

    /**
     * Both methods delegate to Crypto. decrypt needs the same key that encrypt was given.
     */
    public static String encrypt(String key, String s) throws Exception {        
        return Crypto.encrypt(s, key);
    }
    
    public static String decrypt(String key, String s) throws Exception {        
        return Crypto.decrypt(s, key);
    }
    
}

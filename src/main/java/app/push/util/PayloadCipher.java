package app.push.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Push payload를 DB에 저장할 때 AES(CBC)로 암호화한다.
 * 키는 주어진 문자열의 SHA-256 앞 16바이트이며, 결과는 IV 16바이트 뒤에 암호문을 붙여 Base64로 인코딩한다.
 */
public class PayloadCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private PayloadCipher() {
    }

    public static String encrypt(String key, String plainText) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, makeKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encodedText) throws Exception {
        byte[] data = Base64.decode(encodedText, Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, makeKey(key), new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
        byte[] decrypted = cipher.doFinal(data, 16, data.length - 16);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec makeKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}

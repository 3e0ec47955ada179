/*
 * Creates and checks salted, iterated SHA-256 password hashes. createHash draws an 8-byte salt,
 * derives a key through deriveKey and returns key and salt encoded as strings. verifyHash decodes
 * a stored key and salt, derives again with the same iteration count and compares the bytes.
 */
package com.telvetia.mt.util;

import com.telvetia.mt.common.codec.ByteEncoder;
import com.telvetia.mt.common.codec.StringEncoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class PasswordHasher {
	// The higher the number of iterations the more 	
 	// expensive computing the hash is for us  
	// and also for an attacker.  
	private static final int ITERATIONS = 1000;

    public static boolean verifyHash(String password, String key, String salt) throws IOException, NoSuchAlgorithmException {
    	byte[] nKey = toBytes(key);
    	byte[] nSalt = toBytes(salt);
    	
    	// Same derivation as createHash, so a stored pair matches only with the password and
    	// iteration count it was created with.
    	byte[] generatedToken = deriveKey(ITERATIONS, password, nSalt);
    	
	    if (Arrays.equals(generatedToken, nKey)) {
	     	return true;
	    } else {
	     	return false;
	    }
   	}

    private static byte[] toBytes(String value) throws IOException {
        return new StringEncoder().decode(value);
    }
    
    private static String encodeBytes(byte[] data) {
        return new ByteEncoder().encode(data);
    }
    
	/**
	 * Returns {key, salt}, or null when StringUtils2.isEmpty rejects the password.
	 */
	public static String[] createHash (String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
	    if (StringUtils2.isEmpty(password)) {
	    	return null;
	    }

	    String[] returnValue = new String[2];
	
    	SecureRandom srand = SecureRandom.getInstance("SHA1PRNG");
    	
    	// Salt generation 64 bits long
    	byte[] salt = new byte[8];
    	srand.nextBytes(salt);
    	
    	returnValue[0] = encodeBytes(deriveKey(ITERATIONS, password, salt));
    	returnValue[1] = encodeBytes(salt);
    	
    	return returnValue;
	}
	
	/**
	 * The first digest covers the salt followed by the UTF-8 password. The 32-byte result is then
	 * rehashed iterations times, so with 1000 that is 1001 SHA-256 rounds in all, and the output
	 * is always 32 bytes.
	 */
	private static byte[] deriveKey(int iterations, String password, byte[] salt) 
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.reset();
		digest.update(salt);

		byte[] input = digest.digest(password.getBytes("UTF-8"));
		for (int i = 0; i < iterations; i++) {       
			digest.reset();       
			input = digest.digest(input);
    	}
		
		return input;
	}
}

/*
 * An exception carrying a public integer code and message, built directly or through the static of
 * factories; forms without a message use "".
 */
package com.telvetia.mt.error;

public class CodedException extends Exception {
    public int code;
    public String message;

    public static CodedException of(int errorCode) {
        return of(errorCode, "");
    }

    public static CodedException of(int errorCode, String message) {
        return new CodedException(errorCode, message);
    }

    public CodedException(int code) {
        this(code, "");
    }

    public CodedException(int code, String message) {
        this.code = code;
        this.message = message;
    }


    @Override
    public String getMessage() {
        // For example message "x" with code 5 gives "x[5]".
        return message + "[" + code + "]";
    }
}

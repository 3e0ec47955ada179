package com.telvetia.mt.database;

/**
 * 로컬 DB 작업 실패를 알리는 예외. 원인 예외를 감싼다.
 */
public class DbException extends Exception {

    public DbException() {
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}

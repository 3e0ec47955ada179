package com.telvetia.mt.database;

import com.telvetia.mt.common.exception.AppException;

/**
 * Thrown by the local database DAOs, wrapping the underlying exception.
 */
public class DbException extends AppException {

	public DbException() {
	}

	public DbException(Exception e) {
		super(e);
	}
}

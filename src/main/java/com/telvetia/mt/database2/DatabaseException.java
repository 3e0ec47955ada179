/*
 * Unchecked-or-checked exception type (per AppException) that the database helper throws when
 * starting or committing a transaction fails; every constructor forwards to AppException.
 */
package com.telvetia.mt.database2;

public class DatabaseException extends com.telvetia.mt.common.exception.AppException {

	private static final long serialVersionUID = -3782361917981504924L;
	public DatabaseException() {		
	}
	public DatabaseException(String error) {
		super(error);
	}
	public DatabaseException(Exception e){
		super(e);
	}
	public DatabaseException(String error,Exception e){
		super(error,e);
	}
}

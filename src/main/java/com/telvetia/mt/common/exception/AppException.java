package com.telvetia.mt.common.exception;

/**
 * Base checked exception of the app: wraps the cause and carries a message set where it was caught.
 */
public class AppException extends RuntimeException {

	private String errorMessage;

	public AppException() {
	}

	public AppException(String error) {
		super(error);
	}

	public AppException(Exception e) {
		super(e);
	}

	public AppException(String error, Exception e) {
		super(error, e);
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String getMessage() {
		return errorMessage != null ? errorMessage : super.getMessage();
	}
}

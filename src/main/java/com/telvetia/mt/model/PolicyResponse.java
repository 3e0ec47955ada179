package com.telvetia.mt.model;

/**
 * 단말 관리(MDM) 서버의 정책 잠금/해제 응답.
 */
public class PolicyResponse {
    public boolean success;
    public String message;
}

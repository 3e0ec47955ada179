package com.telvetia.mt.utils;

/**
 * 비동기 작업 결과 전달. 실패는 오류 코드로 알린다.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int code);
}

package com.telvetia.mt.net.tas.module

/**
 * isSuccess treats only status 0 as success. All error codes are negative.
 */
const val SUCCESS = 0

// 요청 메시지 보낼 때 잘못된 형식을 가진 경우 발생
const val ERROR_REQUEST_PARSE = -1000

// 프로토콜 정의서에 정의된 위치에 성공 코드 값이 없을 경우
const val ERROR_RESPONSE_PARSE = -1001

// request/response 페어가 아닌 메시지를 수신했을 경우 (예, push메시지를 전송해 주지 않은 경우 받을 수 있음
const val ERROR_UNKNOWN_RESPONSE = -1002
const val ERROR_CONNECTION_CLOSED = -1003 // 연결을 정상적으로 해제된 경우
const val ERROR_CONNECT_EXCEPTION = -1005 // 비 정상적인 소켓 연결 끊김, 시간 초과 외 기타
/**
 * processResponse uses -1006 as a literal fallback when no status is found.
 */
const val ERROR_CONNECT_FAIL = -1006 // 소켓 연결에 실패한 경우
const val ERROR_UNKNOWN_EXCEPTION = -1007 // 정의되지 않은 알 수 없는 예외가 발생한 경우. 일반적으로 소스에 예외처리가 정의되지 않는 경우임. 이 경우에도 연결을 끊음
const val ERROR_RESPONSE_TIME_OUT = -1008

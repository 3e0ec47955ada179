package com.telvetia.mt.dto.push;

/**
 * 알림 메시지(W2P_TALK_NOTI)에 붙은 파일 하나: 종류, 원본 이름, 다운로드 경로와 크기, 만료 시각.
 */
public class NotiItem {
    public short contentType;
    public String originFileName = "";
    public String filePath = "";
    public String fileSize = "";
    public String pcDownUrl = "";
    public String fileValidDuration = "";
}

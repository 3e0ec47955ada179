package com.telvetia.mt.f.inbox;

/**
 * 앨범함 앨범. 대화방에 앨범 등록 메시지를 만들 때 제목과 앨범 아이디를 쓴다.
 */
public class InboxInfo {
    public String title = "";
    public int infoId;
}

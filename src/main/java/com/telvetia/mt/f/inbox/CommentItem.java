package com.telvetia.mt.f.inbox;

/**
 * 앨범 파일의 댓글 (BD_USR450 목록, BD_USR451 등록).
 */
public class CommentItem {
    public int commentSeq;
    public String userName = "";
    public String userTitle = "";
    public String profileImageUrl = "";
    public String createDate = "";
    public String content = "";
}

package com.telvetia.mt.f.inbox;

/**
 * One page of a document shown by the document viewer: which attachment and page is asked for
 * (CMVIEWDOC, the letter TDV request) and what came back (page count, current page, the page's
 * image data).
 */
public class AttachmentDto {
	public int attachmentSeq;
	public int page;
	public int initialPage;
	public int totalPage;
	public int currentPage;
	public byte[] data;
}

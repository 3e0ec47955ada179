/*
 * Wraps a ChatMessage for a talk request, together with a page size that defaults to 100, an error
 * text and a retry count.
 */
package com.telvetia.mt.model.letterdata;


public class TalkRequest {
    public ChatMessage message;
    public int pageSize = 100;
    public String error;
    public int retryCount;
}

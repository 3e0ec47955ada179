package com.telvetia.mt.model.talk;

/**
 * A recently sent emoticon or sticker, or the delete button placed after them in the recent list.
 */
public class RecentSticker {
	public int idx;
	public int categoryCode;
	public int type;
	public String contents;
	public int resourceId;
	public int resizeResourceId;
	public int stringResourceId;
	public boolean isVisible;

	public int resId;
	public int pressedResId;
	public boolean isDeleteButton;
}

/*
 * Pointer position, size, color, shape and sender for one page of a meeting attachment. syncDraw
 * sends it, and pointer pushes deliver it to the session. It offers a field-by-field copy and a
 * sender name that is never null.
 */
package com.telvetia.mt.sync.model;

import com.google.gson.annotations.SerializedName;

public class Pointer {
	public static final int POINTER_SHAPE_1 = 1;
	public static final int POINTER_SHAPE_2 = 2;
	public static final int POINTER_SHAPE_3 = 3;

	@SerializedName("mtngId")
	public int mtngId;

	@SerializedName("attachId")
	public int attachId;

	@SerializedName("page")
	public int page;

	@SerializedName("pointerX")
	public float pointerX;

	@SerializedName("pointerY")
	public float pointerY;

	@SerializedName("pointerSize")
	public int pointerSize;

	@SerializedName("pointerColor")
	public int pointerColor;

	@SerializedName("pointerShape")
	public int pointerShape;

	@SerializedName("senderName")
	public String senderName;

	@SerializedName("senderPosition")
	public String senderPosition;

	public int extra;

	/**
	 * Copies every field one by one, including extra; the two string fields point to the same
	 * String objects as the source.
	 */
	public Pointer copy() {
		Pointer newInstance = new Pointer();
		newInstance.page = this.page;
		newInstance.mtngId = this.mtngId;
		newInstance.attachId = this.attachId;
		newInstance.pointerX = this.pointerX;
		newInstance.pointerY = this.pointerY;
		newInstance.pointerSize = this.pointerSize;
		newInstance.pointerColor = this.pointerColor;
		newInstance.pointerShape = this.pointerShape;
		newInstance.extra = this.extra;
		newInstance.senderName = this.senderName;
		newInstance.senderPosition = this.senderPosition;
		return newInstance;
	}

	public String getSenderName() {
		// Returns an empty string in place of null, so callers can use the name without a check.
		return senderName == null ? "" : senderName;
	}
}

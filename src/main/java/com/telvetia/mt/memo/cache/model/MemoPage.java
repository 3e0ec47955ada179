/*
 * Holds one memo's text, style and position, with a bounds rectangle centered on the position and
 * reaching halfWidth and halfHeight each way. setSize must come before setPosition or moveTo,
 * since only those two recompute bounds.
 */
package com.telvetia.mt.memo.cache.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.telvetia.mt.util.Logger;

/**
 * Memo board cache bean.
 *
 */
public class MemoPage {
	public Point position;
	public String text;
	public int color, lineWidth, fontSize, halfWidth, halfHeight;
	public Rect bounds;

	/**
	 * Makes new Point and Rect objects so the copy moves on its own; position and bounds must
	 * already be set.
	 */
	public MemoPage copy() {
		MemoPage returnPage = new MemoPage();
		returnPage.position = new Point(position.x, position.y);
		returnPage.text = text;
		returnPage.color = color;
		returnPage.lineWidth = lineWidth;
		returnPage.fontSize = fontSize;
		returnPage.bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
		returnPage.halfWidth = halfWidth;
		returnPage.halfHeight = halfHeight;
		return returnPage;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getColor() {
		return color;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public String getText() {
		return text;
	}

	public Point getPosition() {
		return position;
	}

	/**
	 * Moves in place, so Point and Rect references handed out earlier follow; with half size 60 by
	 * 40, moving to (100,100) gives bounds (40,60,160,140).
	 */
	public void moveTo(int x, int y) {
		position.x = x;
		position.y = y;
		bounds.left = x - halfWidth;
		bounds.top = y - halfHeight;
		bounds.right = x + halfWidth;
		bounds.bottom = y + halfHeight;
	}

	public void setSize(int bw, int bh) {
		Logger.debug("memo", "setBH, bw, bh : " + bw + ", " + bh);
		halfWidth = bw;
		halfHeight = bh;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setText(String text) {
		// Null and empty text are both stored as an empty string.
		if (TextUtils.isEmpty(text)) {
			this.text = "";
		} else {
			this.text = text;
		}
	}

	/**
	 * Replaces position and bounds with new objects, unlike moveTo.
	 */
	public void setPosition(int x, int y) {
		if (position != null) {
			position = null;
		}
		position = new Point(x, y);
		bounds = new Rect(position.x - halfWidth, position.y - halfHeight, position.x + halfWidth, position.y + halfHeight);
	}
}

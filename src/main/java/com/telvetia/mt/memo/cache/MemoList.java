/*
 * Keeps the ordered memos of the board being edited, building each MemoPage from a position, style
 * and text plus a half size read from MemoCache's center. List indexes serve as the sequence
 * numbers for modifyMemo, removeMemo and overlapsOther. clearMemos leaves the list null, where
 * size and getMemo return 0 and null; reset restores an empty list.
 */
package com.telvetia.mt.memo.cache;

import android.graphics.Rect;

import com.telvetia.mt.memo.cache.model.MemoPage;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;

/**
 * Memo board cache list manager.
 *
 */
public class MemoList {
	private static final String 	TAG 		= "c";
	public static final int 		KIND_1 		= 1;
	public static final int 		KIND_2 		= 2;
	public static final int 		KIND_3 		= 3;
	public static final int 		KIND_4 		= 4;
	public static final int 		KIND_5 		= 5;

	private ArrayList<MemoPage> 	memos;

	public MemoList() {
		memos = new ArrayList<MemoPage>();
		if (memos == null) {
			memos = new ArrayList<MemoPage>();
		}
		Logger.debug("memo", "set ct 200");
	}

	public void addMemo(int posX, int posY, int color, int fontSize, int lineWidth, String text) {
		Logger.debug(TAG, "addMemo, call");
		MemoPage temp = new MemoPage();
		// setSize must come before setPosition, since setPosition computes bounds from the half
		// size.
		temp.setSize(MemoCache.getInstance().centerX, MemoCache.getInstance().centerY);
		temp.setPosition(posX, posY);
		temp.setColor(color);
		temp.setFontSize(fontSize);
		temp.setLineWidth(lineWidth);
		temp.setText(text);
		memos.add(temp);
	}

	public void reset() {
		clearMemos();
		memos = new ArrayList<MemoPage>();
	}

	public void clearMemos() {
		try {
			if (memos != null) {
				memos.clear();
			}
			memos = null;
		} catch (Exception e) {
			Logger.error(TAG, e);
			memos = null;
		}
	}

	public void removeMemo(int index) {
		memos.remove(index);
	}

	public MemoPage getMemo(int i) {
		if (memos == null) {
			return null;
		}
		if (memos.size() <= i) {
			return null;
		}

		return memos.get(i);
	}

	public int size() {
		if (memos == null) {
			return 0;
		}
		return memos.size();
	}

	public ArrayList<MemoPage> getMemos() {
		return memos;
	}

	/**
	 * Checks dr against every memo except the one at seqNo; Rect.intersects counts only true
	 * overlap, so (0,0,10,10) and (10,0,20,10), which share an edge, do not overlap.
	 */
	public boolean overlapsOther(Rect dr, int seqNo) {
		int memoSize = size();

		for (int i = 0; i < memoSize; i++) {
			if (seqNo != i && getMemo(i) != null) {
				if (Rect.intersects(dr, getMemo(i).bounds)) {
					return true;
				}
			}
		}
		return false;
	}

	public void modifyMemo(int posX, int posY, int color, int fontSize, int lineWidth, String text, int seqNo) {
		Logger.debug(TAG, "modifyMemo, call, x=" + posX + ", y=" + posY);
		MemoPage temp = new MemoPage();
		temp.setSize(MemoCache.getInstance().centerX, MemoCache.getInstance().centerY);
		temp.setPosition(posX, posY);
		temp.setColor(color);
		temp.setFontSize(fontSize);
		temp.setLineWidth(lineWidth);
		temp.setText(text);

		// seqNo must be an existing index, or ArrayList.set throws.
		memos.set(seqNo, temp);
	}
}

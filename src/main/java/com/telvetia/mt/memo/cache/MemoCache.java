/*
 * Holds, as one shared instance, saved memo page lists keyed by an integer board type, a working
 * MemoList, twelve bitmaps and a center point. Memos go into the working list through addMemo, and
 * saveMemoPageList moves a snapshot of it into the map and empties it. setCenter must run once
 * bitmapC is set, because each new memo takes its half size from centerX and centerY. release
 * frees lists and bitmaps, while reset only rebuilds the lists.
 */
package com.telvetia.mt.memo.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.telvetia.mt.memo.cache.model.MemoPage;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Memo board cache manager.
 *
 */
public class MemoCache {
	private static final String		TAG				= "a";
	private static final MemoCache	INSTANCE		= new MemoCache();

	/**
	 * Half the width and height of bitmapC, set by setCenter; MemoList copies them into each new
	 * MemoPage as its half size.
	 */
	public int						centerX, centerY;
	public Bitmap bitmapC, bitmapD, bitmapE, bitmapF, bitmapG, bitmapH, bitmapI, bitmapJ, bitmapK, bitmapL, bitmapM, bitmapN;
	private MemoList				memos;
	private HashMap<Integer, ArrayList<MemoPage>>	memoPages;

	/**
	 * Returns the stored list itself, not a copy, so the caller's changes show in the cache; null
	 * when the map is released, empty, or has no entry for the type.
	 */
	public ArrayList<MemoPage> getMemoPageList(int typeMemoBoard) {
		if(memoPages == null)
			return null;
		if (memoPages.size() <= 0) {
			Logger.debug("memo", "getMemoPageList, mMemoPageList.size() : " + memoPages.size() + ", return null!");
			return null;
		}
		return memoPages.get(typeMemoBoard);
	}

	public ArrayList<MemoPage> copyMemoPageList(int typeMemoBoard) {
		ArrayList<MemoPage> result = null;
		if(memoPages == null)
			return null;
		if(memoPages.size() <= 0) {
			Logger.debug("memo", "getMemoPageList, mMemoPageList.size() : " + memoPages.size() + ", return null!");
			return null;
		}
		ArrayList<MemoPage> origin = memoPages.get(typeMemoBoard);
		if (origin == null)
			return null;
		// Each page is copied with MemoPage.copy so the caller can change positions and bounds
		// without touching cached pages; null slots become blank pages, keeping size and order.
		result = new ArrayList<MemoPage>();
		int size = origin.size();
		for (int i = 0; i < size; i++) {
			if (origin.get(i) == null)
				result.add(new MemoPage());
			else
				result.add(origin.get(i).copy());
		}
		return result;
	}

	private void releaseLists() {
		if (memoPages != null) {
			memoPages.clear();
			memoPages = null;
		}
		
		if (memos != null) {
			memos.clearMemos();
			memos = null;
		}
	}
	private void init() {
		memoPages = new HashMap<Integer, ArrayList<MemoPage>>();
		memos = new MemoList();
	}

	private MemoCache() {
		init();
	}

	public static MemoCache getInstance() {
		return INSTANCE;
	}

	public void release() {
		releaseLists();
		recycleBitmaps();
	}

	public void reset() {
		releaseLists();
		init();
	}
	
	public void setMemoPageList(int typeMemoBoard, ArrayList<MemoPage> memoPage, int state) {
		try {
			memoPages.remove(typeMemoBoard);
			memoPages.put(typeMemoBoard, memoPage);
		} catch (Exception e) {
			Logger.debug(TAG, "setMemoPageList Exception:" + e.toString());
		} 
	}

	/*
	 * memoList관련
	 */
	public void addMemo(int posX, int posY, int color, int fontSize, int lineWidth, String text) {
		memos.addMemo(posX, posY, color, fontSize, lineWidth, text);
	}

	public MemoList getMemoList() {
		return memos;
	}

	public void saveMemoPageList(int typeMemoBoard) {
		try {
			// The list is cloned because memos.reset clears the original; the clone keeps the same
			// MemoPage objects in a separate list.
			memoPages.put(typeMemoBoard, (ArrayList<MemoPage>) memos.getMemos().clone());
			memos.reset();
		} catch (Exception e) {
		}
	}

	private void recycleBitmaps() {
		Logger.debug(TAG, "recycleBitmap, call");
		if (bitmapC != null) {
			bitmapC.recycle();
			bitmapC = null;
		}
		if (bitmapD != null) {
			bitmapD.recycle();
			bitmapD = null;
		}
		if (bitmapE != null) {
			bitmapE.recycle();
			bitmapE = null;
		}
		if (bitmapF != null) {
			bitmapF.recycle();
			bitmapF = null;
		}
		if (bitmapG != null) {
			bitmapG.recycle();
			bitmapG = null;
		}
		if (bitmapH != null) {
			bitmapH.recycle();
			bitmapH = null;
		}
		if (bitmapI != null) {
			bitmapI.recycle();
			bitmapI = null;
		}
		if (bitmapJ != null) {
			bitmapJ.recycle();
			bitmapJ = null;
		}
		if (bitmapK != null) {
			bitmapK.recycle();
			bitmapK = null;
		}
		if (bitmapL != null) {
			bitmapL.recycle();
			bitmapL = null;
		}
		if (bitmapM != null) {
			bitmapM.recycle();
			bitmapM = null;
		}
		if (bitmapN != null) {
			bitmapN.recycle();
			bitmapN = null;
		}
	}

	public void setCenter(Context context) {
		try {
			// Example: a 120 by 80 bitmap gives centerX 60 and centerY 40; if bitmapC is null the
			// exception is logged and the old values stay.
			centerX = bitmapC.getWidth() / 2;
			centerY = bitmapC.getHeight() / 2;
		} catch (Exception e) {
			Logger.debug(TAG, "setCt, exception=" + e.toString());
		}
	}
}

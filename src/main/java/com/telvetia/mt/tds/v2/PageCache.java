/*
 * Keeps one DrawCache per page number and one Pointer per sender key, creating either on first
 * lookup. Pages given a bitmap through setPageBitmap also join a recency list. When that list
 * holds more than MAX_CACHE_SIZE pages, the page whose bitmap was set longest ago has its bitmap
 * recycled and leaves the list. Its DrawCache stays in the page map.
 */
package com.telvetia.mt.tds.v2;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.telvetia.mt.sync.model.Pointer;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.tds.v2.page.DrawCache;

import java.util.ArrayList;
import java.util.List;

public class PageCache {
	private static final String TAG = "c";

	private static final int MAX_CACHE_SIZE = 15;

	public String code;
	public String name;
	private SparseArray<DrawCache> pages = new SparseArray<>();
	private SparseArray<Pointer> touchData = new SparseArray<>();

	/**
	 * Pages in the order their bitmaps were last set, oldest first. Only setPageBitmap adds to it.
	 */
	private List<DrawCache> recentPages = new ArrayList<>();

	/**
	 * A page already listed is moved to the tail rather than added twice, so the returned size
	 * counts distinct pages.
	 */
	private int addRecentPage(DrawCache page) {
		int index = recentPages.indexOf(page);
		if(index != -1) {
			recentPages.remove(page);
		}
		recentPages.add(page);

		return recentPages.size();
	}

	private synchronized void cachePage(DrawCache page) {
		// Example: with 15 pages listed, setting a 16th gives size 16, so the head entry is
		// evicted. Setting one of the 15 again keeps the size at 15 and evicts nothing.
		if(addRecentPage(page) > MAX_CACHE_SIZE) {
			removeOldestPage();
		}
	}

	private void removeOldestPage() {
		Logger.log(TAG, "removePageCache, cache size : " + recentPages.size());
		if(recentPages.size() > 0) {
			DrawCache oldest = this.recentPages.get(0);
			if(oldest != null && oldest.getBitmap() != null) {
				oldest.recycleBitmap();
			}

			this.recentPages.remove(0);
		}
	}

	public void clearAll() {
		clearPages(true, true);
	}

	/**
	 *	캐시 페이지에서 drawItem 을 clear 하고, 선택적으로 비트맵을 회수한다.
	 */
	public void clearPages(boolean clearItems, boolean recycleBitmap) {
		for(int i = 0; i < this.pages.size(); i++) {
			// An exception from one page is swallowed, so the loop still reaches the remaining
			// pages.
			try {
				if(clearItems) {
					this.pages.get(pages.keyAt(i)).clearItems();
				}

				if(recycleBitmap) {
					this.pages.get(pages.keyAt(i)).recycleBitmap();
				}
			} catch(Exception e) {

			}
		}
	}

	/**
	 *	캐시 페이지의 draw item 만 clear 한다. 비트맵은 대상이 아님.
	 */
	public void recycleAll() {
		clearPages(true, false);
	}

	public DrawCache getPage(int pageNo) {
		DrawCache page = pages.get(pageNo);
		if(page == null) {
			page = new DrawCache();
			pages.put(pageNo, page);
		}
		return page;
	}

	public Pointer getTouchData(int senderKey) {
		Pointer dto = touchData.get(senderKey);
		if(dto == null) {
			dto = new Pointer();
			touchData.put(senderKey, dto);
		}
		return dto;
	}

	public SparseArray<Pointer> getTouchDataMap() {
		return touchData;
	}

	public void setPageBitmap(int page, Bitmap bitmap) {
		DrawCache cache = getPage(page);
		cache.setBitmap(bitmap);
		cachePage(cache);
	}
}

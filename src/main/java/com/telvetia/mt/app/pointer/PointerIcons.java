/*
 * Loads 15 pointer icons in three sizes from drawable resources named by number and suffix, and
 * hands them out by index and size. Selected and focused indexes and a preferred size are kept as
 * plain fields for callers to query. Loading, lookup and recycling synchronize on the instance.
 * Loading runs only from the constructor, so after recycleIcons the slots stay null.
 */
package com.telvetia.mt.app.pointer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PointerIcons {

	private static final int ICON_COUNT = 15;
	public static final int SIZE_SMALL = 1;
	public static final int SIZE_NORMAL = 2;
	public static final int SIZE_LARGE = 3;
	private Bitmap[] smallIcons = new Bitmap[ICON_COUNT];
	private Bitmap[] normalIcons = new Bitmap[ICON_COUNT];
	private Bitmap[] largeIcons = new Bitmap[ICON_COUNT];
	/**
	 * Exposed through getIconSize; getIcon takes its size as an argument instead of reading this
	 * field.
	 */
	private int iconSize = SIZE_NORMAL;
	/**
	 * At -1, isSelected matches no index from 0 upward until setSelectedIndex is called;
	 * focusedIndex starts the same way.
	 */
	private int selectedIndex = -1;
	private int focusedIndex = -1;
	
	public PointerIcons(Context context){
		loadIcons(context);
	}

	private synchronized void loadIcons(Context context) {
		try {
			
			// Icon i is loaded as icon_pointer(i+1), with the _s suffix for small and _l for
			// large; one exception ends the loop and leaves the later slots null.
			for (int i = 0; i < ICON_COUNT; i++) {
				smallIcons[i] = loadBitmap(context, "icon_pointer" + (i + 1) + "_s");
				normalIcons[i] = loadBitmap(context, "icon_pointer" + (i + 1));
				largeIcons[i] = loadBitmap(context, "icon_pointer" + (i + 1) + "_l");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Bitmap loadBitmap(Context context, String fileName) throws Exception {
		// Resolves the drawable by name at run time through getIdentifier.
		int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
	
	public synchronized Bitmap getIcon(int index, int size) {
		if(ICON_COUNT <= index ) index = 0;
		
		// An unknown size value falls back to the normal set, and an index of ICON_COUNT or above is
		// mapped to 0.
		switch(size) {
		case SIZE_SMALL : return smallIcons[index];
		case SIZE_NORMAL : return normalIcons[index];
		case SIZE_LARGE : return largeIcons[index];
		}
		
		return normalIcons[index];
	}

	public int getIconSize() {
		return iconSize;
	}	

	public boolean isSelected(int index) {
		return selectedIndex == index;
	}

	public boolean isFocused(int i) {
		return focusedIndex == i;
	}

	public synchronized void recycleIcons() {
		try {
			for (int i = 0; i < ICON_COUNT; i++) {
				if (smallIcons != null && smallIcons[i] != null) {
					smallIcons[i].recycle();
					smallIcons[i] = null;
				}
				if (normalIcons != null && normalIcons[i] != null) {
					normalIcons[i].recycle();
					normalIcons[i] = null;
				}
				if (largeIcons != null && largeIcons[i] != null) {
					largeIcons[i].recycle();
					largeIcons[i] = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setFocusedIndex(int focusedIndex) {
		this.focusedIndex = focusedIndex;
	}

	public void setIconSize(int size) {
		// Any value other than the three size constants resets the size to SIZE_NORMAL.
		if(size == SIZE_SMALL || size == SIZE_NORMAL || size == SIZE_LARGE)
			this.iconSize = size;
		else
			this.iconSize = SIZE_NORMAL;
	}
}

package com.telvetia.mt.model.talk;

/**
 * One colour a room can be marked with in the colour picker: its name, the colour, the picker
 * cell's art (plain and selected) and whether it is the chosen one.
 */
public class ColorItem {
	private final String name;
	private final int colorResId;
	private final int backgroundResId;
	private final int selectedBackgroundResId;
	private boolean selected;

	public ColorItem(String name, int colorResId, int backgroundResId, int selectedBackgroundResId, boolean selected) {
		this.name = name;
		this.colorResId = colorResId;
		this.backgroundResId = backgroundResId;
		this.selectedBackgroundResId = selectedBackgroundResId;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public int getColorResId() {
		return colorResId;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getSelectedBackgroundResId() {
		return selectedBackgroundResId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

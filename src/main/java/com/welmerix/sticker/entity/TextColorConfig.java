/*
 * Read-only holder for one text color preset: a thumbnail resource id plus indices for text,
 * background and border colors, all set by the constructor. The shadow index is fixed at 1 and has
 * no setter.
 */
package com.welmerix.sticker.entity;

public class TextColorConfig {

	private int shadowColorIndex = 1;
	private int bgColorIndex;
	private int borderColorIndex;
	private int textColorIndex;
	private int thumbResId;

	public TextColorConfig(int thumbResId, int textColorIndex, int bgColorIndex, int borderColorIndex) {
		this.thumbResId = thumbResId;
		this.textColorIndex = textColorIndex;
		this.bgColorIndex = bgColorIndex;
		this.borderColorIndex = borderColorIndex;
	}

	public int getBgColorIndex() {
		return bgColorIndex;
	}

	public int getBorderColorIndex() {
		return borderColorIndex;
	}

	public int getShadowColorIndex() {
		return shadowColorIndex;
	}

	public int getTextColorIndex() {
		return textColorIndex;
	}

	public int getThumbResId() {
		return thumbResId;
	}

}

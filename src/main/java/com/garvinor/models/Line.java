/*
 * Describes one metro line by its code and legend, with two int colors, one for the line and one
 * for text drawn on it, such as 0x009645 and 0xFFFFFF.
 */
package com.garvinor.models;

public class Line {

	private final String code;
	private final String legend;
	private final int textColor;
	private final int color;

	public Line(String code, String legend, int textColor, int color) {
		this.code = code;
		this.legend = legend;
		this.textColor = textColor;
		this.color = color;
	}

	public String getCode() {
		return code;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getColor() {
		return color;
	}

}

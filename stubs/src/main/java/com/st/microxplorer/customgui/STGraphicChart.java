/*
 * Stand-in for the host application's colour chart (the host is not in this repository).
 */
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
	VeryLightGray95percent(new Color(242, 242, 242)),
	VeryLightGray90percent(new Color(230, 230, 230)),
	BlueTypo(new Color(3, 35, 75));

	private final Color color;

	STGraphicChart(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * @return the colour as "#rrggbb", for HTML styles
	 */
	public String getHexaColor() {
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	public static Color getBlueBackgroundColor() {
		return BlueTypo.getColor();
	}

	public static Color getBlueFontColor() {
		return Color.WHITE;
	}
}

/*
 * Stand-in for the host application's icon set (the host is not in this repository): its art is
 * not here, so each icon is a blank placeholder square of the asked size.
 */
package com.st.microxplorer.customgui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconsList {
	Search, Reset;

	public Icon getIcon(int size) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(STGraphicChart.VeryLightGray90percent.getColor());
		graphics.fillRect(0, 0, size, size);
		graphics.dispose();
		return new ImageIcon(image);
	}
}

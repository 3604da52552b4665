/*
 * Stand-in for the host application's fonts (the host is not in this repository): plain logical
 * fonts of the sizes the plug-in asks for.
 */
package com.st.microxplorer.customgui;

import java.awt.Font;

public class STFonts {

	public static final Font FONT_XXLARGE_BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 18);

	public static Font getFONT_MEDIUM_REGULAR() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 14);
	}

	public static Font getFONT_XSMALL_REGULAR() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}

	public static Font getFONT_XXSMALL_REGULAR() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	}
}

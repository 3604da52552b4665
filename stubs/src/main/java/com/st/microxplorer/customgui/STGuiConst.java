/*
 * Stand-in for the host application's screen scaling (the host is not in this repository): this
 * stand-in runs at 100 %, so every size is only rounded.
 */
package com.st.microxplorer.customgui;

public class STGuiConst {

	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}

	public static int resizeIntMin(double size) {
		return resizeInt(size);
	}

	public static int resizeIntMax(double size) {
		return resizeInt(size);
	}
}

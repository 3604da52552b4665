/*
 * Stand-in for the host application's context documentation hook (the host is not in this
 * repository): the documentation reaches the tutorial videos through the registered bridge.
 */
package com.st.microxplorer.ctxdoc.viewers;

public abstract class CtxTutoBrowser {

	private static CtxTutoBrowser tutoBrowser;

	public static void setTutoBrowser(CtxTutoBrowser browser) {
		tutoBrowser = browser;
	}

	public static CtxTutoBrowser getTutoBrowser() {
		return tutoBrowser;
	}

	public abstract boolean isVideoKeywordBridging(String tutoVideoTag);

	public abstract void startVideoMenuBridging(String tutoVideoTag);
}

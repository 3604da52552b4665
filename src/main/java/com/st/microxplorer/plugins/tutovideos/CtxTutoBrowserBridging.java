package com.st.microxplorer.plugins.tutovideos;

import com.st.microxplorer.ctxdoc.viewers.CtxTutoBrowser;
import com.st.microxplorer.maingui.MicroXplorer;

/**
 * Bridges the CtxTutoBrowser calls to the TutoVideos plugin:
 * keyword checks and video menu display are forwarded to TutoVideosMain.
 */
public class CtxTutoBrowserBridging extends CtxTutoBrowser {
	
	@Override
	public boolean isVideoKeywordBridging(String tutoVideoTag) {
		// Returns false when no TutoVideoDB could be loaded, so callers need no separate check for
		// DB availability.
		return TutoVideosMain.isVideoKeyword(tutoVideoTag);
	}
	
	/**
	 * Opens the video menu on the given video tag
	 * 
	 * @param tutoVideoTag
	 */
	@Override
	public void startVideoMenuBridging(String tutoVideoTag) {
		// Always uses the application main frame as parent; the menu window is created once and
		// reused on later calls.
		TutoVideosMain.startVideoMenu(MicroXplorer.getMainFrame(), tutoVideoTag);
	}
}

package com.st.microxplorer.plugins.tutovideos;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.tutovideos.gui.VideosMenuWindow;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Main API entry point for TutoVideos plugin. 
 * 
 * <p><b>Introduction/notes</b>
 * In this class only methods operating at Plugin scope are implemented. 
 * 
 * <p><b>Valid tag detection</b>
 * A list "tags" makes possible:
 *   o Validation of a string by comparison within a list of valid "video keywords"
 *   o Methods needed for validation by CtxDocBrowser are implemented at Plugin scope (and thus in this class)
 * 
 */
public class TutoVideosMain {
	
	final static Logger log = Logger.getLogger(TutoVideosMain.class.getName());

	private static final String VIDEO_DISPLAY_ERROR_MSG = "Can't display selected in video in default browser ";
	private static final String DB_READ_ERROR_MSG =  "Can't read TutoVideoDB";

	private static boolean testMode = false;
		
	private static TutoVideoDB tutoVideoDB, newDB;
	private static VideosMenuWindow menuWindow;

	/**
	 * Opens the video menu window on the given video tag
	 * 
	 * @param parentFrame
	 * @param videoTag
	 */
	public static void startVideoMenu(Frame parentFrame, String videoTag) {
		// Promoting a pending DB first means a reload replaces the window before it is reused or
		// created.
		checkNewDB();
		if (tutoVideoDB!=null) {
			// The window is built once per DB; later calls only refocus it on the new tag via
			// recall().
			if (menuWindow==null) {
				menuWindow = new VideosMenuWindow(parentFrame, tutoVideoDB);
				menuWindow.initFrame(videoTag);
			}
			else
				menuWindow.recall(videoTag);
		}
		else
			log.error("No valid TutoVideoDB available");
	}

	/**
	 * Simple test to check if a tag is in the video tutorial list
	 * 
	 * @param videoTag the token to be tested
	 * @return true if videoTag is a video tag
	 */
	public static boolean isVideoKeyword(String videoTag) {
		checkNewDB();
		// Until a DB is loaded no tag is recognized, including null tags.
		if (tutoVideoDB!=null)
			return tutoVideoDB.getTags().contains(videoTag);
		return false;
	}
	
	/**
	 * Checks if a new DB is detected and makes it available
	 */
	private static void checkNewDB() {
		// Swaps in a freshly loaded DB lazily, on the next use, rather than when it is read.
		if (newDB!=null) {
			if (tutoVideoDB==null)
				tutoVideoDB=newDB;
			else {
				// Same timestamp means identical content: the new copy is discarded and the open
				// window is kept.
				if (tutoVideoDB.getTimeStamp() == newDB.getTimeStamp())
				{
					newDB.cleanUp();
				}
				else
				{
					// The window holds the old DB, so it must be dropped before that DB is cleaned
					// up; it is rebuilt on next use.
					if (menuWindow!=null) {
						menuWindow.cleanUp();
						menuWindow = null;
					}
					tutoVideoDB.cleanUp();
					tutoVideoDB=newDB;
				}
			}
			// Cleared in every branch so a DB is promoted or discarded at most once.
			newDB = null;
		}
	}
	
	/**
	 * @return true if a newly loaded TutoVideoDB is pending
	 */
	public static boolean isValidNewTutoVideoDB() {
		return (newDB!=null);
	}
	
	/**
	 * Loads a new TutoVideoDB
	 * @param dbFilename
	 */
	public static void loadTutoVideoDB(String dbFilename) {
	    ObjectMapper mapper = new ObjectMapper();
	    // Lets the JSON carry fields TutoVideoDB does not map without failing the whole load.
	    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
	    // transforms the json file into objects
	    File src = new File(dbFilename); 
	    try {
	    	// On a read failure newDB keeps its previous value, so any earlier pending DB is still
	    	// used.
	    	newDB = mapper.readValue(src, TutoVideoDB.class);
		} catch (IOException ex) {
			log.error(DB_READ_ERROR_MSG);
		}
	}
	
	/**
	 * Loads a new TutoVideoDB
	 * @param jsonFile
	 */
	public static void loadTutoVideoDB(File jsonFile) {
	    ObjectMapper mapper = new ObjectMapper();
	    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
	    try {
	    	newDB = mapper.readValue(jsonFile, TutoVideoDB.class);
		} catch (IOException ex) {
			log.error(DB_READ_ERROR_MSG);
		}
	}
	
	/**
	 * Loads a new TutoVideoDB
	 * @param inputStream
	 */
	public static void loadTutoVideoDB(InputStream inputStream) {
	    ObjectMapper mapper = new ObjectMapper();
	    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
	    // transforms the json file into objects
	    try {
	    	// A null stream fails here and is only logged, leaving no pending DB.
	    	newDB = mapper.readValue(inputStream, TutoVideoDB.class);
		} catch (IOException ex) {
			log.error(DB_READ_ERROR_MSG);
		}
	}
	
	/**
	 * sets test mode to allow API testing from unit tests
	 * in such a case the browser is never opened
	 */
	public static void setTestMode() {
		testMode= true;
	}
	
	/**
	 * Opens the video in the default browser and reports it to analytics
	 * @param link to the video to start
	 * @param videoId
	 */
	public static void playVideo(String link, String videoId)
	{
		try {
			// In test mode only the browser launch is skipped; analytics reporting still runs.
			if (!testMode) {
				Desktop.getDesktop().browse(new URL(link).toURI());
			}
			// 1) add videoID to stats
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics!=null) {
				// Task numbers 0 and 8 are the analytics plugin's own codes; the list holds a key
				// followed by its value.
				analytics.getSpecificTask(0, "TutorialVideo_StartVideo"); 
				List<String> list = new ArrayList<String>();
				list.add("TutorialVideo_ID");
				list.add(videoId);
				analytics.getSpecificTask(8, list); 
			}
			
			// 2) log the link
			log.debug(link);
		} catch (Exception exc) {
			// Any failure, from a malformed link to a missing desktop, is logged and swallowed so
			// the UI keeps running.
			log.error(VIDEO_DISPLAY_ERROR_MSG);
		}
	}
}

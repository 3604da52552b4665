package com.st.microxplorer.plugins.tutovideos;

import com.st.microxplorer.ctxdoc.viewers.CtxTutoBrowser;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * MicroXplorer Interface to Tutorial Videos
 * 
 * This class provides API access to MicroXplorer view  
 *
 */

public class TutoVideosPlugin extends PluginView {
	
	final static Logger log = Logger.getLogger(TutoVideosPlugin.class.getName());
	
	// menus
	private final static String MENU_DISPLAYVIDEOMENU = "Tutorial Videos";
	private final static String TOOLTIPS_DISPLAYVIDEOMENU = "Open Tutorial Video menu";

	private static final String VIDEO_DB_ZIP_FILENAME = "tutoVideoDB.zip";
	private static final String VIDEO_DB_JSON_FILENAME = "tutoVideoDB.json";
	/**
	 * Shared by all plugin instances; its path is reset by each constructor.
	 */
	private static final DbFile DBFILE_VIDEO = new DbFile(VIDEO_DB_ZIP_FILENAME);

	// video DB download addresses
	private static final String ST_INTRANET_VIDEO_DB_URL  = "http://packs-server.example/packs/cube-video-db/tutoVideoDB.zip";
	private static final String ST_INTRANET_VIDEO_DB_URL_TEST  = "http://packs-test.example/packs/cube-video-db/tutoVideoDB.zip";
	
	private JMenuItem menuItem;
	
	public TutoVideosPlugin() {
		// Registered first so context documentation can query video tags as soon as a DB is
		// loaded.
		CtxTutoBrowser.setTutoBrowser(new CtxTutoBrowserBridging());
		DBFILE_VIDEO.setPath(ApiFinderProperties.getDbPath());
		DBFILE_VIDEO.setSubPath("/mcu/");
		// loads TutoVideoDB if found in cache directory
		File jsonFile = new File(DBFILE_VIDEO.getFullPath()+VIDEO_DB_JSON_FILENAME);
		// A cached download takes precedence over the copy bundled on the classpath.
		if (jsonFile.exists())
			TutoVideosMain.loadTutoVideoDB(jsonFile);
		// if no valid TutoVideoDB loaded from cache loads the TutoVideoDB
		// resource from the classpath
		if (!TutoVideosMain.isValidNewTutoVideoDB()) {
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream(VIDEO_DB_JSON_FILENAME);
			TutoVideosMain.loadTutoVideoDB(inputStream);
		}
		// Must run before getSpecificTask is used, since that method refuses requests while
		// menuItem is null.
		initMenuToolBar();
	}
	
	@Override
	public void addToToolBar(IPluginToolBar toolbar) {
	}
	
	@Override
	public void addToMenuBar(IPluginMenuBar menu) {
		// insert option menu in Help menu
		JMenu helpMenu = menu.getStandardMenu(IPluginMenuBar.standardMenu.HELP_MENU);
		// Fixed positions 3 and 4 in the Help menu, so they depend on the items already there.
		helpMenu.insert(menuItem, 3);
		// insert separator
		helpMenu.add(new JSeparator(), 4);
	}
	
	@Override
	public void addToOutputTab(JTabbedPane outputTab) {
		// nothing
	}

	@Override
	public String getName() {
		return MENU_DISPLAYVIDEOMENU;
	}
	
	@Override
	public Object getSpecificTask(int typeTask, Object paramTask) {
		log.debug(MENU_DISPLAYVIDEOMENU+ " getSpecificTask: "+typeTask);
		// A null menuItem means the constructor has not finished; every task returns null then.
		if (menuItem==null) {
			log.fatal(MENU_DISPLAYVIDEOMENU + " called before beeing initialized");
			return null;
		}
		switch (typeTask) {
		case 1:
			// is the given string a video tag
			return TutoVideosMain.isVideoKeyword((String)paramTask);
		case 2: 
			// display the video menu
			TutoVideosMain.startVideoMenu(MicroXplorer.getMainFrame(), (String)paramTask);
			return null;
		// Returns null when no application information is available.
		case 3: {
			// DB address depending on the application version
			String dbUrl = null;
			if (super.applicationInformation!=null) {
				String appVer = super.applicationInformation.getApplicationVersion();
				// A version with a dash followed by a letter A to Q selects the test server URL
				// instead.
				if (appVer.matches("(.*)(-[ABCDEFGHIJKLMNOPQ])(.*)"))
					dbUrl = ST_INTRANET_VIDEO_DB_URL_TEST;
				else
					dbUrl = ST_INTRANET_VIDEO_DB_URL;
			}
			return dbUrl;
		}		
		case 4:
			// DB file descriptor
			return DBFILE_VIDEO;
		// Reloads from the cache after a download; the new DB is only applied on next use, when
		// timestamps are compared.
		case 5: {
			// loads TutoVideoDB if found in cache directory
			File jsonFile = new File(DBFILE_VIDEO.getFullPath()+VIDEO_DB_JSON_FILENAME);
			if (jsonFile.exists())
				TutoVideosMain.loadTutoVideoDB(jsonFile);
			return null;
		}
		default:
			log.warn("Unsupported task request: " + typeTask);
			return null;
		}
	}
	
	@Override
	public Component getUI() { return null; }
	
	@Override
	public boolean isVisible() { return true; }
	
	@Override
	public void resize() { /* nothing */ }

	@Override
	public boolean generateTextReport (PrintWriter out){ return false; }
	
	@Override
	public void skipToError(String error) { /* nothing */ }

	/**
	 * Inits the plugin menu item
	 */
	private void initMenuToolBar() {
		menuItem = new JMenuItem(MENU_DISPLAYVIDEOMENU);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_DOWN_MASK));
		menuItem.setToolTipText(TOOLTIPS_DISPLAYVIDEOMENU);
		menuItem.addActionListener(displayVideoMenuListener);
	}

	/**
	 * Listener for the menu triggered call to Video Menu
	 */
	private final ActionListener displayVideoMenuListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {
			// if the selected tab is a valid keyword requests display POP UP on the
			// corresponding selected topic
			String tabName = null;
			// The home view has no tab keyword, so the menu opens without a selected topic.
			if (!MainPanel.IsHomeOnTop()) {
				JTabbedPane viewsTabPane = MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane();
				tabName = viewsTabPane.getTitleAt(viewsTabPane.getSelectedIndex());
				// Tab titles that are not video tags fall back to a null tag rather than an
				// unknown one.
				if (!TutoVideosMain.isVideoKeyword(tabName))
					tabName = null;
			}
			TutoVideosMain.startVideoMenu(MicroXplorer.getMainFrame(), tabName);
		}
    };
}

/*
 * Stand-in for the host application (the host is not in this repository and is not rebuilt):
 * a main frame whose Help menu and view tabs the TutoVideos plug-in uses, and a main that
 * registers the plug-ins as the host does. The application version is the setting
 * application.version.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.plugin.ApplicationInformation;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.analytics.AnalyticsPlugin;
import com.st.microxplorer.plugins.tutovideos.TutoVideosPlugin;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;

public class MicroXplorer extends JFrame implements IPluginMenuBar {

	private static MicroXplorer mainFrame;

	private final JMenu helpMenu = new JMenu("Help");
	private final MainPanel mainPanel = new MainPanel();

	private MicroXplorer() {
		super("MicroXplorer");
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(new JMenu("File"));
		for (String item : new String[] {"Help Contents", "Docs & Resources", "Check for Updates", "About"})
			helpMenu.add(new JMenuItem(item));
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);
		add(mainPanel);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(900, 600);
	}

	public static void main(String[] args) {
		BasicConfigurator.configure();
		SwingUtilities.invokeLater(() -> {
			mainFrame = new MicroXplorer();
			ApplicationInformation information = new ApplicationInformation(System.getProperty("application.version", "1.0.0"));
			for (PluginView plugin : new PluginView[] {new AnalyticsPlugin(), new TutoVideosPlugin()}) {
				plugin.setApplicationInformation(information);
				PluginManage.addPlugin(plugin);
				plugin.addToMenuBar(mainFrame);
			}
			mainFrame.setVisible(true);
		});
	}

	public static Frame getMainFrame() {
		return mainFrame;
	}

	public static MicroXplorer getIMainFrame() {
		return mainFrame;
	}

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	@Override
	public JMenu getStandardMenu(standardMenu menu) {
		return helpMenu;
	}
}

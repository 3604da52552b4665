/*
 * Stand-in for the host application's main panel (the host is not in this repository): a home
 * tab followed by view tabs, some of them titled like video tags.
 */
package com.st.microxplorer.maingui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class MainPanel extends JPanel {

	private final JTabbedPane viewTabbedPane = new JTabbedPane();

	MainPanel() {
		super(new BorderLayout());
		for (String view : new String[] {"Home", "Pinout & Configuration", "Clock Configuration", "Project Manager", "Tools"})
			viewTabbedPane.addTab(view, new JPanel());
		add(viewTabbedPane);
	}

	public static boolean IsHomeOnTop() {
		return MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane().getSelectedIndex() == 0;
	}

	public JTabbedPane getViewTabbedPane() {
		return viewTabbedPane;
	}
}

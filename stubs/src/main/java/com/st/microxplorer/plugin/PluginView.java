/*
 * Stand-in for the host application's plug-in base class (the host is not in this repository):
 * only the members that the TutoVideos plug-in and the host stand-in call.
 */
package com.st.microxplorer.plugin;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

public abstract class PluginView {

	protected ApplicationInformation applicationInformation;

	public void setApplicationInformation(ApplicationInformation applicationInformation) {
		this.applicationInformation = applicationInformation;
	}

	public abstract String getName();

	public abstract Object getSpecificTask(int typeTask, Object paramTask);

	public void addToToolBar(IPluginToolBar toolbar) { }

	public void addToMenuBar(IPluginMenuBar menu) { }

	public void addToOutputTab(JTabbedPane outputTab) { }

	public Component getUI() { return null; }

	public boolean isVisible() { return false; }

	public void resize() { }

	public boolean generateTextReport(PrintWriter out) { return false; }

	public void skipToError(String error) { }
}

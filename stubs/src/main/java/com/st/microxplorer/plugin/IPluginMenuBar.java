/*
 * Stand-in for the host application's menu bar as its plug-ins see it (the host is not in this
 * repository).
 */
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

public interface IPluginMenuBar {

	enum standardMenu { HELP_MENU }

	JMenu getStandardMenu(standardMenu menu);
}

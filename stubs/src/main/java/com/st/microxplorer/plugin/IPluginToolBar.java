/*
 * Stand-in for the host application's tool bar as its plug-ins see it (the host is not in this
 * repository); the TutoVideos plug-in adds nothing to it.
 */
package com.st.microxplorer.plugin;

public interface IPluginToolBar {
}

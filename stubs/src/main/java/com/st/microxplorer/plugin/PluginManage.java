/*
 * Stand-in for the host application's plug-in registry (the host is not in this repository):
 * the plug-ins the host registered, by name.
 */
package com.st.microxplorer.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginManage {

	private static final Map<String, PluginView> plugins = new HashMap<>();

	public static void addPlugin(PluginView plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public static PluginView getPlugin(String name) {
		return plugins.get(name);
	}
}

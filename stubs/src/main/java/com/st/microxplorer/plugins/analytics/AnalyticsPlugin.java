/*
 * Stand-in for the host application's analytics plug-in (the host is not in this repository):
 * it logs the tasks it gets (0: an event name, 8: a key/value list) and sends nothing.
 */
package com.st.microxplorer.plugins.analytics;

import com.st.microxplorer.plugin.PluginView;

import org.apache.log4j.Logger;

public class AnalyticsPlugin extends PluginView {

	static final Logger log = Logger.getLogger(AnalyticsPlugin.class.getName());

	@Override
	public String getName() {
		return "AnalyticsPlugin";
	}

	@Override
	public Object getSpecificTask(int typeTask, Object paramTask) {
		log.info("task " + typeTask + ": " + paramTask);
		return null;
	}
}

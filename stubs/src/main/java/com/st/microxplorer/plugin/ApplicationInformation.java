/*
 * Stand-in for the host application's information handed to its plug-ins (the host is not in
 * this repository): the application version only.
 */
package com.st.microxplorer.plugin;

public class ApplicationInformation {

	private final String applicationVersion;

	public ApplicationInformation(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}
}

/*
 * Stand-in for the host application's settings (the host is not in this repository): the DB
 * folder is the setting db.path, by default a folder under the user's home.
 */
package com.st.microxplorer.mcufinder.gui;

import java.io.File;

public class ApiFinderProperties {

	public static String getDbPath() {
		return System.getProperty("db.path", System.getProperty("user.home") + File.separator + ".microxplorer" + File.separator + "db");
	}
}

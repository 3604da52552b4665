/*
 * Stand-in for the host application's descriptor of a downloaded DB file (the host is not in
 * this repository): its name and the folder it is kept in.
 */
package com.st.microxplorer.mcufinder.db;

import java.io.File;

public class DbFile {

	private final String name;
	private String path = "";
	private String subPath = "";

	public DbFile(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	/**
	 * @return the folder of the file, ending with a separator
	 */
	public String getFullPath() {
		return new File(path, subPath).getPath() + File.separator;
	}
}

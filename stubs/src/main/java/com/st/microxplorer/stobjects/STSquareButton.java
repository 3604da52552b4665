/*
 * Stand-in for the host application's square button (the host is not in this repository): a
 * plain button whose action command is its text.
 */
package com.st.microxplorer.stobjects;

import javax.swing.JButton;

public class STSquareButton extends JButton {

	public STSquareButton(String text) {
		super(text);
	}
}

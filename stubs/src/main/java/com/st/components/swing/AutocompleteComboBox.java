/*
 * Stand-in for the host's autocomplete combo box (the host's component library is not in this
 * repository): an editable combo box whose items narrow, as one types, to the searchable's terms
 * that match the text.
 */
package com.st.components.swing;

import com.st.components.util.StringSearchable;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class AutocompleteComboBox extends JComboBox<String> {

	private final StringSearchable searchable;
	private boolean showPopupOnUpdate;
	private boolean updating;

	public AutocompleteComboBox(StringSearchable searchable) {
		this.searchable = searchable;
		setEditable(true);
		setItems("");
		((JTextComponent) getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) { textChanged(); }
			@Override
			public void removeUpdate(DocumentEvent e) { textChanged(); }
			@Override
			public void changedUpdate(DocumentEvent e) { }
		});
	}

	public void showPopupOnUpdate(boolean show) {
		showPopupOnUpdate = show;
	}

	/**
	 * Restores every item and an empty text, and tells the action listeners.
	 */
	public void init() {
		setItems("");
		setSelectedItem("");
	}

	private void textChanged() {
		// the items can't change while the text's own document is notifying
		if (!updating)
			SwingUtilities.invokeLater(() -> {
				setItems((String) getEditor().getItem());
				if (showPopupOnUpdate && isShowing() && getItemCount() > 0)
					showPopup();
			});
	}

	private void setItems(String text) {
		updating = true;
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(new Vector<>(searchable.search(text)));
		model.setSelectedItem(text);
		setModel(model);
		getEditor().setItem(text);
		updating = false;
	}
}

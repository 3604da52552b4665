/*
 * Stand-in for the host's searchable list of strings (the host's component library is not in
 * this repository): the terms an AutocompleteComboBox offers.
 */
package com.st.components.util;

import java.util.ArrayList;
import java.util.List;

public class StringSearchable {

	private final List<String> terms;
	private boolean ignoreCase;

	public StringSearchable(List<String> terms) {
		this.terms = terms;
	}

	public void addItem(String term) {
		terms.add(term);
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	/**
	 * @return the terms that start with value, in their order
	 */
	public List<String> search(String value) {
		List<String> found = new ArrayList<>();
		for (String term : terms)
			if (term.regionMatches(ignoreCase, 0, value, 0, value.length()))
				found.add(term);
		return found;
	}
}

/*
 * Swing text field that completes typing from a list of values. It installs a FilteredDocument so
 * edits go through it, and it shows the first value at start when the list is non-empty. The
 * static findMatch returns the first value whose string starts with the given text, ignoring case
 * unless setCaseSensitive was called.
 */
import java.util.List;

import javax.swing.JTextField;

/**
 * Text field that auto completes its input from a list of values.
 */
public final class AutoCompleteTextField extends JTextField {
	List	values;
	boolean caseSensitive;
	boolean autoSelect;

	public AutoCompleteTextField(List list) {
		caseSensitive = false;
		autoSelect = true;
		if (list == null) {
			throw new IllegalArgumentException("values can not be null");
		} else {
			values = list;
			setDocument(new FilteredDocument(this));
			
			// Show the first value by default
			if (autoSelect && values.size() > 0) {
				setText(values.get(0).toString());
			}
		}
	}
	
	@Override
	public final void replaceSelection(String text) {
		FilteredDocument doc;
		if ((doc = (FilteredDocument) getDocument()) != null) {
			try {
				int dot = Math.min(getCaret().getDot(), getCaret().getMark());
				// Replaces the span between dot and mark, whichever comes first. With no selection
				// the length is 0 and the text is simply inserted; any failure is ignored.
				doc.replace(dot, Math.max(getCaret().getDot(), getCaret().getMark()) - dot, text, null);
			} catch (Exception e) {
				return;
			}
		}
	}

	public final void setCaseSensitive() {
		caseSensitive = true;
	}
	
	public final void disableAutoSelect() {
		autoSelect = false;
	}
	
	public final List getValues() {
		return values;
	}

	public final void setValues(List values) {
		if (values == null) {
			throw new IllegalArgumentException("values can not be null");
		} else {
			this.values = values;
			return;
		}
	}

	/**
	 * Returns the first value that starts with the given text, or null if none does.
	 */
	static String findMatch(AutoCompleteTextField field, String text) {
		for (int i = 0; i < field.values.size(); i++) {
			String value;
			if ((value = field.values.get(i).toString()) != null) {
				// For the values Apple and apricot and the text AP, the case-insensitive branch
				// returns Apple.
				if (!field.caseSensitive && value.toLowerCase().startsWith(text.toLowerCase())) {
					return value;
				}
				if (field.caseSensitive && value.startsWith(text)) {
					return value;
				}
			}
		}
		return null;
	}
}

/*
 * Pairs a read-only month spinner with a year spinner. The month spinner lists the locale's month
 * names. The year spinner runs from 100 years before the current year up to the current year.
 * getPeriod builds a SimpleDate from the month name and year, and setPeriod pushes a SimpleDate
 * back into the spinners. Both change-listener methods attach directly to the matching spinner.
 */
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * This class defines a panel which allows users to enter a month and a year.
 * 
 */
public final class MonthYearPanel extends JXPanel {

	private JSpinner monthSpinner;
	private JSpinner yearSpinner;

	public MonthYearPanel() {
		this.setLayout(new MigLayout("ins 0", "[][]15[][]", "[]"));
		JLabel monthLabel = new JLabel("Month:");
		Calendar calendar = Calendar.getInstance();

		DateFormatSymbols dateFormatter = new DateFormatSymbols();
		String[] months = dateFormatter.getMonths();

		String[] monthList;
		// DateFormatSymbols.getMonths returns 13 entries, and the last one is empty for calendars
		// with 12 months. In that case only the first 12 are copied, so the spinner never shows a
		// blank month.
		int index = months.length - 1;
		if (months[index] == null || months[index].length() <= 0) {
			monthList = new String[index];
			System.arraycopy(months, 0, monthList, 0, index);
		} else {
			monthList = months;
		}

		SpinnerListModel monthSpinnerModel = new SpinnerListModel(monthList);
		// SpinnerListModel.setValue throws IllegalArgumentException for a value that is not in the
		// list, so monthName must match one of the locale's names exactly.
		monthSpinnerModel.setValue(new SimpleDate((byte) 0).monthName());
		monthSpinner = new JSpinner(monthSpinnerModel);
		JFormattedTextField txt = getTextField2(monthSpinner);
		if (txt != null) {
			txt.setEditable(false);
			txt.setColumns(8);
		}
		this.add(monthLabel, "align right");
		this.add(monthSpinner);

		int currentYear = calendar.get(Calendar.YEAR);

		SpinnerNumberModel yearModel = new SpinnerNumberModel(currentYear,
				currentYear - 100, currentYear, 1);
		JLabel yearLabel = new JLabel("Year:");
		yearSpinner = new JSpinner(yearModel);
		// The "#" pattern shows the year without a grouping separator, for example 1999 rather
		// than 1,999.
		yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "#"));
		txt = getTextField2(yearSpinner);
		if (txt != null) {
			txt.setEditable(false);
		}
		this.add(yearLabel, "align right");
		this.add(yearSpinner);

	}

	/**
	 * Returns null when the editor is not a DefaultEditor, which is why both callers check before
	 * use.
	 */
	private static JFormattedTextField getTextField2(JSpinner spinner) {
		JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor) editor).getTextField();
		} else {
			System.err.println("Unexpected editor type: "
					+ spinner.getEditor().getClass() + " isn't a descendant of "
					+ "DefaultEditor");
			return null;
		}
	}

	public final String getMonth() {
		return (monthSpinner.getModel().getValue()).toString();
	}

	public final int getYear() {
		// Goes through toString because the model value is a Number object.
		return Integer.parseInt((yearSpinner.getModel().getValue()).toString());
	}

	public final void setPeriod(SimpleDate period) {
		// The same list rule applies here: a month name that is not in the list throws
		// IllegalArgumentException.
		monthSpinner.getModel().setValue(period.monthName());
		yearSpinner.getModel().setValue(period.getYear());
	}

	/**
	 * Only the two spinners are toggled; the panel's own enabled flag is left unchanged.
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		monthSpinner.setEnabled(enabled);
		yearSpinner.setEnabled(enabled);
	}

	public final SimpleDate getPeriod() {
		return new SimpleDate(getMonth(), getYear());
	}

	public final void addMonthChangeListener(ChangeListener l) {
		if (monthSpinner != null) {
			monthSpinner.addChangeListener(l);
		}
	}

	public final void addYearChangeListener(ChangeListener l) {
		if (yearSpinner != null) {
			yearSpinner.addChangeListener(l);
		}
	}

}

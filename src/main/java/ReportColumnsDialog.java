/*
 * Shows a modal dialog whose table uses the given objects as column headers, with the table's
 * column control visible so columns can be shown or hidden. Because the dialog is modal, the
 * constructor blocks at setVisible until the dialog is closed. The dialog also holds static string
 * and number helpers that do not use the dialog.
 */
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class ReportColumnsDialog {

	JDialog dialog;
	private Object[] columns;
	private StripedTable columnTable;

	public ReportColumnsDialog(Object[] columns) {
		this.columns = columns;

		
		// Modal relative to the main frame, so the dialog blocks input to that frame while it is
		// open.
		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		dialog.setLayout(new MigLayout("", "[]", "[]15[]45[]"));
		dialog.setTitle("Customize Report Columns");
		JLabel instructionLabel = new JLabel();
		instructionLabel.setText("Customize columns");
		dialog.add(instructionLabel, "grow, span, wrap");

		ObjectTableModel model = new ObjectTableModel(this.columns);
		columnTable = new StripedTable(model);
		columnTable.setColumnControlVisible(true);
		JScrollPane columnTablePane = new JScrollPane(columnTable);
		dialog.add(columnTablePane, "width 600lp, height 300lp, grow, span, wrap");

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ReportColumnsCancelListener(this));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new NoOpActionListener());
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]",
				"[]"));
		buttonPanel.add(cancelButton, "tag cancel");
		buttonPanel.add(okButton, "tag ok");
		dialog.add(buttonPanel, "align right");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.setResizable(true);
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		dialog.setVisible(true);
	}

	public ReportColumnsDialog() {

	}

	public static String booleanToString(boolean b) {
		if (b) {
			return "true";
		} else {
			return "false";
		}
	}

	/**
	 * Removes a leading "$" or a trailing "%" and every comma, for example "$1,234.50" gives
	 * "1234.50" and "12%" gives "12". Null is returned as is, and an empty string throws at
	 * substring.
	 */
	public static String stripCurrency(String amount) {
		// Strip a leading dollar sign or a trailing percent sign and the
		// commas
		String tmp = amount;
		if (tmp == null) {
			return tmp;
		}
		Pattern p = Pattern.compile(",");
		String firstChar = amount.substring(0, 1);
		String lastChar = amount.substring(amount.length() - 1);
		if (firstChar.equalsIgnoreCase("$")) {
			tmp = amount.substring(1, amount.length());
		}
		if (lastChar.equalsIgnoreCase("%")) {
			tmp = amount.substring(0, amount.length() - 1);
		}
		String[] cleaned = p.split(tmp);
		tmp = new String();
		for (int i = 0; i < cleaned.length; i++) {
			tmp = tmp + cleaned[i];
		}
		return tmp;

	}

	public static double roundToTwoDecimals(double d) {
		// Locale.US makes the decimal separator a dot, which Double.valueOf needs; for example
		// 3.14159 becomes "3.14" and then 3.14.
		DecimalFormat twoDForm = new DecimalFormat("#########.##", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(twoDForm.format(d));
	}

	/**
	 * Joins the character at index 0, the character at index 2 and everything from index 4 onward,
	 * so "1.2.3" gives "123" and then 123. A key shorter than three characters throws.
	 */
	public static int toIntegerKey(String key) {
		String first = key.substring(0, 1);
		String second = key.substring(2, 3);
		String third = key.substring(4);

		int value = Integer.parseInt(first + second + third);

		return value;
	}
}

/*
 * Currency selection page in which a combo box of five currency labels maps by position to a
 * Locale through getSelectedLocale. Building the page sets the application locale to US, and the
 * listener on the combo box is given this panel.
 */
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class CurrencyPanel extends JXPanel
{
	private JComboBox currencyBox = new JComboBox();

	public CurrencyPanel()
	{
		setLayout(new MigLayout("", "[]", "[]45[]"));

		JXPanel introPanel = new JXPanel();
		JLabel introLabel = new JLabel();

		StringBuffer sb = new StringBuffer();
		sb.append("<html><b>Select the currency that you will use throughout Home Budget Pro.<br>");
		sb.append("The default currency is the US dollar.</br></b></html>");

		introLabel.setText(sb.toString());
		introPanel.add(introLabel);
		add(introPanel, "span, wrap");

		//----------------------------------------------------------------------
		/**
		 * Setup the Currency Box with appropriate types
		 */
		final JXPanel currencyPanel = new JXPanel(new MigLayout(
				"ins 0",
				"[][]", "[]"));

		currencyPanel.add(new JLabel("Currency:"), "align right");

		String[] myAccountTypes =
		{"US - Dollar", "Canada - Dollar", "Austrailia - Dollar",
				"EUR - Euro", "UK - Pound"};

		// The order of these labels is what getSelectedLocale's switch relies on, so reordering or
		// inserting a label means updating the cases there.
		currencyBox = new JComboBox(myAccountTypes);

		currencyBox.addActionListener(new AccountSourceListener(this));

		currencyPanel.add(currencyBox, "grow, span");

		// instantiate the default.
		BudgetApplication.setLocale(Locale.US);

		add(currencyPanel);

	}

	public final Locale getSelectedLocale()
	{
		// Index 3, the euro entry, maps to Locale.GERMANY, and index 2 builds an en_AU Locale
		// because there is no predefined constant for it.
		switch (currencyBox.getSelectedIndex())
		{
			case 0:
			{
				return Locale.US;
			}
			case 1:
			{
				return Locale.CANADA;
			}
			case 2:
			{
				return new Locale("en", "AU");
			}
			case 3:
			{
				return Locale.GERMANY;
			}
			case 4:
			{
				return Locale.UK;
			}
		}

		// No selection, which is index -1, or any index beyond the five cases falls back to US.
		return Locale.US;
	}
}

/*
 * Applies the locale selected in the owning CurrencyPanel to the whole application each time an
 * action event fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountSourceListener implements ActionListener {
	private CurrencyPanel owner;
	AccountSourceListener(CurrencyPanel owner){
		super();
		this.owner=owner;
	}
    public final void actionPerformed(ActionEvent event){
        BudgetApplication.setLocale(owner.getSelectedLocale());
    }
}

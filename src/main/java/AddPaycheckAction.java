import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Builds a new paycheck for the paycheck panel's selected month and adds it only if the edit
 * dialog is not cancelled.
 */
final class AddPaycheckAction implements ActionListener {
    private PaycheckDialog2 owner;

    AddPaycheckAction ( PaycheckDialog2 owner ) {
        this.owner = owner;
    }

    public final void actionPerformed ( ActionEvent event ) {
        // Frequency comes from SimpleDate.parseMonth on the first three letters of the selected
        // month, uppercased; rank holds the selected year.
        Category category;
        (category = new Category()).setFrequency(SimpleDate.parseMonth(new String(owner.paycheckPanel.getMonth().substring(0, 3).toUpperCase())));
        category.setRank(owner.paycheckPanel.getYear());

        // A cancelled dialog leaves both the owner and its paychecks list unchanged.
        if ( !new PaycheckDialog( category, EditMode.ADD ).cancelled ) {
            owner.addPaycheckRow( category );
            owner.paychecks.addElement( category );
            owner.updateTable();
        }

        return;
    }
}

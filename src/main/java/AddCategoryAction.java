import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Builds a new category from the paycheck panel's current selection and adds it only if the edit
 * dialog is confirmed.
 */
final class AddCategoryAction implements ActionListener {
    private PaycheckDialog2 owner;

    AddCategoryAction ( PaycheckDialog2 owner ) {
        this.owner = owner;
    }

    public final void actionPerformed ( ActionEvent event ) {
        // Frequency comes from DateUtil.parseMonth on the first three letters of the selected
        // category, uppercased. The name must have at least three characters, or substring throws.
        Category category;
        (category = new Category()).setFrequency(DateUtil.parseMonth(new String(owner.paycheckPanel.getSelectedCategory().substring(0, 3).toUpperCase())));
        category.setRank(owner.paycheckPanel.getSelectedRow());

        // A cancelled dialog leaves both the owner and its categories list unchanged.
        if ( !new PaycheckDialog( category, EditMode.ADD ).cancelled ) {
            owner.addCategory( category );
            owner.categories.addElement( category );
            owner.updateTable();
        }

        return;
    }
}

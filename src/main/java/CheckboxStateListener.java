import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckboxStateListener implements ItemListener {

    private ValidationDialog owner;
    
    public final void itemStateChanged(ItemEvent evt) {
        // Keeps the enabled state of validation in step with the checkbox on every toggle.
        owner.setValidationEnabled(owner.validationCheckBox.isSelected());
    }
    
    CheckboxStateListener(final ValidationDialog dialog) {
        super();
        this.owner = dialog;
    }

}

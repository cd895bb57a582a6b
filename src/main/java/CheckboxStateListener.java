/*
 * Item listener that copies the credit-card checkbox's current state into the owning controller on
 * every change. It reads the checkbox itself, not the event.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckboxStateListener implements ItemListener {

    private FormController owner;
    
    public final void itemStateChanged(ItemEvent evt) {
        owner.setCreditCardChecked(owner.creditCardCheckBox.isSelected());
    }
    
    CheckboxStateListener(final FormController dialog) {
        super();
        this.owner = dialog;
    }

}

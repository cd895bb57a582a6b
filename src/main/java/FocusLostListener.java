/*
 * Focus listener that tells a FormController to refresh whenever the watched component loses
 * focus; gaining focus has no effect.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**********************************************************************
 * Responds to focus lost events by refreshing the form.
 *********************************************************************/
final class FocusLostListener implements FocusListener {
    private FormController field;
    
    /**********************************************************************
     * Simple Constructor
     **********************************************************************/
    FocusLostListener(FormController field) {
        this.field = field;
    }
    
    /**********************************************************************
     * Do nothing
     *********************************************************************/
    public final void focusGained(final FocusEvent e) {
    }

    /**********************************************************************
     * Refresh the form on focus lost
     *********************************************************************/
    public final void focusLost(FocusEvent e) {
        // This runs on every focus loss, including temporary ones such as switching to another
        // window, because the event's temporary flag is not checked.
        field.refresh();
    }
}

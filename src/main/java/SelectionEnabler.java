import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the modify button on any selection change. It never disables it, even when the selection
 * is cleared.
 */
final class SelectionEnabler extends Object implements ListSelectionListener {
    
    /** The <code>PurchaseDialog2</code> owning this object. */
    private PurchaseDialog2 target;
    
    /**
     * Constructor invoked by {@link PurchaseDialog2}.
     * 
     * @param target The dialog that owns this listener.
     */
    SelectionEnabler(PurchaseDialog2 target){
        super();
        this.target = target;
    }
    
    public final void valueChanged(ListSelectionEvent e){
        this.target.modifyButton.setEnabled(true);
    }
    
}
// end SelectionEnabler

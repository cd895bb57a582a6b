import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
    private FormController owner;

    RefreshListener(FormController owner){
        this.owner = owner;
    }
    /**
     * Passes every action, whatever its command, to FormController.selectInstitution for the owner.
     */
    public final void actionPerformed(ActionEvent e) {
        FormController.selectInstitution(owner);
    }
}

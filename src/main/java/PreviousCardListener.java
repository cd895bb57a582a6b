/*
 * Back-button handler for SetupWizard that moves the card layout and the setup panel's step
 * counter back one step together. It restores the next button's "Next" label unless the wizard is
 * on its last step.
 */
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousCardListener implements ActionListener {

    private SetupWizard panel;

    private PreviousCardListener(SetupWizard panel, byte b) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        CardLayout cl = (CardLayout) (panel.cardPanel
                .getLayout());
        // At step 0 nothing moves, so the first card stays shown.
        if (panel.setupPanel.getCurrentStep() > 0) {
            cl.previous(panel.cardPanel);
            panel.setupPanel.previousStep();
        }
        if (!panel.setupPanel.isLastStep()) {
            panel.nextButton.setText("Next");

        }
    }

    PreviousCardListener(SetupWizard panel) {
        this(panel, (byte) 0);
    }

}

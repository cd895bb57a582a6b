/*
 * Handles the two show-transfers menu check boxes. The category box switches the summary cards
 * between the split and purchase panels, and the account box filters the account details the same
 * way. Each then saves its new checked state, and events from any other source change nothing.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

final class SplitPanelToggleListener implements ItemListener {
    @Override
    public final void itemStateChanged(ItemEvent event) {
        // The event source must be a JCheckBoxMenuItem, or this cast throws.
        JCheckBoxMenuItem source = (JCheckBoxMenuItem) event.getSource();
        // Matches by identity against the shared menu items, not by label.
        if (MainMenuBar.showTransfersItem == source) {
            if (MainMenuBar.showTransfersItem.isSelected()) {
                SummaryCards.showCategory("split panel");
            } else {
                SummaryCards.showCategory("purchase panel");
            }
            StateData.setCatShowTransfers(MainMenuBar.showTransfersItem.isSelected());
        } else {
            if (MainMenuBar.showTransfersDepositsItem == source) {
                if (MainMenuBar.showTransfersDepositsItem.isSelected()) {
                    HomeFrame.filterAcctDetails("split panel");
                } else {
                    HomeFrame.filterAcctDetails("purchase panel");
                }
                StateData.setAcctShowTransfers(MainMenuBar.showTransfersDepositsItem.isSelected());
            }
        }
    }
}

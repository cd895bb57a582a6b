/*
 * Handles the setup wizard's Next/Finish button. Each click first checks the current step. Step 1
 * refreshes the income and account amount formatters. Step 3 requires a nonzero income total. Step
 * 4 requires at least one container, then syncs categories to the containers and sets the
 * available amount to the income total. If the checks pass, the click either moves to the next
 * card and step, or, when the button reads Finish, saves all setup data and reloads the main
 * views.
 */
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class WizardNextListener implements ActionListener {

	/**
	 * Set false by a failed check and reset at the end of each click, so a failure blocks only
	 * that click.
	 */
	private boolean canAdvance;
	private SetupWizard wizard;
	
	WizardNextListener(final SetupWizard inp) {
		wizard = inp;
		canAdvance = true;
	}
	
	public final void actionPerformed(final ActionEvent arg0) {

		CardLayout cl = (CardLayout) (wizard.cardPanel.getLayout());		

		if(wizard.setupPanel.getCurrentStep() == 1) {
			wizard.incomePanel.refreshAmountFormatter();
			wizard.accountPanel.refreshBalanceFormatter();
		} else if(wizard.setupPanel.getCurrentStep() == 3) {
			// Exact comparison: any nonzero total, even a negative one, passes.
			if(wizard.incomePanel.getTotal() == 0) {
				JOptionPane.showMessageDialog(wizard.dialog, 
						"No income entered.  Please enter at least one source of income to continue.\n" + 
							"Your income total will be the amount that you are budgeting toward.", "Income Required", JOptionPane.WARNING_MESSAGE);
				canAdvance = false;
			}
		}
		else if(wizard.setupPanel.getCurrentStep() == 4) {
			if(wizard.containerPanel.getContainerList().getModel().getSize() == 0) {
				JOptionPane.showMessageDialog(wizard.dialog,
						"No containers entered.  At least one container must be added to add budget categories\n" +
							"in the next step.", "Container Required", JOptionPane.WARNING_MESSAGE);
				canAdvance = false;
			} else {
				// Categories are synced only when containers exist, just before the category step
				// is shown.
				wizard.categoryPanel.syncCategories(wizard.containerPanel.getContainers());
				wizard.categoryPanel.updateAvailable(wizard.incomePanel.getTotal());
			}
		}
		 		
		if(canAdvance) {
			// Finish mode is detected from the button text, which is set below once the last step
			// is reached.
			if(!wizard.nextButton.getText().equals("Finish")) {
				cl.next(wizard.cardPanel);
				wizard.setupPanel.nextStep();
			}
			else {				
				try {					
					// Saves run in this order. A SQLException from any of them skips every later
					// line, so completed stays false and the menus stay disabled.
					SetupWizard.saveIncomes(wizard);
					SetupWizard.saveContainers(wizard);
					SetupWizard.saveCategories(wizard);					
					SetupWizard.saveAccounts(wizard);
					
					// The main views reload after the saves so they read the new data.
					CategoryTree.loadCategories();
					
					AccountTree.reloadAccountTree();
					GoalsPanel.reloadGoals();
					
					
					StatusBar.updateAvailableBudget();
					StatusBar.updateBudgetTotal();
					
					JOptionPane.showMessageDialog(null,
						"Please enter a description for your Home Budget Pro data.", "Enter Data Description", JOptionPane.INFORMATION_MESSAGE);
	            	new BudgetDescriptionDialog(EditMode.ADD);
					
					// completed is set before startSave, right after the description dialog.
					wizard.completed = true;
					SetupWizard.startSave(wizard);
					MainMenuBar.setMenuEnabled(true);
				} catch (SQLException e) {
					SetupWizard.log.error("Exception occurred on finish", e);
					JOptionPane.showMessageDialog(wizard.dialog,
						"An error occurred while saving the setup data.  Setup could not be completed.",
						"Setup Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		
		
			
			// Checked after advancing, so the button turns into Finish as soon as the last step
			// appears.
			if(wizard.setupPanel.isLastStep()) {
				wizard.nextButton.setText("Finish");
			}
		}
		canAdvance = true;
	}
}

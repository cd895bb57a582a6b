/*
 * Keeps the payment panel's four payment-type boxes (check, credit, debit, cash) mutually
 * exclusive, and switches the card panel to the detail card for the chosen type. Each item event
 * is routed by which box changed. Selecting a box clears the other three, and each cleared box
 * raises its own item event, which reaches this listener when it is registered on that box; those
 * events show "blank". The selected box's own branch shows its card after those setSelected calls
 * return, so its card is the one left showing.
 */
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

final class PaymentPanelCheckboxListener
implements ItemListener
{
	private PaymentPanel panel;
	
	private PaymentPanelCheckboxListener(PaymentPanel panel, byte b) { this.panel = panel; }
	
	public final void itemStateChanged(ItemEvent e)
    {
		JCheckBox paymentType = (JCheckBox)e.getItem();
	    CardLayout cl = (CardLayout)panel.cardPanel.getLayout();
        
	    if (paymentType == panel.checkBox)
	    {
	    	if (panel.checkBox.isSelected())
		    {
		    	panel.creditBox.setSelected(false);
		    	panel.debitBox.setSelected(false);
		    	panel.cashBox.setSelected(false);
              	
              	// With exactly one checking account there is nothing to choose, so the account
              	// label and combo are hidden. Nothing here makes them visible again.
              	if (panel.checkingNames.size() == 1)
              	{
              		panel.accountLabel.setVisible(false);
              		panel.checkCombo.setVisible(false);
              	}
              	
              	cl.show(panel.cardPanel, "check number");
		    }
		    else
		    {
		    	cl.show(panel.cardPanel, "blank");
		    }
	    }
        else if (paymentType == panel.creditBox)
        {
        	if (panel.creditBox.isSelected())
        	{
        		panel.checkBox.setSelected(false);
    		    panel.debitBox.setSelected(false);
    		    panel.cashBox.setSelected(false);
                
                // The card-chooser card appears only for two or more credit cards. With zero or
                // one card, the blank card shows.
                if (panel.creditCards.size() > 1)
                {
                	cl.show(panel.cardPanel, "credit");
                }
                else
                {
                	cl.show(panel.cardPanel, "blank");
                }
        	}
        	else
        	{
        		cl.show(panel.cardPanel, "blank");
        	}
        }
    	else if (paymentType == panel.cashBox)
    	{
    		// Cash has no details, so the blank card shows whether cash was just selected or just
    		// cleared.
    		cl.show(panel.cardPanel, "blank");
    		
    		if (panel.cashBox.isSelected())
    		{
    			panel.checkBox.setSelected(false);
    		    panel.debitBox.setSelected(false);
    		    panel.creditBox.setSelected(false);	    		
    		}
    	}
        else if (paymentType == panel.debitBox)
        {
        	if (panel.debitBox.isSelected())
        	{
        		panel.checkBox.setSelected(false);
    		    panel.creditBox.setSelected(false);
    		    panel.cashBox.setSelected(false);
                
                // Same rule as credit: the account card appears only for two or more debit
                // accounts, otherwise blank.
                if (panel.debitAccounts.size() > 1)
                {
                	cl.show(panel.cardPanel, "account");
                }
                else
                {
                	cl.show(panel.cardPanel, "blank");
                }
        	}
        	else
        	{
        		cl.show(panel.cardPanel, "blank");
        	}
        }
	}
	
	PaymentPanelCheckboxListener(PaymentPanel panel) { this(panel, (byte) 0); }
}

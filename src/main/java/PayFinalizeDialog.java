/*
 * Shows a modal dialog for finalizing a month's pay, comparing the income allocated for the period
 * with total pay and the transfer amount. The constructor registers with BudgetDatabase for update
 * events and starts an AbsDiffTask, while a UIUPDATE event queues a PayFinalizeTask on the event
 * thread. buildDialog creates the labels and buttons and fills them through updateLabels. It then
 * runs checkCanFinalize and shows the dialog only if that check did not block the month.
 */
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class PayFinalizeDialog implements AppEventListener{

	static Logger LOG=Logger.getLogger(PayFinalizeDialog.class);
	BudgetDatabase model=new BudgetDatabase();
	MonthYearPanel periodPicker;
	JLabel allocatedLabel;
	JLabel payLabel;
	JLabel transferLabel;
	double income=0;
	double pay=0;
	double transfer=0;
	SimpleDate period;
	JDialog dialog;
	JButton finalizeButton;
	ChangeListener changeListener;

	boolean finalized=false;
	PaycheckDialog2 owner=null;

	//set when the month cannot be finalized, the dialog is then not shown
	boolean finalizeBlocked=false;
	
	public PayFinalizeDialog(SimpleDate period,PaycheckDialog2 owner){
		super();
		model.addListener(this);
		this.period=period;
		this.owner=owner;
		startLoad();
	}
	public final void onEvent(UpdateEvent event){
		// Other event types are ignored; UI work is queued through invokeLater rather than done in
		// the listener callback.
		if(event.type==DataType.UIUPDATE){
			SwingUtilities.invokeLater(new PayFinalizeTask(this));
		}
	}
	/**
	 * Needs finalizeButton, so it must run after buildDialog creates it; income is checked before
	 * pay, so a month with neither shows only the income warning.
	 */
	final void checkCanFinalize(){
		//check that some income has been dispersed and some paychecks have been written
		if(income==0){
			JOptionPane.showMessageDialog(dialog,
							  "No income has been dispersed for this month.  Income must be dispersed before the month's pay can be finalized.",
							  "No Income Dispersed",JOptionPane.WARNING_MESSAGE);
			finalizeButton.setEnabled(false);
			finalizeBlocked=true;
			return;
		}
		if(pay==0){
			JOptionPane.showMessageDialog(dialog,
										  "No paychecks have been entered for this month. Pay cannot be finalized.",
										  "No Paychecks Entered",JOptionPane.WARNING_MESSAGE);
			finalizeButton.setEnabled(false);
			finalizeBlocked=true;
			return;
		}
		finalizeButton.setEnabled(true);
		return;
	}
	//loads the month's totals on a background thread
	final void startLoad(){
		new AbsDiffTask(this).start();
	}
	/**
	 * The labels must exist, so this is called from buildDialog only after they are created.
	 */
	final void updateLabels(){
		allocatedLabel.setText(BudgetApplication.amountFormat.format(income));
		payLabel.setText(BudgetApplication.amountFormat.format(pay));
		String extra="";
		// The suffix gives direction: income 1000 and pay 1200 shows the transfer with " To
		// Overflow", and equal totals get no suffix; the transfer figure is shown as loaded, not
		// recomputed here.
		if(income>pay){
			extra=" From Overflow";
		}
		else
			if(pay>income){
				extra=" To Overflow";
			}
		transferLabel.setText(BudgetApplication.amountFormat.format(transfer)+extra);
	}
	final void buildDialog(){
		dialog=new JDialog(BudgetApplication.getMainFrame(),true);
		dialog.setTitle("Finalize Pay Period");
		dialog.setLayout(new MigLayout("","[]","[grow]40[]"));
		periodPicker=new MonthYearPanel();
		periodPicker.setPeriod(period);
		changeListener=new PeriodChangeListener(this);
		// One listener handles both month and year changes, so a change to either part of the
		// period triggers it.
		periodPicker.addMonthChangeListener(changeListener);
		periodPicker.addYearChangeListener(changeListener);
		JXPanel mainPanel=new JXPanel(new MigLayout("ins 0","[]","10[]10[]"));
		mainPanel.add(periodPicker,"grow, wrap");
		JXPanel totalsPanel=new JXPanel(new MigLayout("ins 0","[][]","[]5[]5[]"));
		totalsPanel.add(new JLabel("Total Allocated: "),"align right");
		allocatedLabel=new JLabel();
		totalsPanel.add(allocatedLabel,"wrap");
		totalsPanel.add(new JLabel("Total Pay: "),"align right");
		payLabel=new JLabel();
		totalsPanel.add(payLabel,"wrap");
		totalsPanel.add(new JLabel("Transfer Amount: "),"align right");
		transferLabel=new JLabel();
		totalsPanel.add(transferLabel);
		mainPanel.add(totalsPanel,"grow, wrap");
		updateLabels();
		finalizeButton=new JButton("Finalize");
		finalizeButton.addActionListener(new FinalizeButtonListener(this));
		JButton cancelButton=new JButton("Cancel");
		cancelButton.addActionListener(new FinalizeCancelListener(this));
		dialog.add(mainPanel,"grow, wrap");
		JXPanel buttonPanel=new JXPanel(new MigLayout("ins 0","[]","[]"));
		// The button order follows PlatformUtil rather than being fixed.
		if(PlatformUtil.isWindows()){
			buttonPanel.add(finalizeButton);
			buttonPanel.add(cancelButton);
		}
		else{
			buttonPanel.add(cancelButton);
			buttonPanel.add(finalizeButton);
		}
		dialog.add(buttonPanel,"align right");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		// Runs after pack so any warning is parented to the built but not yet visible dialog; a
		// blocked month leaves the dialog hidden.
		checkCanFinalize();
		if(!finalizeBlocked){
			dialog.setVisible(true);
		}
	}

}

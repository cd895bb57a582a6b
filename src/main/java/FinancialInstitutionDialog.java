/*
 * Shows a modal form for adding or editing a financial institution's name, FI ID, FI Org, URL and
 * broker ID. The constructor registers this object on an OfxImporter and builds the fields. It
 * wires Save to SaveActionListener and Cancel to DismissDialogListener, fills the fields in MOD
 * mode, and blocks in setVisible until the dialog closes. buildInstitution turns the fields into
 * an AccountRecord, and validateInput checks them. handle receives boolean results from the
 * importer and passes them to ValidationResultDialog on the Swing event thread.
 */
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class FinancialInstitutionDialog implements ResultHandler {
   private EditMode mode;
   JTextField nameField;
   private JTextField fiIdField;
   private JTextField fiOrgField;
   JTextField urlField;
   private JTextField brokerIdField;
   JDialog dialog;
   FormController callback;
   AccountRecord institution = null;
   /**
    * This dialog listens on it through handle, registered first thing in the constructor.
    */
   private OfxImporter eventBus = new OfxImporter();
   private static Logger logger = Logger.getLogger(FinancialInstitutionDialog.class);
   
   public FinancialInstitutionDialog(EditMode editMode, FormController callback, AccountRecord institution) {
      eventBus.addListener(this);
      this.mode = editMode;
      this.callback = callback;
      this.institution = institution;
      final FinancialInstitutionDialog self = this;
      
      dialog = new JDialog(BudgetApplication.getMainFrame(), true);
      // Two rows: the field panel grows, and the button row sits 60 below it.
      self.dialog.setLayout(new MigLayout("","[]","[grow]60[]"));
      
      final JXPanel panel = new JXPanel(new MigLayout("ins 0", "[][]", "[][][][][]"));
      panel.add(new JLabel("Name:"), "right");
      nameField = new JTextField();
      panel.add(nameField, "width 225lp, height 25lp, span, wrap");
      
      panel.add(new JLabel("FI ID:"), "right");
      fiIdField = new JTextField();
      panel.add(fiIdField, "width 225lp, height 25lp, span, wrap");
      
      panel.add(new JLabel("FI Org:"), "right");
      fiOrgField = new JTextField();
      panel.add(fiOrgField, "width 225lp, height 25lp, span, wrap");
      
      panel.add(new JLabel("URL:"), "right");
      urlField = new JTextField();
      panel.add(urlField, "width 225lp, height 25lp, span, wrap");
      
      panel.add(new JLabel("Broker ID:"), "right");
      brokerIdField = new JTextField();
      panel.add(brokerIdField, "width 225lp, height 25lp, span, wrap");
      
      self.dialog.add(panel, "grow, span, wrap");
         
      final JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));

      final JButton save = new JButton("Save");
      save.addActionListener(new SaveActionListener(self));
      
      final JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new DismissDialogListener(self));
      
      // Off Windows, Cancel comes first; on Windows, Save comes first.
      if(!PlatformUtil.isWindows()) {
         buttonPanel.add(cancel);
         buttonPanel.add(save);
      } else {
         buttonPanel.add(save);
         buttonPanel.add(cancel);
      }
      
      // In MOD mode with a non-null institution, each field is read from the same AccountRecord
      // slot that buildInstitution writes it to: name in memo, FI ID in number, FI Org in balance,
      // URL in routing and broker ID in name.
      if(self.mode== EditMode.ADD) {
         self.dialog.setTitle("Add Financial Institution");
      } else {
         self.dialog.setTitle("Modify Financial Institution");
         if(self.institution != null) {
            self.nameField.setText(self.institution.getMemo());
            self.fiIdField.setText(self.institution.getNumber());
            self.fiOrgField.setText(self.institution.getBalance());
            self.urlField.setText(self.institution.getRouting());
            self.brokerIdField.setText(self.institution.getName());
         }
      }
            
      self.dialog.add(buttonPanel, "right, span");
   
      self.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      self.dialog.setResizable(false);
      self.dialog.pack();
      self.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
      self.dialog.setVisible(true);   
   }
   
   /**
    * Builds a new AccountRecord from the current text, empty fields included; validateInput uses
    * it for the duplicate check.
    */
   final AccountRecord buildInstitution() {
      AccountRecord fi = new AccountRecord();
      fi.setMemo(nameField.getText());
      fi.setNumber(fiIdField.getText());
      fi.setBalance(fiOrgField.getText());
      fi.setRouting(urlField.getText());
      fi.setName(brokerIdField.getText());
      return fi;
   }
   
   public final void handle(ResultHolder result) {
      if(result.ledger == EventType.BOOL) {
         // new Boolean(String) gives true only for the text true, ignoring case, so any other
         // value of first counts as not saved.
         boolean saved = new Boolean(result.first.toString()).booleanValue();
         // invokeLater queues ValidationResultDialog on the Swing event thread, so handle returns
         // without waiting for it.
         SwingUtilities.invokeLater(new ValidationResultDialog(this, saved));
      }
   }

   // Name and URL are required; a new institution must not already exist
   static boolean validateInput(FinancialInstitutionDialog self) {
      boolean valid = false;
      // Checks run in order and stop at the first failure, whose message is shown over the dialog.
      // The duplicate lookup runs only when no institution was passed in, so editing an existing
      // one skips it.
      if(self.nameField.getText().length() == 0) {
         JOptionPane.showMessageDialog(self.dialog, "Name is a required field.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
      } else if(self.urlField.getText().length() == 0) {
         JOptionPane.showMessageDialog(self.dialog, "URL is a required field.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
      } else if(self.institution == null && FinancialInstitutions.isDuplicate(self.buildInstitution())) {
         JOptionPane.showMessageDialog(self.dialog,
               "This financial institution already exists, either change the name or FI ID.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
      } else {
         valid = true;
      }
      return valid;
   }

}

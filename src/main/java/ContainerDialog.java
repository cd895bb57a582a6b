/*
 * Builds a modal dialog for entering a container name, with a bold label, a text field, and OK and
 * Cancel buttons wired to save and cancel listeners. In ADD mode the constructor shows the dialog
 * itself and blocks until it closes. In MOD mode the form panel is never put into the dialog and
 * Cancel is never added; callers take the panel through getPanel and fill it with setContainer.
 */
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class ContainerDialog {
   static Logger logger = Logger.getLogger(ContainerDialog.class);
   JDialog dialog;
   JTextField nameField;
   Container container;
   BudgetDatabase model;
   EditMode mode;
   private JXPanel panel;
   private JButton okButton;
   private JButton cancelButton;

   public ContainerDialog(EditMode mode) {
      this.nameField = new JTextField();
      this.model = new BudgetDatabase();
      this.panel = new JXPanel();
      this.mode = mode;
      ContainerDialog cd = this;
      String title = "Add Container";
      // Passing null to setText empties the field.
      if (cd.mode == EditMode.MOD) {
         title = "Modify Container";
         cd.nameField.setText((String) null);
      }

      cd.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
      cd.dialog.setTitle(title);
      cd.dialog.setLayout(new MigLayout("ins 0", "[]", "[]"));
      // Labels are right-aligned with a 15-pixel gap before the field, and there is a 50-pixel gap
      // between the field row and the button row.
      cd.panel.setLayout(new MigLayout("", "[right]15[]", "[]50[]"));
      JLabel lbl = new JLabel("Container Name:");
      // Style 1 is Font.BOLD.
      lbl.setFont(new Font("Arial", 1, 12));
      cd.panel.add(lbl);
      cd.panel.add(cd.nameField, "width 200lp, height 25lp, wrap");
      JXPanel tmpPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
      cd.okButton = new JButton("OK");
      // Pressing Enter in the dialog triggers OK.
      cd.dialog.getRootPane().setDefaultButton(cd.okButton);
      cd.okButton.addActionListener(new SaveContainerListener(cd));
      cd.cancelButton = new JButton("Cancel");
      cd.cancelButton.addActionListener(new ContainerCancelListener(cd));
      // Button order depends on the platform: Cancel comes before OK off Windows and after OK on
      // Windows.
      if (!PlatformUtil.isWindows()) {
         if (cd.mode == EditMode.ADD) {
            tmpPanel.add(cd.cancelButton, "tag cancel");
         }

         tmpPanel.add(cd.okButton, "tag ok");
      } else {
         tmpPanel.add(cd.okButton, "tag ok");
         if (cd.mode == EditMode.ADD) {
            tmpPanel.add(cd.cancelButton, "tag cancel");
         }
      }

      cd.panel.add(tmpPanel, "align right, span");
      if (cd.mode == EditMode.ADD) {
         cd.dialog.add(cd.panel);
         // The value 2 is DISPOSE_ON_CLOSE.
         cd.dialog.setDefaultCloseOperation(2);
         cd.dialog.setResizable(false);
         cd.dialog.pack();
         cd.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
         // The dialog is modal, so this call does not return until it closes.
         cd.dialog.setVisible(true);
      }

   }

   /**
    * The container must not be null, because its name is read right away. The OK button is
    * relabelled "Save".
    */
   public final void setContainer(Container container) {
      this.container = container;
      this.nameField.setText(this.container.getContainerName());
      this.okButton.setText("Save");
   }

   public final JXPanel getPanel() {
      return this.panel;
   }
}

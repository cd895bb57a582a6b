/*
 * Shows the license text, read from a file in the working directory, in a modal fixed-size dialog.
 * It offers Agree and Cancel when agreement is possible, or a single Close button otherwise. All
 * of this happens in the constructor, which blocks until the dialog is disposed, because
 * setVisible(true) on a modal dialog does not return earlier. If the file is absent, nothing is
 * shown and dialog stays null. A read failure shows an error box instead.
 */
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class LicenseDialog {
    private static Logger log = Logger.getLogger(LicenseDialog.class);
    /* GUI form elements and data */
    JDialog dialog;
    
    private boolean canAgree = false;
    
    public LicenseDialog(boolean canAgree) {
        this.canAgree = canAgree;
        try {
            File check = new File("./HomeBudgetPro_License.txt");
            // The path is resolved against the process working directory, so launching from
            // another directory leads to the silent return below.
            if (check.exists() == false) {
                // Could not find the license file
                return;
            }
            // The file length sets how many bytes are read, and the String constructor decodes
            // those bytes with the platform default charset.
            String body = new String(
                FileUtil.readFileBytes(check.getAbsolutePath(), check.length()));
            
            /* Initialize the dialog window */
            dialog = new JDialog(BudgetApplication.getMainFrame(), true);
            dialog.setTitle("HomeBudgetPro License");
            dialog.setLayout(new MigLayout("", "[]", "[]50[]"));
            JTextArea disclaimerArea = new JTextArea(25, 45);
            disclaimerArea.setText(body);
            // Putting the caret at 0 keeps the view scrolled to the top of the text after setText.
            disclaimerArea.setCaretPosition(0);
            disclaimerArea.setEditable(false);
            JScrollPane areaScroll = new JScrollPane(disclaimerArea);
            areaScroll.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            areaScroll.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            dialog.add(areaScroll, "width 600lp, height 400lp, grow, span, wrap");
            
            JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[]"));
            JButton agree = new JButton("Agree");
            agree.addActionListener(new CloseListener(this));
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(new LicenseListener(this));
            
            // On Windows, Agree comes before Cancel; on other platforms Cancel comes first, so
            // Agree ends up rightmost. Without agreement, the cancel button is relabelled Close
            // and shown alone, keeping its LicenseListener.
            if (PlatformUtil.isWindows()) {
                if (canAgree) {
                    buttonPanel.add(agree);
                    buttonPanel.add(cancel);
                } else {
                    cancel.setText("Close");
                    buttonPanel.add(cancel);
                }
            } else {
                if (canAgree) {
                    buttonPanel.add(cancel);
                    buttonPanel.add(agree);
                } else {
                    cancel.setText("Close");
                    buttonPanel.add(cancel);
                }
            }
            dialog.add(buttonPanel, "align right");
            
            // The window's close control does nothing, so the dialog can only be dismissed through
            // its buttons.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.setResizable(false);
            dialog.getRootPane().setDefaultButton(agree);
            dialog.pack();
            dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
            dialog.setVisible(true);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "License file is corrupted",
                "Error", JOptionPane.ERROR_MESSAGE);
            log.error(e, e);
        }
    }
}

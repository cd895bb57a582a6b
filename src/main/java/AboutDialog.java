import javax.swing.JOptionPane;

/**
 * Constructing this shows a modal about box with only an OK button; the constructor returns after
 * it is dismissed.
 */
public final class AboutDialog {
    public AboutDialog() {
        StringBuilder message = new StringBuilder();
        message.append("Home Budget Pro Version ").append(BudgetApplication.appVersion).append("\n");
        message.append("Copyright 2011 - 2013 Maplestone Works").append("\n");
        message.append("All Rights Reserved");
        JOptionPane.showConfirmDialog(null, message.toString(), "About Home Budget Pro", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }
}

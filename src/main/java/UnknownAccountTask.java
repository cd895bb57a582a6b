/*
 * Runnable that tells the user an unrecognized account was found in the chosen file and then, once
 * that modal message closes, opens the account matching dialog for the owner.
 */
import javax.swing.JOptionPane;

final class UnknownAccountTask implements Runnable {
    private AccountMatchDialog owner;

    UnknownAccountTask ( AccountMatchDialog owner ) {
        this.owner = owner;
    }

    public final void run () {
        JOptionPane.showMessageDialog( null, "An unknown account has been found in the selected file.\nPlease select an account that matches the description.", "Unknown account found", JOptionPane.INFORMATION_MESSAGE );
        AccountMatchDialog.showDialog( owner );
    }
}

/*
 * Warns, over the dialog at the end of the task's owner chain, that no overflow account exists and
 * that the user must add one.
 */
import javax.swing.JOptionPane;

final class NoOverflowMessage implements Runnable {
private FinalizePayTask owner;

  NoOverflowMessage(final FinalizePayTask x) {
    super();
    owner=x;
    }

  public final void run() {
    JOptionPane.showMessageDialog(owner.owner.owner.dialog,
                              "No overflow account currently exists.  Please add "+
                              "one and try again.","No Overflow Account Found",
                              JOptionPane.WARNING_MESSAGE);
    }
}

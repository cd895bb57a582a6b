/*
 * Selects all text in the field given at construction each time it runs.
 */
import javax.swing.JTextField;

final class SelectAllRunnable implements Runnable {
    private JTextField field;

    SelectAllRunnable(JTextField field){
        this.field = field;
    }
    public final void run() {
        this.field.selectAll();
    }
}

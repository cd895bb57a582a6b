/*
 * Runnable that selects all the text of the field it was built with.
 */
import javax.swing.JFormattedTextField;

final class SelectAllTask implements Runnable {

    private JFormattedTextField field;
    
    @Override
    public final void run() {
        field.selectAll();
    }
    
    SelectAllTask(final JFormattedTextField field) {
        this.field = field;
    }

}

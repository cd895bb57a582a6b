import javax.swing.SwingUtilities;

/**
 * Saves a renamed container off the event thread, then relabels its tree node and summary item
 * on the event thread.
 */
final class ContainerRefreshTask extends LoggingThread {
    final SaveContainerListener holder;

    ContainerRefreshTask(final SaveContainerListener holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.dialog.model.updateContainer(holder.dialog.container);
        SwingUtilities.invokeLater(new RefreshTask(this));
    }
}

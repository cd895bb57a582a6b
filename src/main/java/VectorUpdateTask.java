/*
 * Runnable that passes the source task's request and the held items to
 * CategoryLineChartPanel.updateDataset.
 */
import java.util.Vector;

final class VectorUpdateTask implements Runnable {
	private Vector items;
	private LoadTransactionsTask source;
	
	VectorUpdateTask(LoadTransactionsTask task, Vector items) {
		this.source = task;
		this.items = items;
	}
	
	public final void run() {
		CategoryLineChartPanel.updateDataset(source.request, items);
	}
}

/**
 * Shows the pie chart once its data set has been loaded.
 */
final class RunnableCallback implements Runnable {
	private CategoryPieChart chart;

	RunnableCallback(CategoryPieChart chart) {
		this.chart = chart;
	}

	public final void run() {
		chart.showChart();
	}
}

/**
 * Runnable that gives the panel's chart an empty title, no border and the chart panel's
 * background, installs it in the chart panel, then shows the Category_Graph card.
 */
final class CategoryGraphUpdater implements Runnable {
	
	private CategoryPieChartPanel	panel;
	
	CategoryGraphUpdater(CategoryPieChartPanel p) {
		this.panel = p;
	}

	@Override
	public final void run() {
		panel.chart.setTitle("");
		panel.chart.setBorderVisible(false);
		panel.chart.setBackgroundPaint(panel.chartPanel.getBackground());
		panel.chartPanel.setChart(panel.chart);
		
		/*
		 * Flip to the category graph display
		 */
		
		CardContentPanels.showCard("Category_Graph");
	}
}

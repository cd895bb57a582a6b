/*
 * Shows a line chart of one container's monthly amounts next to its budget, using JFreeChart
 * inside a Swing panel. The constructor builds the chart around a single shared dataset. setFilter
 * and reload both go through refresh, which starts a LoadReportDataTask with this panel. The
 * static updateChart rebuilds the dataset from two vectors of DatedAmount and then switches
 * GraphCards to the graph card.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class BudgetGraphPanel extends JXPanel implements AppEventListener {
	static Logger logger = Logger.getLogger(BudgetGraphPanel.class);
	BudgetDatabase model;
	Container filter;
	/**
	 * Rows are keyed by the container name and by "Budget", and columns by "month/year" strings.
	 * The chart reads this object directly, so changes to it redraw the chart.
	 */
	DefaultCategoryDataset dataset;
	SimpleDate purchase;
	private JFreeChart chart;
	private ChartPanel chartPanel;
	private CategoryPlot plot;

	public BudgetGraphPanel() {
		this.model = new BudgetDatabase();
		this.filter = new Container();
		this.model.addListener(this);
		BudgetGraphPanel graph = this;
		graph.setLayout(new BorderLayout());
		graph.dataset = new DefaultCategoryDataset();
		// The chart has an empty title, a legend and tooltips, and no URL generation.
		graph.chart = ChartFactory.createLineChart("", "Month", "Amount", graph.dataset, PlotOrientation.VERTICAL, true, true, false);
		graph.plot = (CategoryPlot) graph.chart.getPlot();
		graph.plot.setNoDataMessage("No Data Available");
		graph.plot.setForegroundAlpha(0.8F);
		graph.plot.setBackgroundAlpha(0.0F);
		graph.plot.setOutlineVisible(false);
		final LineAndShapeRenderer renderer = (LineAndShapeRenderer) graph.plot.getRenderer();
		renderer.setShapesVisible(true);
		// Series index follows the order in which rows are first added, so index 0 is the
		// container series whenever spending is non-empty. It gets a 4-pixel line with round caps
		// and bevel joins; if spending is empty, the budget row takes this style instead.
		renderer.setSeriesStroke(0, new BasicStroke(4.0F, 1, 2));
		// Series 1 is normally the budget row: a 2-pixel line with round caps and joins, dashed 6
		// on and 6 off.
		renderer.setSeriesStroke(1, new BasicStroke(2.0F, 1, 1, 1.0F, new float[]{6.0F, 6.0F}, 0.0F));
		graph.chartPanel = new ChartPanel(graph.chart, true);
		graph.chartPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Passing null removes the chart's right-click menu.
		graph.chartPanel.setPopupMenu(null);
		graph.chartPanel.setRefreshBuffer(true);
		graph.chart.setBorderVisible(false);
		graph.chart.setBackgroundPaint(Color.WHITE);
		graph.add(graph.chartPanel, "Center");
	}

	public final void onEvent(UpdateEvent evt) {
	}

	public final void setFilter(Container container) {
		this.filter = container;
		this.refresh();
	}

	public final void reload() {
		this.refresh();
	}

	/**
	 * Each call starts a new LoadReportDataTask and hands it this panel.
	 */
	private void refresh() {
		LoadReportDataTask dataLoader = new LoadReportDataTask(this);
		dataLoader.start();
	}

	// Fills the dataset with the container's monthly amounts and the budget series, oldest first
	@SuppressWarnings("rawtypes")
	static void updateChart(BudgetGraphPanel graph, Vector spending, Vector budget) {
		// Clearing first keeps rows from a previously selected container out of the new chart.
		graph.dataset.clear();
		// Columns keep the order of their first insertion, so walking backwards puts the last
		// element leftmost: [Mar, Feb, Jan] gives columns Jan, Feb, Mar.
		for (int i = spending.size() - 1; i >= 0; i--) {
			spending.elementAt(i);
			SimpleDate date = ((DatedAmount) spending.elementAt(i)).getDate();
			// Month 3 of 2020 gives the key "3/2020". Adding the same row and column key again
			// replaces the value, so for a duplicate month the element with the lower index wins.
			graph.dataset.addValue(((DatedAmount) spending.elementAt(i)).getAmount(), graph.filter.getContainerName(), date.getMonth() + "/" + date.getYear());
		}
		for (int i = budget.size() - 1; i >= 0; i--) {
			budget.elementAt(i);
			SimpleDate date = ((DatedAmount) budget.elementAt(i)).getDate();
			// Budget months that match a spending key share its column. Months not seen in
			// spending are appended to the right.
			graph.dataset.addValue(((DatedAmount) budget.elementAt(i)).getAmount(), "Budget", date.getMonth() + "/" + date.getYear());
		}
		// The graph load is finished: its card "Container_Graph" is shown.
		GraphCards.showCard("Container_Graph");
	}
}

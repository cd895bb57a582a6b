/*
 * Draws a line chart of monthly amounts with two series: the selected account's totals, drawn with
 * a thick solid line, and "Budget", drawn with a thinner dashed line. setAccountSelection and
 * refresh both start a LoadAccountsTask thread. updateDataset clears the shared dataset, refills
 * it from two vectors of DatedAmount and then switches GraphCards to this chart's card.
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

public class CategoryChartPanel extends JXPanel {
	BudgetDatabase budgetData = new BudgetDatabase();
	private JFreeChart chart;

	private ChartPanel chartPanel;

	DefaultCategoryDataset dataset;

	private CategoryPlot plot;
	SimpleDate period;

	static Logger logger = Logger.getLogger(CategoryChartPanel.class);
	Category2 accountSelection = new Category2();

	public CategoryChartPanel() {
		this.setLayout(new BorderLayout());

		dataset = new DefaultCategoryDataset();
		chart = ChartFactory.createLineChart("", "Month", "Amount", dataset,
				PlotOrientation.VERTICAL, true, true, false);
		plot = (CategoryPlot) chart.getPlot();
		plot.setNoDataMessage("No Data Available");
		plot.setForegroundAlpha(0.8f);
		plot.setBackgroundAlpha(0.0f);
		plot.setOutlineVisible(false);
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot
				.getRenderer();

		renderer.setShapesVisible(true);
		// Series 0 is the first row key added to the dataset, which is the account series, because
		// updateDataset adds the account totals before the budget totals.
		renderer.setSeriesStroke(0, new BasicStroke(4.0f,
				BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
		// Series 1 (Budget) is drawn dashed, 6 units on and 6 units off.
		renderer.setSeriesStroke(
				1,
				new BasicStroke(2.0f, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND, 1.0f, new float[] {6.0f, 6.0f },
						0.0f));

		chartPanel = new ChartPanel(chart, true);
		chartPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		// A null popup removes the chart's right-click menu.
		chartPanel.setPopupMenu(null);
		chartPanel.setRefreshBuffer(true);

		chart.setBorderVisible(false);
		chart.setBackgroundPaint(Color.WHITE);
		this.add(chartPanel, BorderLayout.CENTER);

	}

	public final void setAccountSelection(Category2 acct) {
		accountSelection = acct;
		startLoad();
	}

	public final void refresh() {
		startLoad();
	}

	private void startLoad() {
		new LoadAccountsTask(this).start();
	}

	// Fills the chart with the selected account's totals and the budget
	// totals, oldest month first
	void updateDataset(Vector accountTotals, Vector budgetTotals) {
		dataset.clear();
		// The vectors are read from the last element to the first, so the last element becomes the
		// leftmost month. The column key is month/year, for example month 4 of year 7 gives "4/7".
		// Two entries with the same key in one series keep only the later value.
		for (int i = accountTotals.size() - 1; i >= 0; i--) {
			accountTotals.elementAt(i);
			SimpleDate date = ((DatedAmount) accountTotals.elementAt(i)).getDate();
			dataset.addValue(((DatedAmount) accountTotals.elementAt(i)).getAmount(),
					accountSelection.getDescription(), date.getMonth() + "/" + date.getYear());
		}
		// Budget months that already appear in the account series reuse those columns; new months
		// are added at the end of the axis.
		for (int i = budgetTotals.size() - 1; i >= 0; i--) {
			SimpleDate date = ((DatedAmount) budgetTotals.elementAt(i)).getDate();
			dataset.addValue(((DatedAmount) budgetTotals.elementAt(i)).getAmount(),
					"Budget", date.getMonth() + "/" + date.getYear());
		}
		// The card is shown only after both series are filled.
		GraphCards.showCard("Category_Graph");
	}
}

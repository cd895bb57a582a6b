/*
 * Shows a per-month line chart of amounts whose data is loaded on a background thread. Setting a
 * category or calling refresh starts a new LoadTransactionsTask thread with this panel. The static
 * updateDataset clears the dataset and refills it from a vector of dated amounts, and JFreeChart
 * redraws when its dataset changes. The chart is built once in the constructor, with series 0
 * drawn as a thick solid line and series 1 as a dashed line. The panel registers as a listener on
 * its own BudgetDatabase, but onEvent does nothing.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Stroke;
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

public class CategoryLineChartPanel extends JXPanel implements AppEventListener
{
	/**
	 * Each panel creates its own database object, and the constructor registers this panel as its
	 * listener.
	 */
	BudgetDatabase dispatcher = new BudgetDatabase();
	private JFreeChart chart;
	DefaultCategoryDataset dataset;
	private ChartPanel chartPanel;
	private CategoryPlot plot;
	PaymentType source;
	Account category;

	private static Logger log = Logger.getLogger(CategoryLineChartPanel.class);

	
	public CategoryLineChartPanel(PaymentType source)
	{
		super();
		this.source = source;

		dispatcher.addListener(this);
		constructPanel(this);
	}
	
	public final void onEvent(UpdateEvent evt)
	{
	}

	public final void setCategory(Account category)
	{
		this.category = category;
		loadData();
	}
	
	public final void refresh()
	{
		loadData();
	}
	
	/**
	 * Every call starts a new loader thread, and nothing here waits for or stops an earlier one.
	 */
	private void loadData()
	{
		Thread loader = new LoadTransactionsTask(this);
		loader.start();
	}
	
	private void constructPanel(JXPanel panel2)
	{
		panel2.setLayout(new BorderLayout());
		
		this.dataset = new DefaultCategoryDataset();
		chart = ChartFactory.createLineChart(
				"", "Month",
				"Amount", dataset,
				PlotOrientation.VERTICAL,
				true, true, false);

		plot = chart.getCategoryPlot();
		
		plot.setNoDataMessage("No Data Available");
		plot.setForegroundAlpha(0.8f);
		plot.setBackgroundAlpha(0.0f);
		plot.setOutlineVisible(false);
		
		// The cast holds because createLineChart installs a LineAndShapeRenderer on the plot.
		LineAndShapeRenderer renderer = (LineAndShapeRenderer)plot.getRenderer();
		renderer.setShapesVisible(true);
		// updateDataset adds one series name per load, so loaded data is drawn as series 0 with
		// this solid stroke.
		renderer.setSeriesStroke(0, new BasicStroke(4.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
		
		// Dash pattern of 6 units drawn and 6 units gap, starting at phase 0.
		Stroke dashedStroke =
	         new BasicStroke(2.0f, BasicStroke.CAP_ROUND,
	                         BasicStroke.JOIN_ROUND, 1.0f,
	                         new float[] {6.0f, 6.0f}, 0.0f);
		renderer.setSeriesStroke(1, dashedStroke);
		
		chartPanel = new ChartPanel(chart, true);
		chartPanel.setBorder(new EmptyBorder(0,0,0,0));
		// A null popup menu removes the right-click menu that ChartPanel would otherwise show.
		chartPanel.setPopupMenu(null);
		chartPanel.setRefreshBuffer(true);
		chart.setBorderVisible(false);
		chart.setBackgroundPaint(Color.WHITE);
		panel2.add(chartPanel, BorderLayout.CENTER);
	}

	/**
	 * Data must hold only DatedAmount items, newest first, because the loop walks backwards. The
	 * series is "Cash" when no category is set. Keys are month/year, so a repeated key replaces
	 * the earlier value.
	 */
	static void updateDataset(CategoryLineChartPanel panel, Vector data)
	{
		// refill the dataset, oldest month first
		panel.dataset.clear();
		// With data [newest, middle, oldest], i runs 2, 1, 0, so the month keys are added oldest
		// first and the axis reads left to right in time order.
		for(int i = data.size() - 1; i >= 0; i--)
		{
			SimpleDate month = ((DatedAmount)data.elementAt(i)).getDate();
			String series = "Cash";
			if(panel.category != null)
				series = panel.category.getAccountName();
			panel.dataset.addValue(((DatedAmount)data.elementAt(i)).getAmount(), series,
					month.getMonth() + "/" + month.getYear());
		}
	}
	
}

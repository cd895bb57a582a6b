/*
 * Shows a category's data as a 3D pie chart. The panel registers itself as a listener on its own
 * BudgetDatabase. showCategory and refresh start a CategoryPieChartLoadTask. A HASHTABLE
 * UpdateEvent carries a map that populateTable turns into slices, and the chart update is then
 * queued on the event thread through CategoryGraphUpdater.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

//CHECKSTYLE:OFF
public class CategoryPieChartPanel extends JXPanel implements AppEventListener {
	
	BudgetDatabase updater = new BudgetDatabase();
	Category2 category = new Category2();
	JFreeChart chart;
	private DefaultPieDataset dataset;
	ChartPanel chartPanel;
	private PiePlot plot;
	SimpleDate lastDate = null;
	
	static {
		Logger.getLogger(CategoryPieChartPanel.class);
	}
	
	public CategoryPieChartPanel() {
		updater.addListener(this);
		setLayout(new BorderLayout());

		// create a dataset...
		dataset = new DefaultPieDataset();
		
		//create a chart...
		chart = ChartFactory.createPieChart3D(
				"Default Title", // chart title
				dataset, 				// data
				false, 					//legend?
				false, 					//tooltips?
				false					//urls? 
			); 
		
			// The first slice starts at the top, and the zero background alpha lets the panel's
			// white show through.
			plot = (PiePlot)chart.getPlot();
			plot.setNoDataMessage("No Data Available");
			plot.setStartAngle(90);
			plot.setForegroundAlpha(0.8f);
			plot.setBackgroundAlpha(0.0f);
		
			plot.setOutlineVisible(false);
		
		chartPanel = new ChartPanel(chart, true);
		chartPanel.setBorder(new EmptyBorder(0,0,0,0));
		// A null popup removes the chart panel's right-click menu.
		chartPanel.setPopupMenu(null);
		chartPanel.setBackground(Color.white);
		
		chartPanel.setRefreshBuffer(true);
		
		add(chartPanel, BorderLayout.CENTER);		
	}
	
	
	@SuppressWarnings("unchecked")
	public final void onEvent(final UpdateEvent envt) {
		if (envt.type == DataType.HASHTABLE) {
			Map tableData = (Map) envt.payload;
			populateTable(tableData);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	void populateTable(final Map info) {	
		// Keys and values are walked with two iterators in step, so the code relies on keySet and
		// values iterating in the same order.
		Iterator keys = info.keySet().iterator();
		Iterator values = info.values().iterator();
		
		// Clearing first keeps slices from an earlier category from lingering.
		dataset.clear();
		
		while(keys.hasNext()) {
			Object nextKey = keys.next();
			// The value is parsed from its text, so a Double 12.5 or a String "12.5" both work,
			// while non-numeric text throws NumberFormatException.
			double value = Double.parseDouble(values.next().toString());
			
			// The slice key is the name, a newline, then the formatted amount. Two entries whose
			// key text and value match give the same key, so the later one replaces the earlier.
			dataset.setValue(nextKey.toString() + "\n" + BudgetApplication.currencyFormat.format(value), value);
		}
		
		// The dataset is filled on the calling thread, and only the chart refresh is moved onto
		// the event dispatch thread.
		SwingUtilities.invokeLater(new CategoryGraphUpdater(this));
	}


	public final void showCategory(final Category2 c) {
		// The chart is reused only when the same category id is requested, lastDate is set and
		// equals the session date, and no session change is flagged. Anything else reloads.
		if (category != null && c.getId() == category.getId() 
				&& !((lastDate == null) || !lastDate.isSameDate(AppResources.session))
				&& !AppResources.sessionActive) {
			
			CardContentPanels.showCard("Category_Graph");
			
		} else {
			// Clearing the flag lets the next request for the same category reuse the chart.
			AppResources.sessionActive = false;
			category = c;
			refreshChart();
		}
	}
	
	
	public final void refresh() {
		refreshChart();
	}


	private void refreshChart() {
		CategoryPieChartLoadTask task = new CategoryPieChartLoadTask(this);
		task.start();
	}
}
//CHECKSTYLE:ON

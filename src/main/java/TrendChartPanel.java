/*
 * Wraps a JFreeChart line chart of amounts by month, one line per account, on a white borderless
 * panel with the popup menu removed. The dataset is created once and shared with the chart, so
 * updateData only clears and refills it and the chart redraws from the dataset change. updateData
 * expects each account mapped to a vector of dated amounts, newest first, and plots them oldest
 * first.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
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

public class TrendChartPanel extends JXPanel {

static {
  Logger.getLogger(TrendChartPanel.class);
  }

private JFreeChart chart;
private DefaultCategoryDataset dataset;
private ChartPanel chartPanel;
private CategoryPlot plot;

public TrendChartPanel() {
  super();
  new BudgetDatabase();
  setLayout(new BorderLayout());
  dataset=new DefaultCategoryDataset();
  chart=ChartFactory.createLineChart("","Month","Amount",
                        dataset,PlotOrientation.VERTICAL,true,true,false);
  plot=(CategoryPlot)chart.getPlot();
  plot.setNoDataMessage("No Data Available");
  plot.setForegroundAlpha((float)0.8);
  plot.setBackgroundAlpha((float)0);
  plot.setOutlineVisible(false);
  LineAndShapeRenderer renderer=(LineAndShapeRenderer)plot.getRenderer();
  renderer.setShapesVisible(true);

  // The first five series alternate solid and 6-on/6-off dashed 4-pixel lines; any later series
  // keeps the renderer's default stroke.
  renderer.setSeriesStroke(0,new BasicStroke(4.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_BEVEL));
  renderer.setSeriesStroke(1,new BasicStroke(4.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,new float[]{6.0f,6.0f},0.0f));
  renderer.setSeriesStroke(2,new BasicStroke(4.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_BEVEL));
  renderer.setSeriesStroke(3,new BasicStroke(4.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,new float[]{6.0f,6.0f},0.0f));
  renderer.setSeriesStroke(4,new BasicStroke(4.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_BEVEL));

  chartPanel=new ChartPanel(chart,true);
  chartPanel.setBorder(new EmptyBorder(0,0,0,0));
  chartPanel.setPopupMenu(null);
  chartPanel.setRefreshBuffer(true);
  chart.setBorderVisible(false);
  chart.setBackgroundPaint(Color.white);
  add(chartPanel,BorderLayout.CENTER);
  }

/*
The data passed in will be a map with the key being the Account and the value being
a Vector of DatedAmount objects in descending (newest-oldest) order
*/
public final void updateData(Map theHashMap) {
  dataset.clear();
  if(theHashMap!=null) {
    Iterator keys=theHashMap.keySet().iterator();
    // Keys and values are walked with two iterators, relying on the map's keySet and values
    // iterating in matching order.
    Iterator values=theHashMap.values().iterator();
    while(keys.hasNext()) {
      Account tmpAccount=(Account)keys.next();
      Vector curVector=(Vector)values.next();
      int vsize=curVector.size();
      // reverse the results by plotting the oldest one first
      for(int i=vsize-1;i>=0;i--) {
        SimpleDate d=((DatedAmount)curVector.elementAt(i)).getDate();
        double v=((DatedAmount)curVector.elementAt(i)).getAmount();
        v=ReportColumnsDialog.roundToTwoDecimals(v);
        // Column keys are month/year strings, so different accounts' amounts for the same month
        // share a column, and a later value for the same account and month replaces the earlier
        // one.
        dataset.addValue(v,tmpAccount.getAccountName(),d.getMonth()+"/"+d.getYear());
        }
      }
    }
  }

}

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

/**
 * Pie chart of a container's data. The data is loaded by LoadPeriodTask and arrives as a HASHTABLE
 * event through the registry.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PieChartPanel extends JXPanel implements AppEventListener {
    
    /** The <code>Logger</code> object for this class. */
    static Logger logger = Logger.getLogger(PieChartPanel.class);
    /** The <code>BudgetDatabase</code> to which this form will listen for events. */
    BudgetDatabase observerRegistry = new BudgetDatabase();
    /** A temporary reference to the selected <code>Container</code> to be graphed. */
    Container currentSelection = new Container();
    /** The <code>JFreeChart</code> that this panel draws. */
    JFreeChart chart;
    /** The <code>DefaultPieDataset</code> that feeds data into this panel's <code>PiePlot</code>. */
    private DefaultPieDataset dataset;
    /** The <code>ChartPanel</code> for the pie chart's <code>JFreeChart</code> instance. */
    ChartPanel chartPanel;
    /** The <code>PiePlot</code> that this panel displays. */
    private PiePlot plot;
    /** Used to determine whether this panel's data is current. */
    SimpleDate dataState = null;
    
    /**
     * Constructs a new <code>PieChartPanel</code>.
     */
    public PieChartPanel(){
        super();
        observerRegistry.addListener(this);
        this.setLayout(new BorderLayout());
        this.dataset = new DefaultPieDataset();
        // No legend, tooltips or URLs. ChartUpdater replaces this placeholder title with an empty
        // one.
        this.chart = ChartFactory.createPieChart3D("Default Title", this.dataset, false, false, false);        
        this.plot = (PiePlot) this.chart.getPlot();
        plot.setNoDataMessage("No Data Available");
        // A 90 degree start angle puts the first slice at twelve o'clock.
        plot.setStartAngle(90);
        plot.setForegroundAlpha(0.8f);
        // A transparent plot background lets the chart panel's color show through.
        plot.setBackgroundAlpha(0.0f);
        plot.setOutlineVisible(false);
        this.chartPanel = new ChartPanel(this.chart, true);
        this.chartPanel.setBorder(new EmptyBorder(0,0,0,0));
        // Removes the chart's right-click context menu.
        this.chartPanel.setPopupMenu(null);
        this.chartPanel.setBackground(Color.WHITE);
        this.chartPanel.setRefreshBuffer(true);
        this.add(this.chartPanel, BorderLayout.CENTER);
    }

    /**
     * Processes Hashtable of categories and data for this container, setting
     * the chart's values.
     */
    public void onEvent(UpdateEvent ue){
        // All other event types are ignored.
        if (ue.type == DataType.HASHTABLE){
            Map data = (Map) ue.payload;
            PieChartPanel panel = this;
            panel.dataset.clear();
            Iterator keys = data.keySet().iterator();
            // Keys and values are paired by walking both views in step. This relies on them
            // iterating in the same order and on the map not changing meanwhile.
            Iterator values = data.values().iterator();
            double loop = 0.0;
            while (keys.hasNext()){
                Object key = keys.next();
                // Each value is parsed from its toString(). A non-numeric value throws
                // NumberFormatException and leaves the dataset partly filled.
                loop = Double.parseDouble(values.next().toString());
                // The slice label is the key, a newline and the formatted amount. If two keys
                // produce the same label, the later value replaces the earlier one.
                panel.dataset.setValue(key.toString() + "\n" + BudgetApplication.currencyFormat.format(loop), loop);
            }
            // The dataset is filled on the calling thread, and only the chart refresh is handed to
            // the event thread.
            SwingUtilities.invokeLater(new ChartUpdater(panel));
        }
    }
    
    /**
     * Initializes container data for the <code>PieChart</code>.
     *
     */
    public void select(Container container){
        // Cached data is reused only when the container id matches, the data date equals the
        // session date and no change has been flagged since. Otherwise the data is reloaded.
        if (this.currentSelection != null &&
            container.getContainerId() == this.currentSelection.getContainerId() && 
            this.dataState != null && this.dataState.isSameDate(AppResources.session) && 
            !AppResources.sessionActive) {
            // if the new selection is the same as the current selection and the data for the
            // chart is from the same date as the session date, then there's no need to reload
            // the data from the database, so just show it.
            CardContentPanels.showCard("Container_Graph");
        } else {
            // The flag is cleared so that a later select of the same container can reuse this
            // load.
            AppResources.sessionActive = false;
            this.currentSelection = container;
            startRefresh();
        }
    }
    
    public void refresh(){
        startRefresh();
    }
    
    // Each call starts a new LoadPeriodTask on its own thread.
    private void startRefresh(){
        LoadPeriodTask task = new LoadPeriodTask(this);
        task.start();
    }
    
}
// end PieChartPanel

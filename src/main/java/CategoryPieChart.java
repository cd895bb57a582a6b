/*
 * Shows category totals as a 3D pie chart. The constructor registers the instance as a listener on
 * its own BudgetDatabase and builds an empty chart; refresh, also run by setAccount, starts a
 * PaymentTask with this object. When an update with a HASHTABLE payload arrives, onEvent refills
 * the dataset from the map on the calling thread and then queues a RunnableCallback on the Swing
 * event thread.
 */
import java.awt.Color;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleInsets;

public class CategoryPieChart implements AppEventListener
{
	static Logger logger = Logger.getLogger( CategoryPieChart.class );
	BudgetDatabase summaryModel = new BudgetDatabase();
	Account account = new Account();
	JFreeChart chart;
	private DefaultPieDataset dataset;
	ChartPanel chartPanel;
	private PiePlot plot;
	PaymentType paymentType = PaymentType.NONE;


	public CategoryPieChart( final PaymentType type )
	{
		paymentType = type;
		summaryModel.addListener( this );
		this.initChart();
	}//CategoryPieChart()


	public final void onEvent( final UpdateEvent ue )
	{
		// Other update types are ignored; the payload is cast, unchecked, to a map of String keys
		// and Double values.
		if ( ue.type == DataType.HASHTABLE )
		{
			@SuppressWarnings( "unchecked" )
			final Map<String, Double> chartData = ( Map<String, Double> )ue.payload;
			this.loadChartData( chartData );
			SwingUtilities.invokeLater( new RunnableCallback( this ) );
		}
	}//onEvent()


	public final ChartPanel getChartPanel()
	{
		return chartPanel;
	}//getChartPanel()

	public final void setAccount( final Account a )
	{
		account = a;
		this.refresh();
	}//setAccount()

	public final void refresh()
	{
		new PaymentTask( this ).start();
	}//refresh()


	private void initChart()
	{
		dataset = new DefaultPieDataset();
		// Empty title, no legend, tooltips or URLs; the dataset object is kept so later loads
		// update this chart in place.
		chart = ChartFactory.createPieChart3D( "", dataset, false, false, false );
		chart.setPadding( RectangleInsets.ZERO_INSETS );

		plot = ( PiePlot )chart.getPlot();
		plot.setNoDataMessage( "No Data Available" );
		plot.setStartAngle( 90.0 );
		plot.setForegroundAlpha( 0.8f );
		plot.setBackgroundAlpha( 0f );
		plot.setOutlineVisible( false );

		chartPanel = new ChartPanel( chart, true );
		chartPanel.setBackground( Color.WHITE );
		chartPanel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        chartPanel.setPopupMenu( null );
	}//initChart()


	private void loadChartData( final Map<String, Double> data )
	{
		// Clearing first drops slices for categories missing from the new map; keys and values are
		// then walked in step and paired by position. For key "Food" with 12.5 the label is
		// "Food", a newline, then 12.5 formatted by BudgetApplication.currencyFormat.
		dataset.clear();

		final Iterator i1 = data.keySet().iterator();
		final Iterator i2 = data.values().iterator();

		while ( i1.hasNext() )
		{
			final String key = i1.next().toString();
			final double value = Double.parseDouble( i2.next().toString() );
			dataset.setValue( key + "\n" + BudgetApplication.currencyFormat.format( value ), value );
		}
	}//loadChartData()


	// blends the chart into the panel background and puts it on the panel
	void showChart()
	{
		chart.setTitle( "" );
		chart.setBorderVisible( true );
		chart.setBorderPaint( chartPanel.getBackground() );
		chart.setBackgroundPaint( chartPanel.getBackground() );
		chartPanel.setChart( chart );
	}//showChart()

}//class CategoryPieChart

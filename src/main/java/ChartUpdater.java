/**
 * Runnable run on the event dispatch thread that finishes a pie chart refresh: it blanks the
 * title, hides the border, matches the chart background to its panel, installs the chart and shows
 * the Container_Graph card.
 */
final class ChartUpdater extends Object implements Runnable {
    
    private PieChartPanel panel;
    
    ChartUpdater(PieChartPanel panel){
        super();
        this.panel = panel;
    }
    
    public final void run(){
        this.panel.chart.setTitle("");
        this.panel.chart.setBorderVisible(false);
        this.panel.chart.setBackgroundPaint(this.panel.chartPanel.getBackground());
        this.panel.chartPanel.setChart(this.panel.chart);
        CardContentPanels.showCard("Container_Graph");
    }
    
}
// end ChartUpdater

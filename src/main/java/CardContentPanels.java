import java.awt.CardLayout;

import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXPanel;

//
//	Card container panel holding the graphs.
//
public final class CardContentPanels {
	//
	//	Item variables
	//
	private static JXPanel panel;
	/**
	 * Graphs are static and shared; a second constructor call re-adds them to the new panel, which
	 * removes them from the old one.
	 */
	private static CategoryPieChartPanel categoryGraph = new CategoryPieChartPanel();
	private static PieChartPanel containerGraph = new PieChartPanel();
	
	//
	//	Default Constructor
	//
	public CardContentPanels() {
		// The static methods need one constructor call first, or panel is still null.
		panel = new JXPanel(new CardLayout());
		// Card names must match the strings given to showCard.
		panel.add(new JXPanel(), "Blank");
		panel.add(categoryGraph, "Category_Graph");
		panel.add(containerGraph, "Container_Graph");
		panel.setBorder(new EmptyBorder(0, 0, 0, 0));
	}
	
	//
	//	Getter for the panel
	//
	public static JXPanel getPanel() {
		return panel;
	}
	
	//
	//	Show blank card
	//
	public static void showBlank() {
		((CardLayout) panel.getLayout()).show(panel, "Blank");
	}
	
	//
	//	Show desired card
	//
	public static void showCard(String cardName) {
		((CardLayout) panel.getLayout()).show(panel, cardName);
	}
	
	//
	//	Set the category data
	//
	public static void setCategoryData(Category2 category) {
		categoryGraph.showCategory(category);
	}
	
	//
	//	Set the container data
	//
	public static void setContainerData(Container container) {
		containerGraph.select(container);
	}
	
	//
	//	Clears the category graph
	//
	public static void clearCategoryGraph() {
		categoryGraph.refresh();
		GraphCards.refreshCategoryGraph();
	}
	
	//
	//	Clears the container graph
	//
	public static void clearContainerGraph() {
		if (containerGraph.currentSelection.getContainerName() == null) return; // no container chosen yet
		containerGraph.refresh();
		GraphCards.refreshContainerGraph();
	}
}

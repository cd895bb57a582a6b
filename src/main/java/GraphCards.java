import java.awt.CardLayout;

import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXPanel;

/**
 * The graph panels are static and created once, while cards is set only by the constructor. Every
 * static method needs a GraphCards to have been constructed.
 */
public final class GraphCards
{
	// the panel to hold the table and graph panels
	private static JXPanel cards;
	
	// graph panels
	private static CategoryChartPanel categoryGraph = new CategoryChartPanel();
	private static BudgetGraphPanel containerGraph = new BudgetGraphPanel();
	
	/**
	 * Each construction makes a new cards panel and re-adds the same graph panels to it.
	 */
	public GraphCards()
	{
		// create the layout and the cards
		cards = new JXPanel(new CardLayout());
		// create the blank panel, add it, and show it first
		JXPanel blankPanel = new JXPanel();
		// CardLayout shows the first card added, so "Blank" appears initially.
		cards.add(blankPanel, "Blank");
		// add the category chart panel
		cards.add(categoryGraph, "Category_Graph");
		// add the container graph panel
		cards.add(containerGraph, "Container_Graph");
		// remove the border
		cards.setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	public static JXPanel getCards()
	{
		return cards;
	}

	public static void showBlank()
	{
		// show the blank panel
		((CardLayout)GraphCards.cards.getLayout()).show(cards,"Blank");
	}

	/**
	 * Valid names are "Blank", "Category_Graph" and "Container_Graph". CardLayout ignores an
	 * unknown name.
	 */
	public static void showCard(String name)
	{
		// show the card with the given name
		((CardLayout)GraphCards.cards.getLayout()).show(cards,name);
	}
	
	public static void updateCategoryGraph(Category2 category)
	{
		// update the category too.
		categoryGraph.setAccountSelection(category);
	}
	
	public static void updateContainerGraph(Container container)
	{
		containerGraph.setFilter(container);
	}
	
	public static void refreshCategoryGraph()
	{
		categoryGraph.refresh();
	}
	
	public static void refreshContainerGraph()
	{
		containerGraph.reload();
	}
}

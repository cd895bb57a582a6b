/*
 * Switches a card-layout panel between a blank card, a container summary and a category summary,
 * and forwards data to the two summary panels, which are static and shared. The constructor must
 * run before getPanel or any show method, since it creates the panel; a second construction builds
 * a new panel and moves both summary panels into it. currentCard records the name last shown so
 * isShowingCard can answer without asking the layout.
 */
import java.awt.CardLayout;

import org.jdesktop.swingx.JXPanel;

public final class SummaryCards
{	
	private static JXPanel panel;
	
	private static CategorySummaryPanel containerSummary = new CategorySummaryPanel();
	private static CategoryDetailPanel categorySummary = new CategoryDetailPanel();
			
	private static String currentCard =  "Blank";
	
	public SummaryCards()
	{
		panel = new JXPanel( new CardLayout() );
		panel.add( new JXPanel(), "Blank" );
		panel.add( containerSummary, "Container Summary" );
		panel.add( categorySummary, "Category Summary" );
	}//SummaryCards()
	
	public static JXPanel getPanel()
	{
		return panel;
	}//getPanel()
	
	
	public static void setContainerData( final Container container )
	{
		containerSummary.showContainer( container );
	}//setContainerData()
	
	public static void setCategoryData( final Category2 category )
	{
		categorySummary.setCategory( category );
	}//setCategoryData()
	
	public static void showCard( final String whatCard )
	{
		( (CardLayout)(panel.getLayout()) ).show( panel, whatCard );
		// The name is recorded even when no card has it, in which case CardLayout leaves the view
		// unchanged.
		currentCard = whatCard;
	}//showCard()

	public static void showBlankCard()
	{
		( (CardLayout)(panel.getLayout()) ).show( panel, "Blank" );
		currentCard = "Blank";
	}//showBlankCard()
	
	
	public static void addCategoryItem( final Category2 category )
	{
		categorySummary.updateCategoryView( category );
	}//addCategoryItem()
	
	public static void selectCategory( final int rowId )
	{
		categorySummary.reloadCategory( rowId );
	}//selectCategory()
	
	
	public static void addContainerItem( final Container container )
	{
		containerSummary.setContainer( container );
	}//addContainerItem()
	
	public static void selectContainer( final int rowId )
	{
		containerSummary.onContainerUpdated( rowId );
	}//selectContainer()
	
	
	public static boolean isShowingCard( final String card )
	{
		return currentCard.equals( card );
	}//isShowingCard()
	
	
	/**
	 * Switches a card inside the category panel only; currentCard is not updated.
	 */
	public static void showCategory( final String category )
	{
		categorySummary.showCard( category );
	}//showCategory()
	
}//class SummaryCards

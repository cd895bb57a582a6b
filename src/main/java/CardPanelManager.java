/*
 * Keeps one shared card-layout panel that holds a blank card and two editor cards, and switches
 * which card is visible. All state is static. The constructor builds the panel, so it must run
 * before any show method, or those calls throw on a null panel. The two editors are created once,
 * when the class loads, and are reused. Each show method loads its editor with the new data first,
 * then flips the card and records the card name, which isCategoryEditorShown reads.
 */
import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.BorderFactory;

import org.jdesktop.swingx.JXPanel;

public final class CardPanelManager {

	private static JXPanel cardPanel = null;
	/**
	 * Starts as "Blank" to match the first card added, which CardLayout shows first.
	 */
	private static String currentCard = "Blank";
	
	private static CategoryBudgetDialog categoryEditor = new CategoryBudgetDialog(
			0.00, new Category2(), false, false, false, null);
	
	private static ContainerDialog containerEditor = new ContainerDialog(EditMode.MOD);
	
	public CardPanelManager() {
		cardPanel = new JXPanel(new CardLayout());
		cardPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
		
		cardPanel.add(new JXPanel(), "Blank");
		cardPanel.add(categoryEditor.getPanel(), "edit category");
		cardPanel.add(containerEditor.getPanel(), "edit container");
	}
	
	public static JXPanel getCardPanel() {
		return cardPanel;
	}
	
	public static void showBlankCard() {
		((CardLayout)cardPanel.getLayout()).show(cardPanel, "Blank");
		currentCard = "Blank";
	}
	
	public static void showCategoryEditor(final Category2 cat, final double budgetAmt) {
		categoryEditor.refresh(cat, budgetAmt);
		((CardLayout)cardPanel.getLayout()).show(cardPanel, "edit category");
		currentCard = "edit category";
	}
	
	public static void showContainerEditor(final Container container) {
		containerEditor.setContainer(container);
		((CardLayout)cardPanel.getLayout()).show(cardPanel, "edit container");
		currentCard = "edit container";
	}
	
	public static boolean isCategoryEditorShown() {
		// Card names are plain strings, so they must stay identical to the names passed to add in
		// the constructor.
		return currentCard.equals("edit category") ? true : false;
	}
	
	public static void setCategoryAmount(final double amt) {
		categoryEditor.updateAvailable(amt);
	}
	
	public static void setCategoryLimit(final double total) {
		categoryEditor.updateTotal(total);
	}
}

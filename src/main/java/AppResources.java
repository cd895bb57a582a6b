import java.awt.Font;

/**
 * Holds what the panels of the main window share: the budget month shown and the fonts.
 */
public final class AppResources {

	/** The budget month shown; the panels step it with previousMonth and nextMonth. */
	public static SimpleDate session = new SimpleDate((byte) 0);

	/** Set when the month was changed, so that each panel reloads for it once. */
	public static boolean sessionActive = false;

	public static final Font defaultFont = new Font("Arial", Font.PLAIN, 12);
	public static final Font tableFont = defaultFont;
	public static final Font boldFont = new Font("Arial", Font.BOLD, 12);
	public static final Font labelFont = boldFont;
	public static final Font titleFont = new Font("Arial", Font.BOLD, 16);

	private AppResources() {
	}
}

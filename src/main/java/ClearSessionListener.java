/*
 * On click, starts a fresh session date in AppResources, then reloads the panel's tables and
 * clears the category graph, in that order.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSessionListener
	implements ActionListener
{
    private CategoryDetailPanel panel;

    ClearSessionListener(CategoryDetailPanel panel)
    {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event)
    {
		AppResources.session = new SimpleDate();
		panel.reloadTables();
		CardContentPanels.clearCategoryGraph();
	}
}

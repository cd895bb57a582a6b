/*
 * Stateless listener that passes every event on to the static CategoryTree.addCategory.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CategoryTreeAddCategoryListener
    implements ActionListener
{
    /**
     * Adds a category through CategoryTree.
     */
    public final void actionPerformed(ActionEvent event)
    {
        CategoryTree.addCategory();
    }
}

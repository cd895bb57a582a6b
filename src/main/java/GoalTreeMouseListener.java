import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handler for the goals tree: a press there clears the category and account selections,
 * so only the goals tree stays selected.
 */
final class GoalTreeMouseListener extends MouseAdapter {

	@Override
	public final void mousePressed(MouseEvent evt) {
		CategoryTree.clearTreeSelection();
		AccountTree.clearSelection();
	}
}

/*
 * Widens a combo box's drop-down list just before it opens, so that the longest item text fits.
 * Only the will-become-visible callback does any work. It measures every item with the combo's own
 * font metrics, adds a 50-pixel margin, and never narrows the list below its existing preferred
 * width.
 */
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Widens the combo box pop-up when it opens so that it fits the
 * longest item text
 */
public final class ComboPopupWidthAdjuster implements PopupMenuListener {

	@Override
	public final void popupMenuCanceled(PopupMenuEvent event) {
	}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
	}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		JComboBox comboBox;
		Accessible child;
		Object comp;

		comboBox = (JComboBox)event.getSource();
		child = comboBox.getUI().getAccessibleChild( comboBox, 0 );
		// Some look and feels may not expose a JPopupMenu as the first accessible child; in that
		// case the list is left at its normal width instead of failing a cast.
		if ( !( child instanceof JPopupMenu ) ) {
			return;
		}

		JComponent scrollPane;
		int maxWidth;

		comp = ( scrollPane = (JComponent)( (JPopupMenu)child ).getComponent( 0 ) ).getPreferredSize();
		JComboBox comboBox1 = comboBox;

		int itemCount = comboBox.getItemCount();
		FontMetrics fontMetrics = comboBox1.getFontMetrics( comboBox1.getFont() );
		maxWidth = 0;

		for (int j = 0; j < itemCount; j++) {
			maxWidth = Math.max( maxWidth, fontMetrics.stringWidth(
				comboBox1.getItemAt( j ).toString()
			)
			);
		}

		( (Dimension)comp ).width = Math.max( maxWidth + 50, ( (Dimension)comp ).width );
		// Preferred and maximum sizes are both set to the edited size. For example, a longest item
		// of 120 px gives 170 unless the pane was already wider.
		scrollPane.setPreferredSize( (Dimension)comp );
		scrollPane.setMaximumSize( (Dimension)comp );
	}
}

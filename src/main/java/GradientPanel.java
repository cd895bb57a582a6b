import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import org.jdesktop.swingx.JXPanel;

/**
 * <p/>
 * Panel that draws background in a light to dark gradient.
 * <p/>
 *
 */
final class GradientPanel
        extends JXPanel
{
    /**
     * Create gradient panel that uses supplied layout manager
     * to manage its components
     *
     * @param layout LayoutManager supplied by caller
     */
    GradientPanel(LayoutManager layout)
    {
        super(layout);
    }


    /**
     * Called to paint gradient background
     *
     * @param context Handle to panel's Graphics object
     */
    @Override protected final void paintComponent(Graphics context)
    {
        Graphics2D graphics = (Graphics2D)context;

        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Vertical gradient, from the background brightened twice at the top to black at the
        // bottom. It uses the current height on every paint.
        graphics.setPaint(new GradientPaint(0, 0,
                getBackground().brighter().brighter(), 0,
                getHeight(), Color.BLACK));
        graphics.fillRect(0, 0, getWidth(), getHeight());

        // Called after the fill, so anything the superclass draws lands on top of the gradient.
        super.paintComponent(context);
    }
}

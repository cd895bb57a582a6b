/*
 * Window that hosts report components as tabs below a right-aligned row of Create PDF and Export
 * to CSV buttons, restoring its size and position from StateData. It listens to its own events:
 * resizing pushes the new size to the content panel and tab pane, and closing removes every tab
 * and saves the report window state.
 */
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class ReportsFrame extends JFrame implements ComponentListener, WindowListener {

	static Logger logger = Logger.getLogger(ReportsFrame.class);
	public boolean ready = false;
	JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
	private JXPanel contentPanel;
	private JButton createPdfButton = new JButton("Create PDF");
	private JButton exportCsvButton = new JButton("Export to CSV");

	public ReportsFrame() {
		contentPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]10[]"));
		JXPanel buttonPanel = new JXPanel(new MigLayout("", "[]5[]", "[]"));
		createPdfButton.addActionListener(new SelectedTabActionListener(this));
		exportCsvButton.addActionListener(new SaveCsvListener(this));
		buttonPanel.add(createPdfButton);
		buttonPanel.add(exportCsvButton);
		contentPanel.add(buttonPanel, "align right, span, wrap");
		
		// A maximized frame is sized to the screen's usable area, which excludes taskbars and
		// docks, before it is maximized; otherwise the saved bounds and size are applied.
		if (StateData.isRepMaximized()) {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			Rectangle bounds = ge.getMaximumWindowBounds();
			super.setSize(bounds.width, bounds.height);
			super.setExtendedState(MAXIMIZED_BOTH);
		} else {
			setBounds(StateData.getRepBoundsX(), StateData.getRepBoundsY(), StateData.getRepScreenWidth(), StateData.getRepScreenHeight());
			super.setSize(StateData.getRepScreenWidth(), StateData.getRepScreenHeight());
		}
		
		contentPanel.setSize(super.getSize());
		// The 2000lp size requests, together with grow, let the tab pane take all the room the
		// frame's layout gives it.
		contentPanel.add(tabs, "width 2000lp, height 2000lp, grow, span");
		super.setLayout(new MigLayout("ins 0", "[]", "[]"));
		super.add(contentPanel, "grow, span");
		super.setTitle("Budget Reports");
		super.addWindowListener(this);
		super.addComponentListener(this);
		super.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		super.setIconImage(Toolkit.getDefaultToolkit().getImage("./images/favicon.png"));
	}
	
	public final void addTab(Component c, String name) {
		tabs.add(name, c);
	}
	
	public void windowActivated(WindowEvent e) {
	}

	/**
	 * Fired once the frame is disposed, which DISPOSE_ON_CLOSE does when the user closes it; the
	 * tabs are cleared and the report window state is saved.
	 */
	public void windowClosed(WindowEvent e) {
		tabs.removeAll();
		StateData.saveStateData(ReportType.REPORT);
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Keeps the content panel and tabs matched to the frame's current size, for example after the
	 * user drags a corner.
	 */
	public void componentResized(ComponentEvent e) {
		contentPanel.setSize(e.getComponent().getSize());
		tabs.setSize(e.getComponent().getSize());
	}

	public void componentShown(ComponentEvent e) {
	}
}

/*
 * Builds the main application window: a sidebar split against a card panel whose cards show
 * category details, account details, cash, overflow and the account overview, with a status bar
 * below. The panels, split panes and tabs are static, so the static methods let other code switch
 * cards, refresh views and read divider and tab positions without an instance, and the constructor
 * must run before any of them. currentCard mirrors the shown card so isCard can tell callers which
 * view is up. Window geometry and divider positions come from saved state, and closing the window
 * exits the application.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXFrame;
import org.jdesktop.swingx.JXPanel;

public final class HomeFrame extends JXFrame implements WindowListener {

/**
 * Static so the static accessors below can reach them; each stays null until the constructor runs.
 */
private static JSplitPane mainSplit;
private static JSplitPane middleSplit;
private static JSplitPane lowerSplit;
private static JXPanel cardPanel;
private static JTabbedPane tabs;

// this is used to track which card is being displayed
private static String currentCard="Blank";

// the batch transaction panel for showing a single accounts transactions
private static TransactionPanel acctDetails=new TransactionPanel();
// the batch transaction panel for showing the cash account transactions
private static CashSummaryPanel cashDetails=new CashSummaryPanel();
// the batch transaction panel for showing the overflow account transactions
private static SummaryPanel2 overflowDetails=new SummaryPanel2();
// the summary panel for showing all accounts summary
private static AccountSummaryPanel acctOverview=new AccountSummaryPanel();

/**
 * Builds the layout from the inside out: the card panel manager beside the Current/Trend tabs,
 * that split under the summary cards as the CatDetails card, and finally the sidebar beside the
 * whole card panel.
 */
public HomeFrame() {
  new BudgetDatabase();
  setJMenuBar(new MainMenuBar());
  addWindowListener(this);
  if(!PlatformUtil.isWindows()) new MacApplication();
  cardPanel=new JXPanel(new CardLayout());
  cardPanel.add(new JXPanel(),"Blank");
  new SidebarPanel();

  new SummaryCards();
  tabs=new JTabbedPane();
  new CardContentPanels();
  new GraphCards();
  GraphCards.showCard("Category_Graph");
  tabs.addTab("Current",CardContentPanels.getPanel());
  tabs.addTab("Trend",GraphCards.getCards());
  tabs.setSelectedIndex(StateData.getSelectedGraphTab());
  new CardPanelManager();
  middleSplit=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,CardPanelManager.getCardPanel(),tabs);
  middleSplit.setDividerLocation(StateData.getBottomDivLoc());
  middleSplit.setBorder(new EmptyBorder(0,0,0,0));
  lowerSplit=new JSplitPane(JSplitPane.VERTICAL_SPLIT,SummaryCards.getPanel(),middleSplit);
  lowerSplit.setDividerLocation(StateData.getTopDivLoc());
  cardPanel.add(lowerSplit,"CatDetails");
  cardPanel.add(acctDetails,"AcctDetails");
  cardPanel.add(cashDetails,"CashDetails");
  cardPanel.add(overflowDetails,"OverflowDetails");
  cardPanel.add(acctOverview,"AcctOverview");

  mainSplit=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,SidebarPanel.getCardPanel(),cardPanel);
  mainSplit.setDividerLocation(StateData.getMainDivLoc());
  add(mainSplit);
  add(StatusBar.buildPanel(),BorderLayout.PAGE_END);
  setTitle("Home Budget Pro");
  setIconImage(Toolkit.getDefaultToolkit().getImage("./images/favicon.png"));
  pack();
  // The frame is first sized to the screen's usable area, which excludes taskbars, and then
  // maximized.
  if(StateData.isMaximized()) {
    GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
    Rectangle r=ge.getMaximumWindowBounds();
    setSize(r.width,r.height);
    setExtendedState(MAXIMIZED_BOTH);
    }
  else { 
    // Restores the saved position and size.
    setBounds(StateData.getBoundsX(),StateData.getBoundsY(),
              StateData.getScreenWidth(),StateData.getScreenHeight());  
    setSize(StateData.getScreenWidth(),StateData.getScreenHeight());
    }
  }

///////////////////////////////////////////////////
///////////////////////////////////////////////////
// WINDOW LISTENER METHODS

public final void windowClosed(final WindowEvent e) { }
public final void windowOpened(final WindowEvent e) { }

/**
 * Minimizing the frame hides any open report, and restoring the frame brings the report back.
 */
public final void windowIconified(final WindowEvent e) {
  ReportManager.hideReport();
  }

public final void windowDeiconified(final WindowEvent e) {
  ReportManager.restoreReport();
  }

public final void windowActivated(final WindowEvent e) { }
public final void windowDeactivated(final WindowEvent e) { }

/**
 * If exiting throws, the JVM is still terminated, with status 1.
 */
public final void windowClosing(final WindowEvent e) {
  try { BudgetApplication.exitApplication(); }
  catch(Exception re) { System.exit(1); }
  }

///////////////////////////////////////////////////
///////////////////////////////////////////////////
// MAIN APPLICATION METHODS

public static void showBlankPanel() {
  // currentCard must change together with the shown card, since isCard reads it instead of asking
  // the layout.
  currentCard="Blank";
  ((CardLayout)cardPanel.getLayout()).show(cardPanel,"Blank");
  }

public static void showCard(final String cardName) {
  currentCard=cardName;
  ((CardLayout)cardPanel.getLayout()).show(cardPanel,cardName);
  }

/**
 * Compares against the last name given to showCard or showBlankPanel; an unknown name is still
 * recorded even though CardLayout shows nothing for it.
 */
public static boolean isCard(String cardName) { return currentCard.equals(cardName); }

/**
 * The period's data is loaded before the card becomes visible.
 */
public static void showAcctOverview(final String sidebarPeriod) {
  acctOverview.loadPeriod(sidebarPeriod);
  showCard("AcctOverview");
  }

public static void showAcctDetails(final Account curAccount) {
  // set the value object to use
  acctDetails.setAccount(curAccount);
  // show the correct card
  showCard("AcctDetails");
  }

public static void showOverflowDetails(final Account ovrAccount) {
  overflowDetails.setAccount(ovrAccount);
  // show the correct card
  showCard("OverflowDetails");
  }

/**
 * Cash details are fully reloaded on every show, whereas refreshCashDetails only refreshes them.
 */
public static void showCashDetails() {
  cashDetails.reloadAll();
  showCard("CashDetails");
  }

public static void refreshCashDetails() { cashDetails.refresh(); }
public static void refreshOverflowDetails() { overflowDetails.refresh(); }
public static void refreshAcctDetails() { acctDetails.refresh(); }

/**
 * The filter text is handed to the account details panel as the name of the card to show.
 */
public static void filterAcctDetails(final String filterText) {
  acctDetails.showCard(filterText);
  }

/**
 * These getters report the live divider and tab positions, the same kinds of values the
 * constructor reads back from StateData.
 */
public static int getMainDividerLocation() { return mainSplit.getDividerLocation(); }
public static int getAcctOverviewValue() {
  return AccountSummaryPanel.getSplitDividerLocation();
  }
public static int getMiddleDividerLocation() { return middleSplit.getDividerLocation(); }
public static int getLowerDividerLocation() { return lowerSplit.getDividerLocation(); }
public static int getSelectedTabIndex() { return tabs.getSelectedIndex(); }
public static int getAcctDetailsIndex() {
  return acctDetails.getSelectedTabIndex();
  }
public static int getCashDetailsIndex() {
  return cashDetails.getSelectedTabIndex();
  }

public static void refreshAcctOverview() {
  acctOverview.refresh();
  }

/**
 * The suffix follows a dash; resetTitle restores the bare title.
 */
public final void setTitleSuffix(final String s) { setTitle("Home Budget Pro - "+s); }
public final void resetTitle() { setTitle("Home Budget Pro"); }

}

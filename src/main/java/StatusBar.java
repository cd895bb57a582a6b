/*
 * Provides the main window's status bar as a split pane built only from static state. The left
 * half shows the available budget and the budget total, and the right half shows a status message.
 * buildPanel assembles the panes. The other methods update the shared static labels, so every
 * caller changes the same bar. Budget figures come from a BudgetDatabase, are formatted with the
 * application's currency format, and fall back to 0 after a logged SQLException.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class StatusBar {
    private static Logger log = Logger.getLogger(StatusBar.class);
    /**
     * Holds the last amount passed to setAvailableBudget, which is 0.0 until the first update.
     */
    private static double availableBudget;
    private static JLabel availableLabel = new JLabel("");
    private static JLabel budgetLabel = new JLabel("");
    private static BudgetDatabase budgetSource = new BudgetDatabase();
    private static JSplitPane splitPane;
    static JLabel messageLabel = new JLabel();
    static JPopupMenu popupMenu = new JPopupMenu();
    private static JMenuItem showItem = new JMenuItem(new OpenDialogAction("Show"));

    public static JSplitPane buildPanel() {
        messageLabel.addMouseListener(new ReadyStateMouseListener());

        popupMenu.add(showItem);
        clearMessage();

        // This label holds spaces only, to reserve width in the message half with no visible text.
        JLabel viewLabel= new JLabel("                  ");
        viewLabel.setBorder(new EmptyBorder(0, 0, 0, 0));
        viewLabel.setFont(new Font("Arial", Font.PLAIN, 12));
        availableLabel.setForeground(Color.blue);
        availableLabel.setFont(new Font("Arial", Font.BOLD, 12));
        budgetLabel.setForeground(Color.blue);
        budgetLabel.setFont(new Font("Arial", Font.BOLD, 12));

        JSplitPane availableSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, availableLabel, budgetLabel);
        availableSplitPane.setDividerSize(2);
        availableSplitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // A resize weight of 0.5 splits extra width evenly between the two halves.
        availableSplitPane.setResizeWeight(0.5D);
        availableSplitPane.setEnabled(false);

        JSplitPane split2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, viewLabel, messageLabel);
        split2.setDividerSize(2);
        split2.setBorder(new EmptyBorder(0, 0, 0, 0));
        split2.setResizeWeight(0.5D);
        split2.setEnabled(false);

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, availableSplitPane, split2);
        splitPane.setDividerSize(2);
        splitPane.setResizeWeight(0.5D);

        splitPane.setEnabled(false);
        splitPane.setEnabled(false);

        clearMessage();

        return splitPane;
    }

    public static void clearMessage() {
        // Spaces rather than empty text keep the label from collapsing while no message is shown.
        messageLabel.setText("                    ");
        messageLabel.setIcon(null);
        messageLabel.setBorder(new EmptyBorder(0, 0, 0, 0));
        messageLabel.setFont(new Font("Arial", Font.PLAIN, 12));
        // In the resting state the Show Downloaded menu entry is disabled, and
        // showNewPurchasesReady turns it back on.
        MainMenuBar.setShowDownloadedEnabled(false);
    }

    public static void showImportingMessage() {
        try {
            // The icon path is relative to the working directory. If the file can't be read, the
            // IOException is printed and the label keeps its previous text and icon.
            BufferedImage bi = ImageIO.read(new File("./images/import16.gif"));
            ImageIcon flashIcon = new ImageIcon();
            flashIcon.setImage(bi);
            messageLabel.setText("Importing Purchases...      ");
            messageLabel.setIcon(flashIcon);
            messageLabel.setVerticalTextPosition(SwingConstants.CENTER);
            messageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            messageLabel.setFont(new Font("Arial", Font.BOLD, 12));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void showNewPurchasesReady() {
        try {
            BufferedImage bi = ImageIO.read(new File("./images/arrowdown_green.gif"));
            ImageIcon flashIcon = new ImageIcon();
            flashIcon.setImage(bi);
            messageLabel.setText("New Purchases Ready      ");
            messageLabel.setIcon(flashIcon);
            messageLabel.setVerticalTextPosition(SwingConstants.CENTER);
            messageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            messageLabel.setFont(new Font("Arial", Font.BOLD, 12));

            // Within this class, only this method enables Show Downloaded.
            MainMenuBar.setShowDownloadedEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void updateAvailableBudget() {
        try {
            double amount = budgetSource.getAvailableBudget();
            // A negative amount shows in red and zero or more in blue: for example, -25.0 is red
            // and 0.0 is blue.
            if (amount < 0.0D) {
                availableLabel.setForeground(Color.red);
            } else {
                availableLabel.setForeground(Color.blue);
            }
            setAvailableBudget(amount);
        } catch (SQLException sqle) {
            log.error("Error getting available Budget for status bar", sqle);
            availableLabel.setForeground(Color.blue);
            // On a database error the label turns blue and shows 0, which also overwrites the
            // stored availableBudget.
            setAvailableBudget(0.0D);
        }
    }

    public static void setAvailableBudget(double amount) {
        availableBudget = amount;
        availableLabel.setText(" Available Budget: " + BudgetApplication.currencyFormat.format(amount));
        // Keeps the category editor's amount in step while it is shown, so both displays carry the
        // same value.
        if (CardPanelManager.isCategoryEditorShown()){
            CardPanelManager.setCategoryAmount(availableBudget);
        }
    }

    /**
     * Empties both budget labels and resets the message area, but availableBudget keeps its last
     * value.
     */
    public static void clearLabels() {
        availableLabel.setText("");
        budgetLabel.setText("");
        clearMessage();
    }

    public static void updateBudgetTotal() {
        try {
            setBudgetTotal(budgetSource.getBudgetTotal2());
        } catch (SQLException sqle) {
            log.error("Error getting budget total for status bar", sqle);
            // A failed query shows a total of 0 rather than leaving the previous figure.
            setBudgetTotal(0.0D);
        }
    }

    public static void setBudgetTotal(double amount) {
        budgetLabel.setText("Budget: " + BudgetApplication.currencyFormat.format(amount));
    }

    public static double getAvailableBudget() {
        return availableBudget;
    }
}

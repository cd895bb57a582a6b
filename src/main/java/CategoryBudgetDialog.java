/*
 * Builds a category budget form showing the category's description, its current balance, the
 * available budget and an editable monthly amount, with OK and Cancel buttons. When the category
 * has no description, an empty text field takes the place of the description. Both buttons get
 * listeners that receive this object, so they can read its fields and the public cancelled and
 * saved flags. With aStandalone the panel is shown in a modal JDialog, so the constructor returns
 * only once that dialog closes. Otherwise the caller embeds getPanel() and calls refresh,
 * updateAvailable and updateTotal to reuse the same widgets for other data.
 */
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

/*
 * category : Category2 object
 * availableBudget : double representing available budget amount 
 * standalone : show the panel in its own JDialog
 * compact, modal : flags kept on the dialog
 * date : budget date, a new SimpleDate when none is given
 */

public class CategoryBudgetDialog {
   static Logger logger  = Logger.getLogger(CategoryBudgetDialog.class);
   JDialog dialog;
   Category2 category;
   double availableBudget = 0.00; 
   JFormattedTextField budgetField;
   /**
    * Takes the place of the description label when the category has no description; refresh also
    * writes the new description here.
    */
   JTextField categoryField = new JTextField(20);
   BudgetDatabase amountHolder = new BudgetDatabase();
   JLabel availableLabel;
   private JLabel totalLabel;
   private JXPanel panel;
   private JButton cancelButton;
   JButton okButton;
   public boolean cancelled = false;
   boolean compact = false;
   boolean modal = false;
   public boolean saved = false;
   private JLabel budgetPerMonthLabel;
   /**
    * Never null once the constructor has run, because a null aUserDate becomes a new SimpleDate.
    */
   SimpleDate date = null;
   
   public CategoryBudgetDialog(double aAvailableBudget, 
         Category2 aCategory, 
         boolean aStandalone, 
         boolean aCompact, 
         boolean aModal, 
         SimpleDate aUserDate) 
   {
      date = aUserDate;
      if(date == null) {
         date = new SimpleDate();
      }
          
      compact = aCompact;
      modal = aModal;
      // The dialog is created even when the panel is embedded, since the title and the default
      // button are set on it below; only the standalone path adds the panel and shows it.
      dialog = new JDialog(BudgetApplication.getMainFrame(), true);
      category = aCategory;
      availableBudget = aAvailableBudget;
      
      panel = new JXPanel();
      // Two columns, right-aligned labels then values 15 apart, and five rows for description,
      // total, available, monthly amount and buttons, with a gap of 50 above the buttons.
      panel.setLayout(new MigLayout("","[right]15[]","[]10[]10[]10[]50[]"));
      
      JLabel catLabel = new JLabel("Category:");
      catLabel.setFont(new Font("Arial",Font.BOLD,12));
      // The Arial bold font applies only in standalone mode; embedded forms switch to the
      // application's bold font and, further down, to small size variants.
      if(!aStandalone)
         catLabel.setFont(AppResources.boldFont);
      panel.add(catLabel);
      if(!aStandalone)
         categoryField.putClientProperty("JComponent.sizeVariant", "small");
      
      // A non-null description means an existing category: its name is a fixed label and the title
      // reads Modify. A null description means a new category whose name is typed into
      // categoryField.
      if(category.getDescription() != null) {
         dialog.setTitle("Modify Category Budget");

         JLabel categoryDescLabel = new JLabel(category.getDescription());
         panel.add(categoryDescLabel,"wrap");
      } else {
         dialog.setTitle("Add Category");
         
         panel.add(categoryField,"wrap");
      }
      
      JLabel tLabel = new JLabel("Current Category Total:");
      tLabel.setFont(new Font("Arial",Font.BOLD,12));
      if(!aStandalone)
         tLabel.setFont(AppResources.boldFont);
      
      // Without a currency format the raw double is shown, so a balance of 12.5 reads 12.5.
      // refresh, updateAvailable and updateTotal skip this check and need currencyFormat to be
      // set.
      if(BudgetApplication.currencyFormat == null)
         totalLabel = new JLabel(category.getBalance() + "");
      else
         totalLabel = new JLabel(BudgetApplication.currencyFormat.format(category.getBalance()) + ""); 
      
      totalLabel.setFont(AppResources.defaultFont);
      panel.add(tLabel);
      panel.add(totalLabel,"wrap");
      
      JLabel categoryLabel2 = new JLabel("Current Available Budget:");
      categoryLabel2.setFont(new Font("Arial", Font.BOLD, 12));
      if(!aStandalone)
         categoryLabel2.setFont(AppResources.boldFont);
      
      if(BudgetApplication.currencyFormat == null)
         availableLabel = new JLabel(availableBudget + "");
      else
         availableLabel = new JLabel(BudgetApplication.currencyFormat.format(availableBudget) + "");
         
      availableLabel.setFont(AppResources.defaultFont);
      panel.add(categoryLabel2);
      panel.add(availableLabel,"wrap");

      budgetPerMonthLabel = new JLabel("Current Budget per Month:");
      budgetPerMonthLabel.setFont(new Font("Arial", Font.BOLD, 12));
      if(!aStandalone)
         budgetPerMonthLabel.setFont(AppResources.boldFont);

      // Standalone forms use the shorter label text.
      if(aStandalone)
         budgetPerMonthLabel.setText("Budget per Month:");
      panel.add(budgetPerMonthLabel);
      
      // The factory's three formatters are default, display and edit, so the field shows the
      // currency format while idle and the plain amount format while being edited.
      budgetField = new JFormattedTextField(new DefaultFormatterFactory(
                                  new NumberFormatter(BudgetApplication.currencyFormat),
                                  new NumberFormatter(BudgetApplication.currencyFormat),
                                  new NumberFormatter(BudgetApplication.amountFormat)));
      
      // A throwaway 20-column text field gives budgetField the same preferred width as
      // categoryField.
      JTextField tf = new JTextField(20);
      budgetField.setPreferredSize(tf.getPreferredSize());
      budgetField.setValue(category.getAmount());
      budgetField.addFocusListener(new FocusSelectAdapter());
      budgetField.addMouseListener(new MouseReleaseHandler());
      if(!aStandalone)
         budgetField.putClientProperty("JComponent.sizeVariant", "small");
      
      panel.add(budgetField,"wrap");
      

      JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
      okButton = new JButton("OK");
      // Pressing Enter in the dialog fires OK.
      dialog.getRootPane().setDefaultButton(okButton);
      okButton.addActionListener(new CategorySaveListener(this));
      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new CategoryBudgetCancelListener(this));

      // Off Windows, Cancel comes before OK. On Windows, OK comes first and Cancel is added only
      // when standalone, so an embedded form there has no Cancel button.
      if(!PlatformUtil.isWindows()) {
         buttonPanel.add(cancelButton, "tag cancel");
         buttonPanel.add(okButton, "tag ok");
      } else {
         buttonPanel.add(okButton, "tag ok");
         if(aStandalone)
            buttonPanel.add(cancelButton, "tag cancel");
      }
      
      panel.add(buttonPanel, "align right, span");
         
      // The fixed 350 by 225 size applies only off Windows; on Windows the layout's own preferred
      // size is used.
      if(!PlatformUtil.isWindows()) {
         panel.setPreferredSize(new Dimension(350,225));
      }
      
      // setVisible on a modal dialog blocks until it is closed, and DISPOSE_ON_CLOSE releases the
      // dialog when the user closes the window.
      if(aStandalone) {
         dialog.add(panel);
         dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
         dialog.setResizable(false);
         dialog.pack();
         dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
         dialog.setVisible(true);
      }
   }

   public final Category2 getCategory() {
      return category;
   }
   
   /**
    * Points the form at another category and budget, rebuilding the formatter factory so current
    * format settings take effect. It then leaves a single Save button by hiding Cancel and
    * renaming OK.
    */
   public final void refresh(Category2 category, double availableBudget) {
      this.category = category;
      this.availableBudget = availableBudget;
      budgetField.setFormatterFactory(new DefaultFormatterFactory(
            new NumberFormatter(BudgetApplication.currencyFormat),
            new NumberFormatter(BudgetApplication.currencyFormat),
            new NumberFormatter(BudgetApplication.amountFormat)));
      budgetField.setValue(this.category.getAmount());
      categoryField.setText(this.category.getDescription());
      availableLabel.setText(BudgetApplication.currencyFormat.format(this.availableBudget));
      totalLabel.setText(BudgetApplication.currencyFormat.format(this.category.getBalance()));
      cancelButton.setVisible(false);
      okButton.setText("Save");
   }
   
   /**
    * Stores and shows the new available amount; requires currencyFormat to be set.
    */
   public final void updateAvailable(double available) {
      this.availableBudget = available;
      availableLabel.setText(BudgetApplication.currencyFormat.format(this.availableBudget));
   }
   
   /**
    * Only the label changes; no field keeps the total.
    */
   public final void updateTotal(double total) {
      totalLabel.setText(BudgetApplication.currencyFormat.format(total));
   }

   /**
    * The panel to embed when the constructor ran without aStandalone.
    */
   public final JXPanel getPanel() {
      return panel;
   }
}

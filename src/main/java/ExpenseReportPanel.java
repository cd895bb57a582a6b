/*
 * Shows one of several budget reports as a sortable striped table inside a scroll pane. Each build
 * method fills in the column names, the per-column weight list and the title, creates the table
 * model and table, adds red highlighting for negative values and the renderers, and then starts a
 * background loader with this panel as its target. For the expenses summary, results arrive
 * through onEvent, which runs because the constructor registers the panel as a listener on its
 * BudgetDatabase. That method turns the map into rows with a totals row and hands the result to
 * the Swing thread. fillRowData is a second entry point that accepts a ready map of currency
 * values.
 */
import java.awt.Color;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.decorator.ColorHighlighter;


@SuppressWarnings({"rawtypes", "deprecation", "unused", "unchecked"})
public final class ExpenseReportPanel extends JScrollPane implements AppEventListener
{
	static Logger logger = Logger.getLogger(ReportManager.class);

	// Chosen at construction time. It decides which branch of onEvent handles incoming data and
	// whether applyColumnWidths does anything.
	private SummaryType reportType;

    BudgetDatabase dataStore = new BudgetDatabase();
    // Number of monthly periods the current report covers. It sets the count of month columns and
    // is the divisor for the average.
    int periodCount = 0;
	// First date of the reporting range. It is kept as its own SimpleDate so the background
	// loaders can walk it independently of the caller's date.
	SimpleDate cursor;
    String subtitle;
    private StripedTable reportTable;
    private Map reportData;
    Object[][] rowData;
    Vector rowList;
    ObjectTableModel tableModel;

    // Holds one KeyValuePair per column, pairing the column name with a width weight written as a
    // float string. Each build call appends to this list.
    private Vector columnInfos = new Vector();
    private boolean manyColumns = false;
    private String title = "";

	public ExpenseReportPanel(SummaryType aReportType)
	{
		// Registering here means every update event from this panel's own BudgetDatabase reaches
		// onEvent.
		dataStore.addListener(this);
		reportType = aReportType;
	}

	public final Vector getColumnInfos()
	{
		return columnInfos;
	}

	public final boolean isManyColumns()
	{
		return manyColumns;
	}

	public final String getTitle()
	{
		return title;
	}

	// Reads rows from tableModel rather than the rowData field, so a build method must have run
	// first to create the model.
	public final Object[][] getRowData()
	{
		return tableModel.getRows();
	}

	public final void buildExpensesSummary(int anIterationCount, SimpleDate aDate, String aSubtitle)
	{
        periodCount = anIterationCount;
        // The copy is taken before the label loop below calls nextMonth on aDate, so the loop's
        // date changes do not reach cursor.
        cursor = new SimpleDate(aDate);
        subtitle = aSubtitle;

        // The first four columns are fixed and are followed by one column per period. For example,
        // periodCount 3 gives seven columns.
        columnNames = new String[4 + periodCount];
        columnNames[0] = "Category";
        columnNames[1] = "Current Budget";
        columnNames[2] = "Average";
        columnNames[3] = "Diff";

        for (int i = 4; i < periodCount + 4; i++)
        {
			columnNames[i] = aDate.toShortLabel();
            aDate.nextMonth();
        }
		for (String columnName : columnNames) {
			// The Category column gets twice the weight of every other column.
			String weight = "1f";
			if (columnName.equals("Category") == true) {
				weight = "2f";
			}
			columnInfos.addElement(new KeyValuePair(columnName, weight));
		}
		// More than six periods counts as wide. For example, seven months give eleven columns.
		if (periodCount > 6)
		{
			manyColumns = true;
		}
		title = "Expenses Summary Report";
		tableModel = new ObjectTableModel(columnNames);
        reportTable = new StripedTable(tableModel);
		reportTable.setColumnControlVisible(true);
        reportTable.setShowGrid(false);

        ExpensesSummaryNegativeHighlighter negHighlighter = new ExpensesSummaryNegativeHighlighter();
        // Uses red foreground both with and without selection and leaves the background unchanged,
        // only for cells the predicate matches.
        reportTable.addHighlighter(new ColorHighlighter(negHighlighter, null
                , Color.RED, null, Color.RED));
        reportTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        reportTable.setDefaultRenderer(Object.class, new BoldTotalsCellRenderer());

		applyColumnWidths(periodCount);

        setViewportView(reportTable);

		// start report data loader
		new PurchaseLoader(this).start();

    }

	public final void buildBusinessExpenseReport(int anIterationCount, SimpleDate aDate)
	{
        periodCount = anIterationCount;
		cursor = new SimpleDate(aDate);
		SimpleDate oneDate = new SimpleDate(aDate);
		// The range runs from the first day of the start month to the last day of the month
		// periodCount minus one months later. For example, three periods starting in March run
		// from March 1 to May 31. With one period the range ends on the last day of the start
		// month.
		cursor.setDay(1);
		for (int i = 1; i < periodCount; i++)
		{
			oneDate.nextMonth();
		}
		oneDate.setDay(SimpleDate.daysInMonth(oneDate.getMonth(), oneDate.getYear()));

        columnNames = new String[5];
		columnNames[0] = "Date";
		columnNames[1] = "Store";
		columnNames[2] = "Amount";
		columnNames[3] = "Details";
		columnNames[4] = "Business Exp";

		for (String columnName : columnNames) {
			columnInfos.addElement(new KeyValuePair(columnName, "1f"));
		}

		title = "Business Expense Report";
		tableModel = new ObjectTableModel(columnNames);
        reportTable = new StripedTable(tableModel);
		reportTable.setColumnControlVisible(true);
        reportTable.setShowGrid(false);

        NegativeValueHighlighter negHighlighter = new NegativeValueHighlighter();
        reportTable.addHighlighter(new ColorHighlighter(negHighlighter, null
                , Color.RED, null, Color.RED));
        reportTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        reportTable.setDefaultRenderer(Object.class, new BoldTotalsCellRenderer());
		// Only the Amount column, index 2, gets currency formatting. The other columns keep the
		// bold-totals default renderer.
		reportTable.getColumnExt(2).setCellRenderer(new CurrencyCellRenderer());

		// Has no effect here, because applyColumnWidths only sizes columns for the expenses
		// summary.
		applyColumnWidths(periodCount);

		setViewportView(reportTable);

		// start report data loader
		new PurchaseTableLoader(this, new SimpleDate(oneDate), this).start();
	}


	public final void buildBudgetSummary(int anIterationCount, SimpleDate aDate)
	{
        periodCount = anIterationCount;
        cursor = new SimpleDate(aDate);

		columnNames = new String[4];
		columnNames[0] = "Month/Year";
		columnNames[1] = "Income";
		columnNames[2] = "Budget";
		columnNames[3] = "Spent";

		for (String columnName : columnNames) {
			columnInfos.addElement(new KeyValuePair(columnName, "1f"));
		}

		title = "Budget Summary Report";
		tableModel = new ObjectTableModel(columnNames);
        reportTable = new StripedTable(tableModel);
        reportTable.setColumnControlVisible(true);
        reportTable.setShowGrid(false);

        BudgetSummaryNegativeHighlighter negHighlighter = new BudgetSummaryNegativeHighlighter();
        reportTable.addHighlighter(new ColorHighlighter(negHighlighter, null
                , Color.RED, null, Color.RED));
        reportTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        reportTable.setDefaultRenderer(Object.class, new BoldTotalsCellRenderer());

		applyColumnWidths(periodCount);

		setViewportView(reportTable);

		// start report data loader
		new AverageCalculationTask(this).start();

	}


	// The category array is passed straight to the loader together with the period count. The
	// result has four columns: name, total budget, total spent and difference.
	public final void buildCategorySummary(int anIterationCount, SimpleDate aDate, Object aCategories[])
	{
        periodCount = anIterationCount;
        cursor = new SimpleDate(aDate);

		columnNames = new String[4];
		columnNames[0] = "Category";
		columnNames[1] = "Total Budget";
		columnNames[2] = "Total Spent";
		columnNames[3] = "Difference +/-";

		for (String columnName : columnNames) {
			columnInfos.addElement(new KeyValuePair(columnName, "1f"));
		}

		title = "Category Summary Report";
		tableModel = new ObjectTableModel(columnNames);
        reportTable = new StripedTable(tableModel);
        reportTable.setColumnControlVisible(true);
        reportTable.setShowGrid(false);

        NullSafeNegativeHighlighter negHighlighter = new NullSafeNegativeHighlighter();
        reportTable.addHighlighter(new ColorHighlighter(negHighlighter, null
                , Color.RED, null, Color.RED));
        reportTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        reportTable.setDefaultRenderer(Object.class, new BoldTotalsCellRenderer());

		applyColumnWidths(periodCount);

		setViewportView(reportTable);

		// start report data loader
		new CategorySummaryLoader(this, aCategories, anIterationCount).start();
	}


	// Builds rows of four cells. The map key's string goes in the first cell, and each Double in
	// the key's Vector is formatted as currency into the following cells. The table refresh is
	// scheduled on the Swing event thread through UpdateRunnable.
	public final void fillRowData(Map aMap)
	{
		Iterator rowIterator = aMap.keySet().iterator();
		Iterator dataIterator = aMap.values().iterator();

		// The row count equals the key count, and the iterators over the keys and over the values
		// are advanced together so each value stays paired with its own key.
		rowData = new Object[aMap.keySet().size()][4];

		Object key;
		Vector variousData;
		String eachDataItem;
		int i = 0;
		int j = 0;

		while (rowIterator.hasNext())
		{
			key = rowIterator.next();
			variousData = (Vector)dataIterator.next();
			rowData[i][0] = key.toString();
			j = 1;

			for (Object o : variousData) {
				eachDataItem = BudgetApplication.currencyFormat.format((Double)o);
				rowData[i][j++] = eachDataItem;
			}
			i++;
		}

		SwingUtilities.invokeLater(new UpdateRunnable(this, this));

	}


	public final SummaryType getReportType()
    {
        return reportType;
    }

	private String[] columnNames;

	// Only the expenses summary type is handled, and events for other report types are ignored. A
	// SQLException from the category lookup is logged, and the table is not updated for that
	// event.
	public final void onEvent(UpdateEvent e)
    {
        try {
            switch (reportType) {
                case EXPENSES_SUMMARY:
                    reportData = e.mapData;
                    Iterator rowIterator = reportData.keySet().iterator();
                    Iterator dataIterator = reportData.values().iterator();

                    // Allocates one extra row to hold the totals.
                    rowData = new Object[reportData.keySet().size() + 1][periodCount + 4];
                    int i = 0;
                    int k = 0;
                    int categoryId = 0;
                    double thisEntry = 0;
                    double thisCalc = 0;

                    while (rowIterator.hasNext()) {
                        Object key = rowIterator.next();
                        Object data = dataIterator.next();
                        // Each map key is a category id in text form. It is resolved to its
                        // description and its budgeted amount.
                        categoryId = Integer.parseInt(key.toString());
                        Category2 thisCategory = dataStore.getCategory(categoryId);
                        Vector variousData = (Vector) data;
                        rowData[i][0] = thisCategory.getDescription();
                        rowData[i][1] = thisCategory.getAmount();
                        double total = 0;

                        k = 4;
                        for (int j = 0; j < periodCount; j++) {
							thisEntry = (Double) variousData.elementAt(j);
                            total += thisEntry;
                            rowData[i][k] = thisEntry;
                            k++;
                        }

						// The average is taken over all periods, but only when the total is
						// positive. Otherwise it stays 0. For example, values 10, 20 and 30 with a
						// budget of 50 give an average of 20 and a Diff of 30.
						thisCalc = 0;
						if (total > 0)
						{
							thisCalc = total / periodCount;
						}
						rowData[i][2] = thisCalc;

						// Diff is the budget minus the average, so a positive number means
						// spending below budget.
						thisCalc = thisCategory.getAmount() - thisCalc;

						rowData[i][3] = thisCalc;

						i++;
                    }
                    // i now points at the extra row. Each of its columns from index 1 on is filled
                    // with the sum of the rows above, read back by parsing each cell's string.
                    rowData[i][0] = "Totals";
                    Object[][] columnList;
                    double rowTotal = 0;
                    for (int j = 1; j < periodCount + 4; j++) {
                        rowTotal = 0;
                        columnList = rowData;
                        for (int r = 0; r < rowList.size(); r++) {
                            rowTotal += Double.parseDouble(columnList[r][j].toString());
                        }
                        rowData[i][j] = rowTotal;
                    }

                    // hide the average column when there is only one period
                    if (periodCount == 1) {
                        reportTable.getColumnExt(2).setVisible(false);
                    }

                    // apply results
                    SwingUtilities.invokeLater(new ApplyReportTask(this, this));
                    break;
            }
        } catch (SQLException se) {
            logger.error(se);
        }
    }

    // For the expenses summary, the Category column is set wide. Every other column gets numeric
    // sorting through AmountComparator, currency rendering and a narrower preferred width. The
    // loop bound must match the column count of four plus the period count.
    private void applyColumnWidths(int anIterationCount)
    {
        TableColumn thisColumn;

        if (reportType == SummaryType.EXPENSES_SUMMARY)
        {
            for (int i = 0; i < anIterationCount + 4; i++)
            {
                // resize column headers
                thisColumn = reportTable.getColumnModel().getColumn(i);
                if (i == 0)
                {
					thisColumn.setPreferredWidth(250);
                }
                else
                {
                    reportTable.getColumnExt(i).setComparator(new AmountComparator());
                    reportTable.getColumnExt(i).setCellRenderer(new CurrencyCellRenderer());
                    thisColumn.setPreferredWidth(125);
                }
            }
        }
    }

	public final String[] getColumnNames() {
		return columnNames;
	}
}

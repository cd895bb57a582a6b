import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * Offers preset month ranges plus a custom from/to range. The month pickers are usable only while
 * Custom Range is selected.
 */
public final class DateRangePanel extends JXPanel implements ActionListener {
    private JRadioButton thisMonthButton;
    private JRadioButton lastSixMonthsButton;
    private JRadioButton lastYearButton;
    private JRadioButton customRangeButton;

    private MonthYearPanel fromDate;
    private MonthYearPanel toDate;

    public DateRangePanel() {
        super();
        this.setLayout(new MigLayout("ins 0", "[]", "[][]"));

        JXPanel radioPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]5[]5[]5[]"));
        thisMonthButton = new JRadioButton("This Month");
        thisMonthButton.addActionListener(this);
        lastSixMonthsButton = new JRadioButton("Last Six Months");
        lastSixMonthsButton.addActionListener(this);
        lastYearButton = new JRadioButton("Last Year");
        lastYearButton.addActionListener(this);
        customRangeButton = new JRadioButton("Custom Range");
        customRangeButton.addActionListener(this);

        thisMonthButton.setSelected(true);

        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(thisMonthButton);
        radioGroup.add(lastSixMonthsButton);
        radioGroup.add(lastYearButton);
        radioGroup.add(customRangeButton);

        radioPanel.add(thisMonthButton, "wrap");
        radioPanel.add(lastSixMonthsButton, "wrap");
        radioPanel.add(lastYearButton, "wrap");
        radioPanel.add(customRangeButton, "wrap");

        this.add(radioPanel, "grow, span");

        JXPanel datePanel = new JXPanel(new MigLayout("ins 0", "[]5[]", "[]10[]"));
        JLabel fromLabel = new JLabel("From:");
        fromDate = new MonthYearPanel();
        fromDate.setEnabled(false);

        datePanel.add(fromLabel, "align right");
        datePanel.add(fromDate, "wrap");

        JLabel toLabel = new JLabel("To:");
        toDate = new MonthYearPanel();
        toDate.setEnabled(false);

        datePanel.add(toLabel, "align right");
        datePanel.add(toDate, "wrap");

        this.add(datePanel, "grow, span");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast holds because only the four radio buttons register this listener.
        JRadioButton source = (JRadioButton) e.getSource();
        if (source == customRangeButton) {
            toDate.setEnabled(true);
            fromDate.setEnabled(true);
        } else {
            toDate.setEnabled(false);
            fromDate.setEnabled(false);
        }
    }

    /**
     * Presets return 1, 6 or 12 months. A custom range returns the number of months from
     * start to end, both included.
     */
    public int getMonths() {
        if (thisMonthButton.isSelected()) {
            return 1;
        }
        if (lastSixMonthsButton.isSelected()) {
            return 6;
        }
        if (lastYearButton.isSelected()) {
            return 12;
        }

        SimpleDate from = fromDate.getPeriod();
        SimpleDate to = toDate.getPeriod();
        from.setDay(1); // set the day to the first of the month
        to.setDay(1);

        // A custom range that ends before it starts gives -1. Equal months fall through and count
        // 1.
        if (!from.isSameDate(to)) {
            if (!to.isAfter(from)) {
                return -1;
            }
        }

        // Steps forward one month at a time and counts both ends, as the presets count the current
        // month; for example, January to March counts 3. The loop ends because the end is never
        // before the start here.
        int count = 1;
        while (!from.isSameDate(to)) {
            from.nextMonth();
            count += 1;
        }

        return count;
    }

    /**
     * A custom range returns the start period. Presets are computed back from a fresh SimpleDate.
     */
    public SimpleDate getRange() {
        if (customRangeButton.isSelected()) {
            return fromDate.getPeriod();
        } else {
            SimpleDate d = new SimpleDate((byte) 0);
            int m = getMonths();
            if (m > 1) {
                // Goes back m-1 months so the current month is included; for example, six months
                // from June starts in January.
                d.minusMonths(m - 1);
            } else {
                d.setDay(1);
            }
            return d;
        }
    }
}

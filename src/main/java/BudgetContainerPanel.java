/*
 * Builds a panel where the user names budget containers and moves them between a list of sample
 * names and the list of chosen containers. The top area holds instructions, a name field and an
 * Add button. Below it, the sample list, a column with the ">>" and "<<" buttons, and the
 * containers list sit side by side. Every button action lives in a separate listener class that is
 * given this panel and works on its package-visible models, lists and name field. getContainers
 * and containsContainer read the containers model that those listeners fill.
 */
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class BudgetContainerPanel extends JXPanel {
    private JButton leftButton = new JButton( "<<" );
    private JButton rightButton = new JButton( ">>" );
    /**
     * Starts with the four sample names added in the constructor.
     */
    DefaultListModel sampleModel = new DefaultListModel();
    /**
     * Starts empty; its contents are what getContainers returns and what containsContainer
     * searches.
     */
    DefaultListModel containerModel = new DefaultListModel();
    JList sampleList;
    JList containerList;
    JTextField nameField;

    public BudgetContainerPanel () {
        // Outer grid: the top panel spans the whole first row with "spanx, wrap", then the three
        // column panels fill the second row.
        this.setLayout( new MigLayout( "", "[][][]", "[][]" ) );
        JXPanel panel = new JXPanel( new MigLayout( "", "[][][]", "[]25[]" ) );
        JLabel label = new JLabel();
        StringBuffer buffer;
        (buffer = new StringBuffer()).append( "<html><b>Budget containers can be used to track spending totals across<br>" );
        buffer.append( "multiple categories.&nbsp;&nbsp;You are required to have at least one<br>" );
        buffer.append( "budget container.<br><br>" );
        buffer.append( "Add your budget containers below:</b></html>" );
        label.setText( buffer.toString() );
        panel.add( label, "span, wrap" );
        JLabel label1 = new JLabel( "Name:" );
        nameField = new JTextField();
        JButton button;
        (button = new JButton( "Add" )).addActionListener( new AddContainerListener( this ) );
        panel.add( label1 );
        panel.add( nameField, "width 225lp, height 25lp" );
        panel.add( button, "wrap" );
        this.add( panel, "spanx, wrap" );
        JXPanel panel1;
        (panel1 = new JXPanel( new MigLayout( "", "[]", "[]15[][][]" ) )).add( new JLabel( "Sample Containers" ), "center, wrap" );
        sampleModel.addElement( "My Budget" );
        sampleModel.addElement( "Savings Categories" );
        sampleModel.addElement( "Travel Categories" );
        sampleModel.addElement( "All Utilities" );
        sampleList = new JList( sampleModel );
        // Multiple interval selection lets several entries be chosen for a single button press.
        sampleList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        panel1.add( new JScrollPane( sampleList ), "width 150lp, height 400lp, spany" );
        this.add( panel1, "growy" );
        JXPanel panel2 = new JXPanel( new MigLayout( "", "[grow]", "175[]5[]" ) );
        // ">>" is wired to RemoveContainerListener and "<<" to ListMoveFromSelectedListener, and
        // both receive this panel.
        rightButton.addActionListener( new RemoveContainerListener( this ) );
        leftButton.addActionListener( new ListMoveFromSelectedListener( this ) );
        panel2.add( rightButton, "wrap" );
        panel2.add( leftButton );
        this.add( panel2, "growy, center" );
        JXPanel panel3;
        (panel3 = new JXPanel( new MigLayout( "", "[]", "[]15[][][]" ) )).add( new JLabel( "Containers" ), "center, wrap" );
        containerList = new JList( containerModel );
        containerList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        panel3.add( new JScrollPane( containerList ), "width 150lp, height 400lp, spany" );
        this.add( panel3, "growy" );
    }

    /**
     * toArray returns a new array, so changing the result does not change the list.
     */
    public final Object[] getContainers () {
        return containerModel.toArray();
    }

    public final JList getContainerList () {
        return containerList;
    }

    // Case-insensitive check whether a container with this name has already been added.
    boolean containsContainer ( String name ) {
        // An empty model returns false, and a null name never matches because equalsIgnoreCase
        // returns false for null. Example: "my budget" matches an entry "My Budget".
        Object[] containers = containerModel.toArray();
        for ( int i = 0; i < containers.length; i++ ) {
            if ( containers[i].toString().equalsIgnoreCase( name ) )
                return true;
        }
        return false;
    }
}

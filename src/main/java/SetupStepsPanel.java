/*
 * Shows the setup wizard's seven steps as a vertical list and tracks the current one, marking it
 * with the blue icon and greying the step it leaves. nextStep and previousStep move by one and
 * stop at the ends, so currentStep stays between 0 and 6.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.border.DropShadowBorder;

public final class SetupStepsPanel extends JXPanel {

private Vector steps=new Vector();
private int currentStep=0;

public SetupStepsPanel() {
  super();
  steps.addElement(new ImageLabelPanel("Budget Setup"));
  steps.addElement(new ImageLabelPanel("Overall Setup"));
  steps.addElement(new ImageLabelPanel("Account Setup"));
  steps.addElement(new ImageLabelPanel("Income Setup"));
  steps.addElement(new ImageLabelPanel("Category Containers"));
  steps.addElement(new ImageLabelPanel("Budget Categories"));
  steps.addElement(new ImageLabelPanel("Finish"));

  setLayout(new MigLayout("","[]","[][][][][][][][]"));
  for(Iterator i=steps.iterator();i.hasNext();) {
    add((ImageLabelPanel)i.next(),"wrap");
    }
  ((ImageLabelPanel)steps.elementAt(0)).showBlueIcon();
  setBackground(Color.white);
  setBorder(new DropShadowBorder());
  setPreferredSize(new Dimension(200,450));
  }

public final void nextStep() {
  if(currentStep<steps.size()-1) {
    ((ImageLabelPanel)steps.elementAt(currentStep)).showGreyIcon(); 
    currentStep++;
    ((ImageLabelPanel)steps.elementAt(currentStep)).showBlueIcon(); 
    }           
  }

public final void previousStep() {
  if(currentStep>0) {
    ((ImageLabelPanel)steps.elementAt(currentStep)).showGreyIcon(); 
    currentStep--;
    ((ImageLabelPanel)steps.elementAt(currentStep)).showBlueIcon(); 
    }           
  }

/**
 * True only on the seventh step, Finish.
 */
public final boolean isLastStep() {
  if(currentStep==steps.size()-1) return true;
  return false;
  }

public final int getCurrentStep() { return currentStep; }

}

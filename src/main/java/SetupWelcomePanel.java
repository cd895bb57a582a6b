/*
 * Builds the setup wizard's opening or closing page: an image beside bold HTML text, centred on a
 * white background. The constructor flag picks the text, the finishing congratulations when true
 * and the welcome message otherwise.
 */
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class SetupWelcomePanel extends JXPanel {

private String welcomeText="<html><b>Welcome to Home Budget Pro!<br><br>"+
                           "This initial setup will take you through setting up<br>"+
                           "Accounts, Income, and Budget Categories.<br><br>"+
                           "Click Next to continue...<br><br></b></html>";
private String finishText="<html><b>Congratulations!! You've completed the initial budget setup!<br><br>"+
                          "Click the Finish button to save your intial setup data<br>"+
                          "and to begin using Home Budget Pro.</b></html>";

public SetupWelcomePanel(boolean finished) {
  super();
  setBackground(Color.white);
  // ins 0 removes the outer insets, and the single centred cell keeps the inner panel centred as
  // the page resizes.
  setLayout(new MigLayout("ins 0","[center]","[center]"));
  JXPanel splashpanel=new JXPanel(new MigLayout("ins 50 50 50 50","[][]","[]"));
  splashpanel.setBackground(Color.WHITE);
  JLabel textlabel;
  if(finished) textlabel=new JLabel(finishText);
  else textlabel=new JLabel(welcomeText);
  // The image is loaded from a path relative to the working directory.
  splashpanel.add(new JLabel("",new ImageIcon("./images/calc.jpg"),SwingConstants.CENTER),"gapright 50, grow");
  splashpanel.add(textlabel,"grow, wrap");
  add(splashpanel);
  }

}

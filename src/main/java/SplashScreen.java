/*
 * Builds and shows an undecorated splash window centered on screen, holding a logo image, a title
 * in a font loaded from a TrueType file and a small footer label on a gradient panel. The frame is
 * kept in a static field so the static close method can dispose of it after the constructor
 * returns. Any exception during construction is printed and the constructor returns normally, so a
 * failure such as a missing font file leaves no window instead of failing the caller.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.FileInputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * The Class SplashScreen.
 */
public final class SplashScreen {
   
   /** The frame. */
   private static JFrame frame;
   
   /** The main image. */
   private JLabel logoLabel;
   
   /** The title font. */
   private Font titleFont;
   
   /** The content panel. */
   private JXPanel contentPanel;
   
   /**
    * Instantiates a new splash screen.
    */
   public SplashScreen() {
      try {
         
         // Detection runs first because the font size and title text below depend on isWindows.
         PlatformUtil.detectPlatform();
         
         // prepare content for display in background
         this.logoLabel = new JLabel("", new ImageIcon("./images/calc.jpg"), 
            SwingConstants.CENTER);
         // cache title font
         try (FileInputStream fontStream = new FileInputStream("./fonts/ROLLERCO.TTF")) {
            // The created font has a size of 1 point, so it is derived to a display size below;
            // try-with-resources closes the stream.
            this.titleFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
         }
         // Non-Windows gets 36 point with the title broken over three HTML lines; Windows gets 55
         // point on a single line.
         if (!PlatformUtil.isWindows())
            this.titleFont = this.titleFont.deriveFont(36.0f);
         else
            this.titleFont = this.titleFont.deriveFont(55.0f);
         // create gradient panel
         this.contentPanel = new GradientPanel(
            new MigLayout("ins 0",
               "[][]", "[]30[]"));
         contentPanel.setOpaque(false);

         try {
            // configure logo label
            contentPanel.add(this.logoLabel,
               "gapleft 20, gapright 10, gaptop 20, align center");

            // configure title label
            JLabel label;
            (label = new JLabel()).setFont(this.titleFont);
            final Color color = new Color(0, 128, 0);
            if (!PlatformUtil.isWindows())
               label.setText("<html><p>Home<br>Budget<br>Pro</p></html>");
            else
               label.setText("Home Budget Pro");
            // wrap ends the first row, so the footer label lands on the second row and spans both
            // columns.
            contentPanel.add(label, "gaptop 20, gapright 60, wrap");
            
            // configure copyright label
            (label = new JLabel()).setFont(new Font("arial",
                    java.awt.Font.PLAIN, 12));
            label
                  .setText("<html><p color=\"white\">" +
                        "Acme Corp</p></html>");
            contentPanel.add(label, "align left, gapleft 5, gapbottom 5, span");

            // now do the magic to create the window.
            frame = new JFrame("TitleLessJFrame");
            frame.getContentPane().add(contentPanel);
            
            // finally set the location in the center of screen
            frame.setUndecorated(true);
            // Closing this window exits the application.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // pack comes first so that getBounds reflects the laid-out size used for centering.
            frame.pack();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle labelSize = frame.getBounds();
            // Centers the frame: on a 1920x1080 screen a 400x300 frame is placed at (760, 390).
            frame.setLocation(
                  (screenSize.width - labelSize.width) / 2,
                  (screenSize.height - labelSize.height) / 2);
            contentPanel.repaint();
            frame.setTitle("Home Budget Pro");
            final Image image =
                Toolkit.getDefaultToolkit().getImage("./images/favicon.png");
            frame.setIconImage(image);
            frame.setVisible(true);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   /**
    * Close.
    */
   public static void close() {
      // Still null if the constructor was never run or failed before the frame was created, in
      // which case close does nothing.
      if (frame != null) {
         frame.dispose();
      }
   }
}

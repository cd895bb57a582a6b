import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class ImageLabelPanel extends JXPanel
{
	private JLabel textLabel;
	private JLabel iconLabel;
	private ImageIcon icon;
	private Image greyImage;
	private Image blueImage;
	
	
	/**
	 * This constructor creates no icon or labels, so showGreyIcon and showBlueIcon need a panel
	 * built with label text.
	 */
	public ImageLabelPanel()
	{
		super();
		
	}
	
	public ImageLabelPanel(String labelText)
	{
		super();
		File greyImageFile;
		File blueImageFile;
		
		try
		{
			// Paths are relative to the working directory. If an image cannot be read, the trace
			// is printed and the panel is left with no labels.
			greyImageFile = new File("./images/grey_icon.png");
			blueImageFile = new File("./images/blue_icon.png");
			this.greyImage = ImageIO.read(greyImageFile);
			this.blueImage = ImageIO.read(blueImageFile);
			this.icon = new ImageIcon();
			icon.setImage(greyImage);
			this.iconLabel = new JLabel(icon);
			this.textLabel = new JLabel(labelText);
			textLabel.setFont(new Font("Arial", Font.BOLD, 12));
			this.setLayout(new MigLayout("", "[center][center]", "[top]"));
			this.setMaximumSize(new Dimension(200, 32));
			this.setBackground(Color.WHITE);
			this.add(iconLabel, "left top");
			this.add(textLabel, "top");
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		
		
	}
	
	public final void showGreyIcon()
	{
		this.icon.setImage(greyImage);
		this.iconLabel.repaint();
	}
	
	public final void showBlueIcon()
	{
		this.icon.setImage(blueImage);
		this.iconLabel.repaint();
	}
}

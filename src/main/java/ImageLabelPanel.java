/*
 * Shows an icon beside a bold text label and can switch the icon between a grey and a blue image.
 * Both images are read once in the labelled constructor. Switching changes the image of the one
 * shared ImageIcon and repaints its label. The no-argument constructor creates no labels, so the
 * icon methods need the labelled constructor.
 */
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
			// is printed and the panel is built with an empty icon.
			greyImageFile = new File("./images/grey_icon.png");
			blueImageFile = new File("./images/blue_icon.png");
			// If the grey read throws, the blue read is skipped as well, and both images stay
			// null.
			this.greyImage = ImageIO.read(greyImageFile);
			this.blueImage = ImageIO.read(blueImageFile);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		this.icon = new ImageIcon();
		// ImageIO.read can also return null without throwing, so each image is checked before use.
		if (greyImage != null)
			icon.setImage(greyImage);
		this.iconLabel = new JLabel(icon);
		this.textLabel = new JLabel(labelText);
		textLabel.setFont(new Font("Arial", Font.BOLD, 12));
		// Two centred columns in one top-aligned row, with the icon first and the text second.
		this.setLayout(new MigLayout("", "[center][center]", "[top]"));
		this.setMaximumSize(new Dimension(200, 32));
		this.setBackground(Color.WHITE);
		this.add(iconLabel, "left top");
		this.add(textLabel, "top");
		
		
	}
	
	public final void showGreyIcon()
	{
		// With no grey image loaded, the icon keeps whatever image it already had.
		if (greyImage != null)
			this.icon.setImage(greyImage);
		this.iconLabel.repaint();
	}
	
	public final void showBlueIcon()
	{
		if (blueImage != null)
			this.icon.setImage(blueImage);
		this.iconLabel.repaint();
	}
}

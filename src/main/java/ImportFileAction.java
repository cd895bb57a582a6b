/*
 * Lets the user pick a QFX or QIF file and passes the file's whole text to a new MainController
 * for import. The picker depends on the platform: an AWT FileDialog outside Windows and a Swing
 * JFileChooser on Windows. Cancelling, or choosing a path that does not exist, ends without a
 * message. Any exception is logged and reported in an error dialog.
 */
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

final class ImportFileAction extends AbstractAction {
	public ImportFileAction(String title) {
		super(title);
	}

	public final void actionPerformed(ActionEvent e) {
		try {
			// File reference
			File targetFile = null;
			
			if(!PlatformUtil.isWindows()) {
				// Create new filename filter
				QfxImportFilenameFilter dir = new QfxImportFilenameFilter();
				
				// Set system prop for java.awt.FileDialog on Mac
			    System.setProperty("apple.awt.fileDialogForDirectories", "false");
			    
			    // Show file chooser
			    FileDialog dialog = new FileDialog(BudgetApplication.getMainFrame());
			    dialog.setFilenameFilter(dir);
	        	dialog.setVisible(true);
	        	
	        	// FileDialog returns a null directory or file when the user cancels, so both are
	        	// checked before the path is built.
	        	if(dialog.getDirectory() != null && dialog.getFile() != null) {
	        		targetFile = new File(dialog.getDirectory() + dialog.getFile());
	        	}
			} else {
				// Create new file chooser filter
				QfxFileFilter dir = new QfxFileFilter();
				
				// Show file chooser
				JFileChooser fc = new JFileChooser();
				fc.setFileFilter(dir);
				fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				
			    int returnVal = fc.showOpenDialog(BudgetApplication.getMainFrame());

			    if (returnVal == JFileChooser.APPROVE_OPTION) {
			    	 targetFile = fc.getSelectedFile();
			    	 
			    }
			}
		    
		    if(targetFile != null) {
		    	if(targetFile.exists()) {
		    		// Read the file to string
		    		String contents = FileUtils.readFileToString(targetFile);

		    		// Import data
		    		MainController controller = new MainController();
		    		// The extension test ignores case. A file ending in neither .qfx nor .qif is
		    		// read but nothing is imported.
		    		if(targetFile.toString().toLowerCase().endsWith(".qfx")) {
		    			controller.downloadByName(contents);
		    		} else if(targetFile.toString().toLowerCase().endsWith(".qif")) {
		    			// Only do this if the ccard transaction file is found
		    			if(contents.contains("!Type:CCCard")) {
		    				// A QIF file is imported only when it contains the credit card type
		    				// header; any other QIF content gets an error message.
		    				controller.downloadByAlias(contents);
		    			} else {
		    				JOptionPane.showMessageDialog(null, "Only Credit Card Transactions are supported for QIF File import.", "Invalid Account Type Found", JOptionPane.ERROR_MESSAGE);
		    			}
		    		}
		    	} else {
		    		return;
		    	}
		    }
		} catch(Exception ex) {
			BudgetApplication.logger.error("Error importing QFX File", ex);
			JOptionPane.showMessageDialog(null, "An unexpected error occured during QFX import.  See error log for details.", "Unexpected Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}

/*
 * Opens the given file with an external command chosen by platform: `rundll32` calling the Windows
 * shell's open action when PlatformUtil.isWindows is true, otherwise the `open` command. If the
 * command cannot be started, it shows an error dialog over the main frame and logs the exception.
 */
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

final class OpenPdfTask implements Runnable {
    private File file;

    OpenPdfTask(File file) {
        this.file = file;
    }

    public final void run() {
        try {
            if (!PlatformUtil.isWindows()) {
                Runtime.getRuntime().exec(new String[] {"open", file.getAbsolutePath()});
            } else {
                Runtime.getRuntime().exec(new String[] {"rundll32", "SHELL32.DLL,ShellExec_RunDLL", file.getAbsolutePath()});
            }
        } catch (IOException ex) {
            // Only an IOException from starting the process reaches here; the command's exit
            // status is never checked, so a file that opens badly produces no dialog.
            JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(), "An Error Occurred Generating the PDF Report.", "PDF Generation Failed", JOptionPane.ERROR_MESSAGE);
            ReportPdfGenerator.logger.error("PDF Generation Failed", ex);
        }
    }
}

/*
 * Starts WindowsCalculatorLauncher when PlatformUtil reports Windows and
 * OtherPlatformCalculatorLauncher otherwise.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateActionListener implements ActionListener {
	

			public final void actionPerformed(ActionEvent e) {
				
				if (PlatformUtil.isWindows()) {					
					
					new WindowsCalculatorLauncher().start();
				}
				else {				
					new OtherPlatformCalculatorLauncher().start();
				}
			}
		  }

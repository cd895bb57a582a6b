/*
 * Handles the macOS Quit and About application events, marking each one handled first.
 */
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

final class MacApplicationHandler
	extends ApplicationAdapter{

	public final void handleQuit(ApplicationEvent e){
		try{
			e.setHandled(true);
			BudgetApplication.exitApplication();
		}
		catch(Exception ex){
			// Any failure while exiting still ends the JVM, with status 1.
			System.exit(1);
		}
	}

	public final void handleAbout(ApplicationEvent e){
		e.setHandled(true);
		new AboutDialog();
	}
}

import com.apple.eawt.Application;

/**
 * Registers event handlers for Mac specific events
 */

public final class MacApplication extends Application {

	public MacApplication() {
		// Handles application-level events raised by Mac OS X.
		addApplicationListener(new MacApplicationHandler());
	}
}

import java.io.IOException;

/**
 * Starts the Mac OS calculator: the non-Windows twin of CalculatorLauncher. A launch failure is
 * ignored, as there.
 */
final class OtherPlatformCalculatorLauncher extends LoggingThread {

    public final void run() {
        try {
            Runtime.getRuntime().exec(new String[] {"open", "-a", "Calculator"});
        }
        catch (IOException ex) {
            //do nothing if launching calculator causes exception
        }
    }
}

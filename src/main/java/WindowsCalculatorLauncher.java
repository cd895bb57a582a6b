/*
 * Starts calc.exe as a separate process from a LoggingThread.
 */
import java.io.IOException;

final class WindowsCalculatorLauncher extends LoggingThread {

  public final void run() {
    try { Runtime.getRuntime().exec("calc.exe"); }
    catch(IOException e) { }
    }
}

import java.io.IOException;

final class CalculatorLauncher extends LoggingThread {
    
    /** 
     * <code>CalculatorLauncher</code> starts the default Microsoft calculator.
     * If for any reason, calc.exe fails to start, we'll just gobble the
     * Exception and shut it down silently.
     */
    public final void run(){
        try {
            // exec only starts the process and does not wait for it to exit. An IOException, such
            // as when calc.exe is not found, is ignored.
            Runtime.getRuntime().exec("calc.exe");
        } 
        catch (IOException ex) {
            //do nothing if launching calculator causes exception
        }
    }
    
}
// end CalculatorLauncher

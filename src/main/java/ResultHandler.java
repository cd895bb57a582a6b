/**
 * Define the contract for objects which can handle results delivered in a
 * {@link ResultHolder}.
 * 
 */
public interface ResultHandler {
    
    /**
     * Handle the result contained by the {@link ResultHolder} object
     * provided as a parameter.
     * 
     * @param r the results holder which contains the handled results.
     */
    void handle(final ResultHolder r);
}

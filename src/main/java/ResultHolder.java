/**
 * This class holds an event type together with two associated values.
 */
public final class ResultHolder {

    /**
     * All fields are public and start null until a caller sets them.
     */
    public EventType ledger;
    public Object    first;
    public Object    second;
}

/**
 * Holds a string key and value that are fixed at construction; the no-argument constructor leaves
 * both null.
 */
public final class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair () {
    }

    public KeyValuePair ( String key, String value ) {
        this.key = key;
        this.value = value;
    }

    public final String getKey () {
        return key;
    }

    public final String getValue () {
        return value;
    }
}

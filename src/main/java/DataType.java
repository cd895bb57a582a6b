/**
 * Names nine kinds of value, from numbers and strings to result sets.
 */
public enum DataType {
    DOUBLE,
    INTEGER,
    STRING,
    VECTOR,
    MULTIOBJ,
    LIST,
    UIUPDATE,
    HASHTABLE,
    RESULTSET;
}

/**
 * Enum listing two operating system kinds, Windows and Mac.
 */
public enum OsType { WINDOWS, MAC }

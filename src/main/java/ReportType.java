/**
 * Selects which frame's window state StateData.saveStateData records: the main frame or the report
 * frame.
 */
public enum ReportType {
	MAIN, REPORT
}

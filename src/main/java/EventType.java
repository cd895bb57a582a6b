/**
 * Enumerates the kinds of update event as five named constants.
 */
public enum EventType
{
	VECTOR,
	LIST,
	BOOL,
	UIUPDATE,
	SHOWACCTDIALOG
}

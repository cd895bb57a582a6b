/*
 * Utility to resolve the current platform
 */
public final class PlatformUtil {
	/**
	 * Stays WINDOWS until detectPlatform runs.
	 */
	private static OsType platform = OsType.WINDOWS;

	public static void detectPlatform() {
		// Any OS name without "mac" counts as Windows, including other systems.
		if (System.getProperty("os.name").toLowerCase().contains("mac")) {
			PlatformUtil.platform = OsType.MAC;
		} else {
			PlatformUtil.platform = OsType.WINDOWS; 
		}
	}
	
	/*
	 * Methods to resolve platform
	 */
	public static boolean isWindows() {
		boolean result = false;
		if (PlatformUtil.platform == OsType.WINDOWS) {
			result = true;
		}
		return result;
	}
}

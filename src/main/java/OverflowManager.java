/**
 * Overflow account bookkeeping for variable income. The setup wizard calls initialize() before it
 * inserts the "Overflow Account"; a database the wizard fills was created with the paycheck,
 * income change and finalized pay tables already in place, so nothing is left to prepare here.
 */
final class OverflowManager {

	private OverflowManager() {
	}

	static void initialize() {
	}
}

/**
 * Runnable that shows the full paycheck view of the held dialog when run.
 */
final class TargetRunner implements Runnable {
	private PaycheckDialog2 target;
	
	TargetRunner(PaycheckDialog2 paycheckDialog) {
		this.target = paycheckDialog;
	}

	public final void run() {
		target.setFullPaycheckVisible();
	}
}

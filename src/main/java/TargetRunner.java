/**
 * Runnable that builds and shows the held paycheck dialog when run.
 */
final class TargetRunner implements Runnable {
	private PaycheckDialog2 target;
	
	TargetRunner(PaycheckDialog2 paycheckDialog) {
		this.target = paycheckDialog;
	}

	public final void run() {
		target.createDialog();
	}
}

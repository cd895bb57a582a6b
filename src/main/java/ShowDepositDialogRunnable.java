/**
 * Runnable that shows the given deposit dialog through DepositDialog.showDialog when run.
 */
final class ShowDepositDialogRunnable implements Runnable {

	private DepositDialog owner;
	
	ShowDepositDialogRunnable(final DepositDialog inp) {
		owner = inp;
	}
	
	public final void run() {
		DepositDialog.showDialog(owner);
	}

}

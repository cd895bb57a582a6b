final class RefreshRunnable2 implements Runnable {

	private DepositDialog owner;
	
	RefreshRunnable2(final DepositDialog inp) {
		owner = inp;
	}
	
	public final void run() {
		DepositDialog.showDialog(owner);
	}

}

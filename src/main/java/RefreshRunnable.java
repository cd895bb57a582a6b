/**
 * Calls DepositDialog.saveDeposit on its own thread for the dialog behind the given SubmitListener.
 */
final class RefreshRunnable extends LoggingThread {
    private SubmitListener owner;

    RefreshRunnable(SubmitListener owner){
        this.owner = owner;
    }

    @Override
    public final void run() {
         DepositDialog.saveDeposit( this.owner.owner );
    }
}

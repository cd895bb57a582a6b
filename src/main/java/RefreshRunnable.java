/**
 * Calls DepositDialog.access$700 on its own thread for the dialog behind the given SubmitListener.
 */
final class RefreshRunnable extends LoggingThread {
    private SubmitListener owner;

    RefreshRunnable(SubmitListener owner){
        this.owner = owner;
    }

    @Override
    public final void run() {
         DepositDialog.access$700( this.owner.owner );
    }
}

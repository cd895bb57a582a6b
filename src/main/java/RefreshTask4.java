/**
 * Updates the deposit of the request owner's DepositDialog on a separate thread.
 */
final class RefreshTask4 extends LoggingThread {
    
    private SubmitListener request;
    
    RefreshTask4(SubmitListener request){
        super();
        this.request = request;
    }
    
    public final void run(){
        DepositDialog.updateDeposit(this.request.owner);
    }
    
}
// end RefreshTask4

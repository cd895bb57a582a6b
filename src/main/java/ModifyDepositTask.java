/**
 * Updates the deposit of the request owner's DepositDialog on a separate thread.
 */
final class ModifyDepositTask extends LoggingThread {
    
    private SubmitListener request;
    
    ModifyDepositTask(SubmitListener request){
        super();
        this.request = request;
    }
    
    public final void run(){
        DepositDialog.updateDeposit(this.request.owner);
    }
    
}
// end ModifyDepositTask

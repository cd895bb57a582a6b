/*
 * Thread that runs the owner's transfer save; a ParseException from it is only printed.
 */
import java.text.ParseException;

final class AddTransferTask extends LoggingThread {
	private TransferOkListener owner;
	AddTransferTask(TransferOkListener owner){
		super();
		this.owner=owner;
	}	
	public final void run(){
		try{
			owner.owner.save();
		}
		catch(ParseException ex){
			ex.printStackTrace();
		}
	}		
}

import java.text.ParseException;

final class RefreshTask3 extends LoggingThread {
	private SubmitListener2 owner;
	RefreshTask3(SubmitListener2 owner){
		super();
		this.owner=owner;
	}	
	/**
	 * Runs the refresh on this thread. A ParseException is only printed and goes no further.
	 */
	public final void run(){
		try{
			owner.owner.save();
		}
		catch(ParseException ex){
			ex.printStackTrace();
		}
	}		
}

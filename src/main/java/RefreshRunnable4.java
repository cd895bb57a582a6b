final class RefreshRunnable4
implements Runnable
{
	private CategoryLoader owner;
	
	RefreshRunnable4(CategoryLoader owner) { this.owner = owner; }
	
	public final void run()
	{
		// Builds Swing components, so this belongs on the event dispatch thread.
		owner.parent.show();
	}
}

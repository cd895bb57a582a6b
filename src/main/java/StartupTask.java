final class StartupTask implements Runnable {
   private MainDialogController owner;

   StartupTask(MainDialogController component) {
      this.owner = component;
   }

   @Override
   public final void run() {
      // Wraps the static buildDialog call so it can be passed wherever a Runnable is expected.
      MainDialogController.buildDialog(this.owner);
   }
}

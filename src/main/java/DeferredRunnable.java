final class DeferredRunnable implements Runnable {
   private UiComponent owner;

   DeferredRunnable(UiComponent component) {
      this.owner = component;
   }

   @Override
   public final void run() {
      // Wraps the static runDeferred call so it can be passed wherever a Runnable is expected.
      UiComponent.runDeferred(this.owner);
   }
}

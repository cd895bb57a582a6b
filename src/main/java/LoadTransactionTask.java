final class LoadTransactionTask implements Runnable {
private Account target;

LoadTransactionTask(Account a) {
  super();
  target=a;
  }

public final void run() {
  // Refreshes the tree node of the given account only.
  AccountTree.updateAccountNode(target);
  }
}

/**
 * Runnable that refreshes the given account's node in the account tree.
 */
final class AccountChangedNotifier implements Runnable {
private Account target;

AccountChangedNotifier(Account a) {
  super();
  target=a;
  }

public final void run() {
  AccountTree.updateAccountNode(target);
  }
}

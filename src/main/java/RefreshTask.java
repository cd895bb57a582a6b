/**
 * Runnable that passes the owner's dialog container to CategoryTree.updateCategoryNode and then to
 * SummaryCards.addContainerItem.
 */
final class RefreshTask implements Runnable {
    private ContainerRefreshTask owner;

    RefreshTask ( ContainerRefreshTask owner ) {
        this.owner = owner;
    }

    public final void run () {
        CategoryTree.updateCategoryNode( owner.holder.dialog.container );
        SummaryCards.addContainerItem( owner.holder.dialog.container );
    }
}

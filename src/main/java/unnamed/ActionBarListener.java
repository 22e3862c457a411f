/*
 * Routes action bar item clicks to the owning MarketFragment: id -1 calls goBack, and every other
 * id is ignored.
 */
package unnamed;

final class ActionBarListener extends ActionBarDelegate {
    final MarketFragment owner;

    ActionBarListener(MarketFragment marketFragment) {
        owner = marketFragment;
    }

    @Override
    public final void onItemClick(int i) {
        if (i == -1)
            owner.goBack();
    }
}

package app.rewards.catalogue;

import listeners.ViewAllListener;

/**
 * The "view all" listener a catalogue listing sets on its adapter; the adapter reaches the listing
 * through outer.
 */
public final class CatalogueFragmentViewAllListener implements ViewAllListener {
    public final RewardCatalogueListingFragment outer;

    public CatalogueFragmentViewAllListener(RewardCatalogueListingFragment outer) {
        // Holds the listing so that view-all clicks from its adapter can reach it.
        this.outer = outer;
    }
}

package listeners;

import loyalty.reward.Reward;

/**
 * Told which catalogue was tapped in a catalogue list.
 */
public interface CatalogueListener {
    /**
     * Called with the Reward shown on the tapped row.
     */
    void onRewardSelected(Reward reward);
}

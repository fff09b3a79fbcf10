package listener;

/**
 * The host of a catalogue detail, told when a redemption has gone through.
 */
public interface CatalogueCallback {
    /**
     * Called once a redemption has gone through; the activity then closes with RESULT_OK.
     */
    void onRedemptionSuccess();
}

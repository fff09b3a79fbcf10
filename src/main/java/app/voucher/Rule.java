package app.voucher;

/**
 * One tracker of a campaign; current and total progress are kept as doubles, so the ratio between
 * them can be fractional.
 */
public final class Rule {

    @k9.b_2("rulesId")
    private long id;

    @k9.b_2("rulesTitle")
    private String title;

    @k9.b_2("currentProgress")
    private double currentProgress;

    @k9.b_2("totalProgress")
    private double totalProgress;

    public final String getTitle() {
        return title;
    }

    public final double getCurrentProgress() {
        return currentProgress;
    }

    public final double getTotalProgress() {
        return totalProgress;
    }
}

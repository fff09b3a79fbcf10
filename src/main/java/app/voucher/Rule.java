/*
 * Gson model of one campaign tracker: a titled rule whose currentProgress counts toward
 * totalProgress.
 */
package app.voucher;

import com.google.gson.annotations.SerializedName;
public final class Rule {

    @SerializedName("rulesId")
    private long id;

    @SerializedName("rulesTitle")
    private String title;

    /**
     * Both values stay 0 when the JSON omits them. No ratio or clamping happens here.
     */
    @SerializedName("currentProgress")
    private double currentProgress;

    @SerializedName("totalProgress")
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

package app.update;

import com.google.gson.annotations.SerializedName;

/**
 * Version codes: below minVersion an update is forced, below latestVersion one is offered.
 */
public final class VersionInfo {
    @SerializedName("minVersion") public long minVersion;
    @SerializedName("latestVersion") public long latestVersion;
}

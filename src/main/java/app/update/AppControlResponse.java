package app.update;

import com.google.gson.annotations.SerializedName;

/**
 * The app-control answer: the version limits and the texts of the two update dialogs.
 */
public final class AppControlResponse {
    @SerializedName("version") public VersionInfo version;
    @SerializedName("forceUpdateDialog") public DialogContent forceUpdateDialog;
    @SerializedName("newUpdateDialog") public DialogContent newUpdateDialog;
}

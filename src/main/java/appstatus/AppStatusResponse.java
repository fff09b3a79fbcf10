/*
 * Holds the parsed app-status JSON. Gson fills each public field from the key in its
 * @SerializedName, and an object absent from the JSON leaves its field null.
 */
package appstatus;

import com.google.gson.annotations.SerializedName;

public final class AppStatusResponse {
  @SerializedName("scheduledMaintenance") public MaintenanceNotice scheduledMaintenance;
  @SerializedName("underMaintenance") public UnderMaintenanceNotice underMaintenance;
  @SerializedName("applicationOutdate") public OutdateNotice applicationOutdate;
  @SerializedName("versionAvailable") public VersionNotice versionAvailable;
  @SerializedName("android") public PlatformInfo android;
}

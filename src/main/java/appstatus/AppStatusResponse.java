package appstatus;

import json.JsonField;

/**
 * Top-level status payload. Each key maps to its own notice object or to the platform block.
 */
public final class AppStatusResponse {
  @JsonField("scheduledMaintenance") public MaintenanceNotice scheduledMaintenance;
  @JsonField("underMaintenance") public UnderMaintenanceNotice underMaintenance;
  @JsonField("applicationOutdate") public OutdateNotice applicationOutdate;
  @JsonField("versionAvailable") public VersionNotice versionAvailable;
  @JsonField("android") public PlatformInfo android;
}

package appstatus;

import json.JsonField;

public final class PlatformInfo {
  @JsonField("platform") private String platform;
  @JsonField("packageName") private String packageName;
  @JsonField("minimumVersion") private String minimumVersion;
  @JsonField("latestVersion") private String latestVersion;
  @JsonField("updateOn") private String updateOn;

  /**
   * An empty or non-numeric version gives 0. A null field throws from isEmpty.
   */
  public final long latestVersionCode() {
    long n = 0L;
    if (!this.latestVersion.isEmpty()) {
      try {
        n = Long.parseLong(this.latestVersion);
      } catch (NumberFormatException ex) {
      }
    }
    return n;
  }

  /**
   * Same rule as latestVersionCode: unparsable input reads as 0, not as an error.
   */
  public final long minimumVersionCode() {
    long n = 0L;
    if (!this.minimumVersion.isEmpty()) {
      try {
        n = Long.parseLong(this.minimumVersion);
      } catch (NumberFormatException ex) {
      }
    }
    return n;
  }
}

package app.update;

/**
 * A maintenance announced ahead; the dialog shows while it is active, with a link button when a
 * URL is given.
 */
public final class ScheduledMaintenance {
  /**
   * active decides whether the dialog shows; url decides whether it gets a link button.
   */
  public final boolean active;
  public final String title;
  public final String description;
  public final String positiveButton;
  public final String url;

  public ScheduledMaintenance(boolean active, String title, String description, String positiveButton, String url) {
    this.active = active;
    this.title = title;
    this.description = description;
    this.positiveButton = positiveButton;
    this.url = url;
  }
}

package app.update;

/**
 * A maintenance under way; while active the app stays on the maintenance dialog.
 */
public final class MaintenanceDetails {
  /**
   * While active is true the app stays on the dialog built from the other fields.
   */
  public final boolean active;
  public final String title;
  public final String description;
  public final String positiveButton;
  public final String url;

  public MaintenanceDetails(boolean active, String title, String description, String positiveButton, String url) {
    this.active = active;
    this.title = title;
    this.description = description;
    this.positiveButton = positiveButton;
    this.url = url;
  }
}

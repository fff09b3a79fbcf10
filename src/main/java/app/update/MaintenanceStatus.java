/*
 * Groups the sections of a maintenance status. All fields are public and mutable and may be null,
 * and showMaintenanceDialog reads only maintenance and scheduled, checking maintenance first.
 */
package app.update;

public final class MaintenanceStatus {
  public TimeRange window;
  public DialogContent notice;
  public ScheduledMaintenance scheduled;
  public MaintenanceDetails maintenance;
  public DialogContent link;

  public MaintenanceStatus(
          TimeRange window,
          DialogContent notice,
          ScheduledMaintenance scheduled,
          MaintenanceDetails maintenance,
          DialogContent link) {
    this.window = window;
    this.notice = notice;
    this.scheduled = scheduled;
    this.maintenance = maintenance;
    this.link = link;
  }
}

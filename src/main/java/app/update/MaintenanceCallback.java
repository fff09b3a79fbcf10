package app.update;

/**
 * The screen an app-control check runs for (the splash screen): it goes on with its start-up
 * once no update or maintenance dialog holds it.
 */
public interface MaintenanceCallback {
}

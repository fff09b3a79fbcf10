/*
 * Callback run when the app-control request is subscribed to; it only checks that its host is
 * non-null.
 */
package app.update;

import app.functional.Consumer;

import java.util.Objects;

public final class ResultConsumer implements Consumer {
    public final MaintenanceDialogHelper host;

    @Override
    public final void accept(Object disposable) {
        Objects.requireNonNull(this.host);
    }

    public ResultConsumer(MaintenanceDialogHelper host) {
        this.host = host;
    }
}

/*
 * Clears the shared static AccountApi.cachedProfile when run; the stored repository is not read.
 */
package app.auth.mapping;

import app.functional.Action;

public final class CacheResetAction implements Action {
    public final AccountApi repository;

    public CacheResetAction(AccountApi repository) {
        this.repository = repository;
    }

    @Override
    public void run() {
        AccountApi.cachedProfile = null;
    }
}

package support;

import androidx.activity.result.ActivityResultCallback;

/**
 * Takes the answer to a runtime permission request; the app reads nothing from it, the system
 * remembers the grant.
 */
public enum PermissionResultCallback implements ActivityResultCallback<Boolean> {
    INSTANCE;

    /**
     * Grant and denial are both ignored, so a denial simply goes unanswered.
     */
    @Override
    public void onActivityResult(Boolean granted) {
    }
}

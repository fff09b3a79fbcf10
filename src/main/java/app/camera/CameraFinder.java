/*
 * Picks a camera index. With no id requested it chooses the first camera whose facing is 0; a
 * requested id is kept only when it is below the camera count.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;

public final class CameraFinder {
    public static int findCameraId(int cameraId) {
        int min;
        Camera.CameraInfo cameraInfo;
        int numberOfCameras = Camera.getNumberOfCameras();
        // With no cameras at all, -1 is returned before any lookup.
        if (numberOfCameras == 0) {
            Log.w("w9.a", "No cameras!");
            return -1;
        }
        boolean requested = cameraId >= 0;
        if (!requested) {
            // No id given: take the first camera with facing 0 (back)
            int i = 0;
            while (i < numberOfCameras) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing != 0) {
                    i++;
                } else {
                    break;
                }
            }
            cameraId = i;
        }
        // Example with 2 cameras: a requested id of 1 returns 1, while a requested id of 5 clamps
        // to 2, fails the bound check and returns -1.
        min = Math.min(cameraId, numberOfCameras);
        if (min >= numberOfCameras) {
            // With no id requested and no camera of facing 0, the loop leaves i equal to the
            // camera count, so the result falls back to index 0.
            min = requested ? -1 : 0;
        }
        return min;
    }
}

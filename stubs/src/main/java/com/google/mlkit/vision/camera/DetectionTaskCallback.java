// Stand-in for ML Kit's per-frame callback of the camera source (com.google.mlkit:camera is not served here).
package com.google.mlkit.vision.camera;

import com.google.android.gms.tasks.Task;

public interface DetectionTaskCallback<T> {
    void onDetectionTaskReceived(Task<T> task);
}

// Stand-in for ML Kit's camera source (com.google.mlkit:camera, not served here).
package com.google.mlkit.vision.camera;

import com.google.android.gms.tasks.Task;

/**
 * Receives the detection task of each camera frame.
 */
public interface DetectionTaskCallback<DetectionResultT> {
    void onDetectionTaskReceived(Task<DetectionResultT> task);
}

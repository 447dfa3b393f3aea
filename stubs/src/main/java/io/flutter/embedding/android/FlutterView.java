// Stand-in for the Flutter embedding (io.flutter, not served here): the view that would show the
// engine's frames. With no renderer it draws nothing and only keeps the attached engine.
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {

    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaching to another engine first detaches from the current one.
     */
    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (this.flutterEngine != null && this.flutterEngine != flutterEngine) {
            detachFromFlutterEngine();
        }
        this.flutterEngine = flutterEngine;
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}

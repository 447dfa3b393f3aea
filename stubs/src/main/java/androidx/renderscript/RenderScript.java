/*
 * Stand-in for the RenderScript support library (androidx.renderscript), which no registry here serves and
 * whose native runtime can't run under Robolectric: the members that Dali's blur calls, computed in Java.
 */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    public enum ContextType { NORMAL }

    private RenderScript() {
    }

    public static RenderScript create(Context context, ContextType type) {
        // Both arguments are ignored here, unlike the library, which starts a RenderScript
        // context.
        return new RenderScript();
    }
}

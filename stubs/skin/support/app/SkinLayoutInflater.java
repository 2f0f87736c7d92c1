// Stand-in for skin-support: a view factory added to SkinCompatManager; skin-aware activities hand it every view they inflate.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {

    /**
     * The view for the tag name: the one given (made by AppCompat, or null to let Android make it)
     * unless this factory makes or skins it.
     */
    default View onCreateView(Context context, String name, AttributeSet attrs, View view) {
        return view;
    }

    /** A skin was applied. */
    default void applySkin() {
    }
}

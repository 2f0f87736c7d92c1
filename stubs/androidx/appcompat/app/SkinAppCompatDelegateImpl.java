// Stand-in for skin-support: an AppCompat delegate that signs a skin-aware activity up for skin changes.
package androidx.appcompat.app;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatSupportable;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {

    private static final Map<Activity, AppCompatDelegate> delegates = new WeakHashMap<>();

    private final Activity activity;

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        this.activity = activity;
    }

    /** One delegate per activity; a SkinCompatSupportable activity gets applySkin on every skin change. */
    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (delegates) {
            AppCompatDelegate delegate = delegates.get(activity);
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                delegates.put(activity, delegate);
                if (activity instanceof SkinCompatSupportable && SkinCompatManager.n() != null) {
                    SkinCompatManager.n().addObserver((SkinCompatSupportable) activity);
                }
            }
            return delegate;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity instanceof SkinCompatSupportable && SkinCompatManager.n() != null) {
            SkinCompatManager.n().deleteObserver((SkinCompatSupportable) activity);
        }
    }
}

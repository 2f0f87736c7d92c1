// Stand-in for skin-support: an AppCompat delegate that signs a skin-aware activity up for skin changes
// and hands every view its layouts inflate to the skin's view factories.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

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
                if (activity instanceof SkinCompatSupportable && SkinCompatManager.getInstance() != null) {
                    SkinCompatManager.getInstance().addObserver((SkinCompatSupportable) activity);
                }
            }
            return delegate;
        }
    }

    /** AppCompat makes its widgets, then the skin's view factories see each view. */
    @Override
    public void installViewFactory() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (inflater.getFactory() != null || SkinCompatManager.getInstance() == null) {
            super.installViewFactory();
            return;
        }
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return SkinCompatManager.getInstance().onCreateView(context, name, attrs, createView(parent, name, context, attrs));
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity instanceof SkinCompatSupportable && SkinCompatManager.getInstance() != null) {
            SkinCompatManager.getInstance().deleteObserver((SkinCompatSupportable) activity);
        }
    }
}

// Stand-in for skin-support: keeps the loader strategies, loads a skin and tells skin-aware screens.
package skin.support;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.app.SkinLayoutInflater;
import skin.support.load.SkinSDCardLoader;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {

    private static volatile SkinCompatManager instance;

    private final Context context;

    private final Map<Integer, SkinSDCardLoader> strategies = new HashMap<>();

    private final List<WeakReference<SkinCompatSupportable>> observers = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SkinCompatManager(Context context) {
        this.context = context;
    }

    /** Sets the library up for the application (a new application, a new start); skin-aware activities join through their delegate. */
    public static synchronized SkinCompatManager A(Application application) {
        if (instance == null || instance.context != application) {
            instance = new SkinCompatManager(application);
        }
        return instance;
    }

    /** The instance set up by A(), or null before it. */
    public static SkinCompatManager n() {
        return instance;
    }

    /** Views are not re-inflated by this stand-in; skin-aware views update in applySkin. */
    public SkinCompatManager i(SkinLayoutInflater inflater) {
        return this;
    }

    public synchronized SkinCompatManager j(SkinSDCardLoader strategy) {
        strategies.put(strategy.getType(), strategy);
        return this;
    }

    /** Status bar skinning switch; the stand-in paints no status bar. */
    public SkinCompatManager z(boolean enable) {
        return this;
    }

    /** Window background skinning switch; the stand-in paints no window background. */
    public SkinCompatManager y(boolean enable) {
        return this;
    }

    /**
     * Loads the skin through the strategy of that number on a worker thread; on success every
     * registered skin-aware screen gets applySkin on the main thread.
     */
    public void w(String skinName, int strategy) {
        SkinSDCardLoader loader;
        synchronized (this) {
            loader = strategies.get(strategy);
        }
        if (loader == null) {
            return;
        }
        new Thread(() -> {
            if (loader.b(context, skinName) != null) {
                mainHandler.post(this::notifyUpdateSkin);
            }
        }, "skin-loader").start();
    }

    public synchronized void addObserver(SkinCompatSupportable observer) {
        observers.add(new WeakReference<>(observer));
    }

    public synchronized void deleteObserver(SkinCompatSupportable observer) {
        observers.removeIf(ref -> ref.get() == null || ref.get() == observer);
    }

    private void notifyUpdateSkin() {
        List<SkinCompatSupportable> current = new ArrayList<>();
        synchronized (this) {
            for (WeakReference<SkinCompatSupportable> ref : observers) {
                if (ref.get() != null) {
                    current.add(ref.get());
                }
            }
        }
        for (SkinCompatSupportable observer : current) {
            observer.applySkin();
        }
    }
}

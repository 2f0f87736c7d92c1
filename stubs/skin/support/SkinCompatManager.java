// Stand-in for skin-support: keeps the loader strategies and view factories, loads a skin, gives its colours and tells skin-aware screens.
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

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

    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();

    private SkinSDCardLoader currentLoader;

    private String currentSkin;

    private SkinCompatManager(Context context) {
        this.context = context;
    }

    /** Sets the library up for the application (a new application, a new start); skin-aware activities join through their delegate. */
    public static synchronized SkinCompatManager withoutActivity(Application application) {
        if (instance == null || instance.context != application) {
            instance = new SkinCompatManager(application);
        }
        return instance;
    }

    /** The instance set up by withoutActivity(), or null before it. */
    public static SkinCompatManager getInstance() {
        return instance;
    }

    /** Adds a view factory: skin-aware activities hand it the views they inflate. */
    public synchronized SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /** The view for the tag name after every factory has seen it (null lets Android make it). */
    public View onCreateView(Context context, String name, AttributeSet attrs, View view) {
        for (SkinLayoutInflater inflater : snapshot(inflaters)) {
            view = inflater.onCreateView(context, name, attrs, view);
        }
        return view;
    }

    /** The loaded skin's colour for the app colour resId, or the app's own when the skin has none. */
    public ColorStateList getColor(Context context, int resId) {
        SkinSDCardLoader loader;
        String skin;
        synchronized (this) {
            loader = currentLoader;
            skin = currentSkin;
        }
        ColorStateList color = loader == null ? null : loader.getColor(context, skin, resId);
        return color != null ? color : context.getColorStateList(resId);
    }

    private synchronized <T> List<T> snapshot(List<T> list) {
        return new ArrayList<>(list);
    }

    public synchronized SkinCompatManager addStrategy(SkinSDCardLoader strategy) {
        strategies.put(strategy.getType(), strategy);
        return this;
    }

    /** Status bar skinning switch; the stand-in paints no status bar. */
    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    /** Window background skinning switch; the stand-in paints no window background. */
    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    /**
     * Loads the skin through the strategy of that number on a worker thread; on success every
     * registered skin-aware screen gets applySkin on the main thread.
     */
    public void loadSkin(String skinName, int strategy) {
        SkinSDCardLoader loader;
        synchronized (this) {
            loader = strategies.get(strategy);
        }
        if (loader == null) {
            return;
        }
        new Thread(() -> {
            if (loader.loadSkinInBackground(context, skinName) != null) {
                synchronized (this) {
                    currentLoader = loader;
                    currentSkin = skinName;
                }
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
        for (SkinLayoutInflater inflater : snapshot(inflaters)) {
            inflater.applySkin();
        }
        for (SkinCompatSupportable observer : current) {
            observer.applySkin();
        }
    }
}

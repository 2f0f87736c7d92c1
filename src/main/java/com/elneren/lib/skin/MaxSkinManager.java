/*
 * Singleton facade over SkinCompatManager that owns one MaxSkinFileLoader. init registers that
 * loader and the view inflaters, changeSkin switches skins through it, and the colour, value and
 * drawable lookups are forwarded to it. init must run before any lookup: until then fileLoader is
 * null, getSkinColor returns -1, and getSkinValue and getDrawable return null.
 */
package com.elneren.lib.skin;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDelegate;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;
import com.elneren.lib.skin.loader.MaxSkinFileLoader;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.app.SkinCardViewInflater;
import skin.support.app.SkinLayoutInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;

public class MaxSkinManager {

    /**
     * Created lazily on the first getInstance call, and the lock makes concurrent first calls
     * share one object.
     */
    private static MaxSkinManager instance;

    private MaxSkinFileLoader fileLoader;

    private MaxSkinManager() {
    }

    public static MaxSkinManager getInstance() {
        synchronized (MaxSkinManager.class) {
            if (instance == null) {
                instance = new MaxSkinManager();
            }
        }
        return instance;
    }

    public void addInflater(SkinLayoutInflater inflater) {
        SkinCompatManager.getInstance().addInflater(inflater);
    }

    public int getSkinColor(Context context, int resId) {
        if (fileLoader == null) {
            return -1;
        }
        return fileLoader.getSkinColor(context, resId);
    }

    public String getSkinValue(int resId) {
        if (fileLoader == null) {
            return null;
        }
        return fileLoader.getSkinValue(resId);
    }

    public Drawable getDrawable(int resId) {
        if (fileLoader == null) {
            return null;
        }
        return fileLoader.getDrawable(GlobalApp.getContext(), "", resId);
    }

    public String getSkinFilePath(Context context, String skinName) {
        return MaxSkinFileLoader.getSkinFilePath(context, skinName);
    }

    public void init(Application application) {
        fileLoader = new MaxSkinFileLoader();
        // The loader is added as a strategy so that loadSkin calls carrying its getType value
        // reach it. Status bar colour is skinned but the window background is not.
        SkinCompatManager.withoutActivity(application).addStrategy(fileLoader).addInflater(new SkinAppCompatViewInflater()).addInflater(new SkinConstraintViewInflater()).addInflater(new SkinCardViewInflater()).setSkinStatusBarColorEnable(true).setSkinWindowBackgroundEnable(false);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void changeSkin(Context context, String skin) {
        // Fall back to the default skin when the requested skin file is missing
        if (!"default".equals(skin) && !FileUtils.exists(getInstance().getSkinFilePath(context, skin))) {
            skin = "default";
        }
        // This constant is the value fileLoader.getType() returns, and it is how SkinCompatManager
        // routes this load to MaxSkinFileLoader.
        SkinCompatManager.getInstance().loadSkin(skin, MaxSkinFileLoader.SKIN_LOADER_STRATEGY_MAX_SKIN);
    }

    /**
     * Only the exact value "light" counts as light, so any other value, including the null
     * returned before init, reports dark.
     */
    public boolean isDarkSkin(int id) {
        String hueMode = getSkinValue(id);
        return !"light".equals(hueMode);
    }
}

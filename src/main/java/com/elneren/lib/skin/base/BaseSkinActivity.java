/*
 * Base activity that installs SkinAppCompatDelegateImpl as its AppCompat delegate. When a skin is
 * applied, it pushes the change depth-first through every fragment and nested child fragment that
 * supports skinning. It then posts a TabColorChangeEvent on the default EventBus.
 */
package com.elneren.lib.skin.base;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvivo.event.TabColorChangeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.widget.SkinCompatSupportable;

public abstract class BaseSkinActivity extends AppCompatActivity implements SkinCompatSupportable {

    /**
     * Each fragment is handled before the walk recurses into its child fragment manager, and
     * fragments that do not support skinning are still descended into.
     */
    private void dispatchSkinUpdate(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof SkinCompatSupportable) {
                ((SkinCompatSupportable) fragment).applySkin();
            }
            dispatchSkinUpdate(fragment.getChildFragmentManager());
        }
    }

    @Override
    public void applySkin() {
        // Any exception from the walk is swallowed so that the event below is still posted.
        try {
            dispatchSkinUpdate(getSupportFragmentManager());
        } catch (Exception e) {
            // ignored
        }
        afterSkinUpdate();
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    /** Tells the app's own coloured parts (the tab bar) that a skin was applied. */
    private void afterSkinUpdate() {
        EventBus.getDefault().post(new TabColorChangeEvent());
    }
}

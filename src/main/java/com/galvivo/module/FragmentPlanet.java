package com.galvivo.module;

import com.galvivo.base.BaseFragment;

/**
 * The "planet" tab (f2): a plain empty page.
 */
public class FragmentPlanet extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}

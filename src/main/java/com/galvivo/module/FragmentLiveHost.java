package com.galvivo.module;

import com.galvivo.base.BaseFragment;

/**
 * The live tab (f8): a plain empty page.
 */
public class FragmentLiveHost extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}

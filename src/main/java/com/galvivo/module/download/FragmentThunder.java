package com.galvivo.module.download;

import com.galvivo.base.BaseFragment;

/**
 * The download-accelerator tab (f11); its plug-in is not part of the app, so it is a plain empty
 * page.
 */
public class FragmentThunder extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}

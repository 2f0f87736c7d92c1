package com.galvivo.module;

import com.galvivo.base.BaseFragment;

/**
 * A tab served by a plug-in view (arguments fragment_plugin_view_name and fragment_plugin_name);
 * no plug-in host runs here, so it is a plain empty page.
 */
public class FragmentPlugin extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}

package com.galvivo.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.base.BaseFragment;

/**
 * A tab served by a plug-in view (arguments fragment_plugin_view_name and fragment_plugin_name);
 * no plug-in host runs here, so it is a plain empty page.
 */
public class FragmentPlugin extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}

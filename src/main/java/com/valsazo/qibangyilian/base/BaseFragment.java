/*
 * Fixes the setup order of a page. onCreateView inflates the setView layout without attaching it
 * to the container, then calls init with that view, initData with the saved state, and
 * initListener, and returns the view.
 */
package com.valsazo.qibangyilian.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Template of a page: setView's layout is inflated, then init, initData and initListener run.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setView(), container, false);
        init(view);
        initData(savedInstanceState);
        initListener();
        return view;
    }

    protected abstract int setView();

    protected abstract void init(View view);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();
}

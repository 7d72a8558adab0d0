/*
 * onCreateView stores the context and the inflated root, then calls the hooks before returning the
 * root. findView searches that stored root, so it works inside the hooks even though the
 * fragment's own view isn't set yet. releaseResources runs from onDestroyView, before the
 * superclass call.
 */
package com.ralvenor.ieltsfull.listening.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates the fragment's layout, then runs its steps in order: views, view ready, data, setup;
 * releases its resources when the view goes.
 */
public abstract class BaseFragment extends Fragment {
    public Context context;
    private View rootView;

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void onViewReady() {
    }

    public void loadData() {
    }

    public void setupViews() {
    }

    public void releaseResources() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before the hooks run so that they can use context. It is null if the fragment
        // isn't attached.
        context = getContext();
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        onViewReady();
        loadData();
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        releaseResources();
        super.onDestroyView();
    }

    public <V extends View> V findView(int id) {
        return rootView.findViewById(id);
    }

    public void startActivityIntent(Intent intent) {
        startActivity(intent);
    }
}

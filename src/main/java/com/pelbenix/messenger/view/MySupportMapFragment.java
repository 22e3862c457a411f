/*
 * Wraps the map fragment's view in a MapWrapperLayout. onCreateView keeps the map view and returns
 * the wrapper holding it as the fragment's root, while getView hands back the inner map view
 * rather than the wrapper.
 */
package com.pelbenix.messenger.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

import unnamed.MapWrapperLayout;

public class MySupportMapFragment extends SupportMapFragment {
    public View mapView;
    public MapWrapperLayout containerLayout;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        mapView = super.onCreateView(paramLayoutInflater, paramViewGroup,
                paramBundle);
        containerLayout = new MapWrapperLayout(getActivity());
        containerLayout.addView(mapView);
        return containerLayout;
    }

    @Override
    public View getView() {
        // This is null until onCreateView has run.
        return mapView;
    }
}

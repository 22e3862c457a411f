/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: SupportMapFragment, which the app subclasses to show a map. Without
 * Play services no map can be drawn, so its view is an empty frame.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A fragment that would hold a map. */
public class SupportMapFragment extends Fragment {

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty frame that never draws a map; Play services' SupportMapFragment returns
        // a view that renders one.
        return new FrameLayout(inflater.getContext());
    }
}

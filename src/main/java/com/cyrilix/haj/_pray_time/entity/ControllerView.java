/*
 * Gives typed access to the prayer-time text views and the city images inside one root view. Each
 * getter searches root by id on every call and casts the result, so nothing is cached, and a
 * layout that lacks an id makes that getter return null.
 */
package com.cyrilix.haj._pray_time.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilix.haj.R;

/**
 * main View
 *
 */
public class ControllerView implements GetControllerViews {

    /**
     * The layout that every lookup searches; it is set once, in the constructor.
     */
    View root;

    public ControllerView(View root) {
        this.root = root;
    }

    public TextView getTvFajr() {
        return (TextView) root.findViewById(R.id.tvFajr);
    }

    public TextView getTvSunrise() {
        return (TextView) root.findViewById(R.id.tvSunrise);
    }

    public TextView getTvDhuhr() {
        return (TextView) root.findViewById(R.id.tvDhuhr);
    }

    public TextView getTvAsr() {
        return (TextView) root.findViewById(R.id.tvAsr);
    }

    public TextView getTvSunset() {
        return (TextView) root.findViewById(R.id.tvSunset);
    }

    public TextView getTvMaghrib() {
        return (TextView) root.findViewById(R.id.tvMaghrib);
    }

    public TextView getTvIsha() {
        return (TextView) root.findViewById(R.id.tvIsha);
    }

    public TextView getTvMidnight() {
        return (TextView) root.findViewById(R.id.tvMidnight);
    }

    public ImageView getIvCityMecca() {
        return (ImageView) root.findViewById(R.id.ivCityMecca);
    }

    public ImageView getIvCityMedina() {
        return (ImageView) root.findViewById(R.id.ivCityMedina);
    }
}

/*
 * Declares the getters for the eight prayer-time text views and the two city images, which
 * ControllerView implements.
 */
package com.cyrilix.haj._pray_time.entity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * getters for main views
 *
 */
public interface GetControllerViews {

    TextView getTvFajr();

    TextView getTvSunrise();

    TextView getTvDhuhr();

    TextView getTvAsr();

    TextView getTvSunset();

    TextView getTvMaghrib();

    TextView getTvIsha();

    TextView getTvMidnight();

    ImageView getIvCityMecca();

    ImageView getIvCityMedina();

}

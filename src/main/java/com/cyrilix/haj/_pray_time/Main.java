/*
 * Shows the current day's prayer times for one of two cities and lets the user switch between
 * them. The constructor restores the saved city id through CityTools and builds a City from it.
 * start draws the times and hooks up both city images; clicking one saves its id, rebuilds the
 * City and redraws. displayCityInfo computes the times with PrayTime for the current date, derives
 * midnight from Fajr and Sunset through CalculateMidnight, and writes the results into the views
 * that ControllerView looks up.
 */
package com.cyrilix.haj._pray_time;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.cyrilix.haj.R;
import com.cyrilix.haj._pray_time.entity.City;
import com.cyrilix.haj._pray_time.entity.ControllerView;
import com.cyrilix.haj._pray_time.tools.CityTools;
import com.cyrilix.haj._pray_time.utils.CalculateMidnight;
import com.cyrilix.haj._pray_time.utils.PrayTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Main {

    private Context context;
    private ControllerView controllerView;
    /**
     * The selected city, replaced whenever a city image is clicked and read by every redraw.
     */
    private City city;

    Typeface typeface;

    public Main(Context context, View root) {
        this.context = context;
        controllerView = new ControllerView(root);
        // restoreCity falls back to the Mecca id when nothing has been saved, so the first launch
        // shows Mecca.
        city = setupCity(CityTools.restoreCity(context));
        // Loaded once and applied to all eight time views on every redraw.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/bmifont_CustomNumbers.otf");
    }

    public void start() {

        displayCityInfo();

        controllerView.getIvCityMecca().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is saved before the redraw, so the choice is restored the next time Main
                // is constructed.
                CityTools.saveCity(context, CityTools.CITY_ID_MECCA);
                city = setupCity(CityTools.CITY_ID_MECCA);
                displayCityInfo();
            }
        });

        controllerView.getIvCityMedina().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityTools.saveCity(context, CityTools.CITY_ID_MEDINA);
                city = setupCity(CityTools.CITY_ID_MEDINA);
                displayCityInfo();
            }
        });
    }

    /**
     * Builds a City with a fixed name, coordinates and timezone for a known id. Any other id falls
     * through the switch and comes back with only its id set, and displayCityInfo then highlights
     * neither city image.
     */
    private City setupCity(int cityId) {
        City city = new City(cityId);
        switch (cityId) {
            case CityTools.CITY_ID_MECCA:
                city.setName(context.getString(R.string.city_mecca_name));
                city.setLatitude(21.3890824);
                city.setLongitude(39.8579118);
                city.setTimezone((byte) 3);
                break;
            case CityTools.CITY_ID_MEDINA:
                city.setName(context.getString(R.string.city_medina_name));
                city.setLatitude(24.5246542);
                city.setLongitude(39.5691841);
                city.setTimezone((byte) 3);
                break;
        }
        return city;
    }

    private void displayCityInfo() {
        PrayTime prayers = new PrayTime();

        // CalculateMidnight splits each time on ':' and reads the hour as 24-hour, so this format
        // has to stay 24-hour.
        prayers.setTimeFormat(prayers.Time24);
        prayers.setCalcMethod(prayers.Jafari);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);

        // Seven zero offsets leave every computed time unshifted.
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayers.tune(offsets);

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal,
                city.getLatitude(),
                city.getLongitude(),
                city.getTimezone());
        ArrayList<String> prayerNames = prayers.getTimeNames();

        // Each time is picked by the index of its name in getTimeNames, so this code does not
        // depend on the order of the list that getPrayerTimes returns.
        String fajr = prayerTimes.get(prayerNames.indexOf("Fajr"));
        String sunrise = prayerTimes.get(prayerNames.indexOf("Sunrise"));
        String dhuhr = prayerTimes.get(prayerNames.indexOf("Dhuhr"));
        String asr = prayerTimes.get(prayerNames.indexOf("Asr"));
        String sunset = prayerTimes.get(prayerNames.indexOf("Sunset"));
        String maghrib = prayerTimes.get(prayerNames.indexOf("Maghrib"));
        String isha = prayerTimes.get(prayerNames.indexOf("Isha"));

        // Midnight is the midpoint between Sunset and the next Fajr. For example, Fajr 04:30 and
        // Sunset 18:30 give 4.5 and 18.5 hours; half of (24 - 18.5 + 4.5) is 5, and 18.5 + 5 =
        // 23.5, which is shown as 23:30.
        String midnight = (new CalculateMidnight()).calculateMidnight(
                prayerTimes.get(prayerNames.indexOf("Fajr")),
                prayerTimes.get(prayerNames.indexOf("Sunset")));

        controllerView.getTvFajr().setText(fajr);
        controllerView.getTvSunrise().setText(sunrise);
        controllerView.getTvDhuhr().setText(dhuhr);
        controllerView.getTvAsr().setText(asr);
        controllerView.getTvSunset().setText(sunset);
        controllerView.getTvMaghrib().setText(maghrib);
        controllerView.getTvIsha().setText(isha);
        controllerView.getTvMidnight().setText(midnight);

        controllerView.getTvFajr().setTypeface(typeface);
        controllerView.getTvSunrise().setTypeface(typeface);
        controllerView.getTvDhuhr().setTypeface(typeface);
        controllerView.getTvAsr().setTypeface(typeface);
        controllerView.getTvSunset().setTypeface(typeface);
        controllerView.getTvMaghrib().setTypeface(typeface);
        controllerView.getTvIsha().setTypeface(typeface);
        controllerView.getTvMidnight().setTypeface(typeface);

        // The chosen city's image gets the filled background and the other image the plain one,
        // which marks the current selection.
        switch (city.getId()) {
            case CityTools.CITY_ID_MECCA:
                controllerView.getIvCityMecca().setBackgroundResource(R.drawable.city_filled);
                controllerView.getIvCityMedina().setBackgroundResource(R.drawable.city);
                break;
            case CityTools.CITY_ID_MEDINA:
                controllerView.getIvCityMecca().setBackgroundResource(R.drawable.city);
                controllerView.getIvCityMedina().setBackgroundResource(R.drawable.city_filled);
                break;
        }
    }


}

/*
 * Opens the prayer-time dialog from the main screen's action bar and checks its eight time fields
 * and its two city buttons. The helpers open a fresh MainActivity each time, read the dialog's
 * texts in TIMES order, and tell the filled and empty city icons apart by the drawable resource
 * each background was created from. The test then checks that tapping the other city changes the
 * times and that the choice is read back by a later dialog.
 */
package com.cyrilix.haj._pray_time;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyrilix.haj.Host;
import com.cyrilix.haj.MainActivity;
import com.cyrilix.haj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: prayer times from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PrayTimeScreenTest {
    /**
     * The order of the eight fields in which shown returns their texts.
     */
    static final int[] TIMES = {R.id.tvFajr, R.id.tvSunrise, R.id.tvDhuhr, R.id.tvAsr, R.id.tvSunset,
            R.id.tvMaghrib, R.id.tvIsha, R.id.tvMidnight};

    /**
     * Each call opens a new MainActivity and returns the newest dialog, which is the one the tap
     * just showed.
     */
    static Dialog open() {
        MainActivity main = Host.open(MainActivity.class, new Intent()).get();
        main.findViewById(R.id.action_pray_time).performClick();
        Host.run(100);
        return ShadowDialog.getLatestDialog();
    }

    static List<String> shown(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (int id : TIMES)
            texts.add(((TextView) dialog.findViewById(id)).getText().toString());
        return texts;
    }

    static int background(Dialog dialog, int id) {
        // Compares icons by the resource id the background drawable was made from, since the
        // drawables themselves do not compare by resource.
        return shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheSavedCityAndTappingMedinaSwitchesAndIsKept() {
        Dialog dialog = open();
        List<String> mecca = shown(dialog);
        for (String time : mecca)
            assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        // With nothing chosen yet, Mecca is the selected city.
        assertEquals(R.drawable.city_filled, background(dialog, R.id.ivCityMecca));
        assertEquals(R.drawable.city, background(dialog, R.id.ivCityMedina));

        dialog.findViewById(R.id.ivCityMedina).performClick();
        List<String> medina = shown(dialog);
        // Medina's times must differ from Mecca's, so the tap recomputed them rather than only
        // moving the highlight.
        assertNotEquals(mecca, medina);
        assertEquals(R.drawable.city_filled, background(dialog, R.id.ivCityMedina));

        Dialog again = open(); // a new start reads the saved city
        assertEquals(medina, shown(again));
        assertEquals(R.drawable.city, background(again, R.id.ivCityMecca));
    }
}

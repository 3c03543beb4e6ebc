/*
 * Tests the reading screen, QuranTextActivity, and the aya rules of DataBaseQuranHelper behind it.
 * open copies a sura from the database into Temp.sura before Host.open starts the activity, and
 * row, text and enter reach the RecyclerView rows and the page, hizb and juz goto fields; PlayTest
 * relies on the same helpers. The tests cover the besmellah line, hizb marks and aya numbers, goto
 * within the sura, into another sura and past the last value, counters that follow the first
 * visible aya, the settings panel and its preferences, and a saved position that is restored once.
 */
package com.cyrilix.haj._quran;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyrilix.haj.Host;
import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.entity.Aya;
import com.cyrilix.haj._quran.entity.Sura;
import com.cyrilix.haj._quran.utils.DataBaseQuranHelper;
import com.cyrilix.haj._quran.utils.Temp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Job 12: reading a sura, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class QuranTextTest {

    static DataBaseQuranHelper database() throws Exception {
        // A new helper is made on each call, and createDataBase runs before getSuras or setAyas
        // can read anything.
        DataBaseQuranHelper db = new DataBaseQuranHelper(RuntimeEnvironment.getApplication());
        db.createDataBase();
        return db;
    }

    static ActivityController<QuranTextActivity> open(int suraId) throws Exception {
        // Takes entry suraId - 1, so open(108) takes entry 107. Temp.sura is set before the
        // activity starts, because the activity receives only an empty Intent.
        Temp.sura = database().getSuras(RuntimeEnvironment.getApplication(), "").get(suraId - 1);
        ActivityController<QuranTextActivity> controller = Host.open(QuranTextActivity.class, new Intent());
        // 100 ms of host time, so the rows are laid out before callers look them up.
        Host.run(100);
        return controller;
    }

    static RecyclerView recycler(QuranTextActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    static int firstRow(QuranTextActivity activity) {
        // Gives the adapter position of the first visible aya; tests use it to index the sura's
        // aya list and read that aya's page or hizb.
        return ((LinearLayoutManager) recycler(activity).getLayoutManager()).findFirstVisibleItemPosition();
    }

    static View row(QuranTextActivity activity, int position) {
        // Runs the host for 50 ms first, because findViewHolderForAdapterPosition returns null for
        // a row that is not yet laid out, as happens right after a goto.
        Host.run(50);
        return recycler(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps a counter to show its goto field, asserts that the field is visible, types the value
     * and sends IME_ACTION_GO. It then runs the host for 100 ms, so the scroll, toast or newly
     * loaded sura is in place before the caller checks.
     */
    static void enter(QuranTextActivity activity, int counter, int field, String value) {
        activity.findViewById(counter).performClick();
        EditText edit = (EditText) activity.findViewById(field);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText(value);
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        Host.run(100);
    }

    @Test
    public void showsBesmellahHizbMarksAndAyaNumbers() throws Exception {
        QuranTextActivity activity = open(2).get();
        View first = row(activity, 0);
        // In the row the besmellah line ends with a newline, while the database text checked below
        // ends it with <br>, so the row turns the tag into a line break.
        assertTrue(text(first, R.id.text).contains("بِسْمِ اللَّهِ الرَّحْمَنِ الرَّحِيمِ\n"));
        assertTrue(text(first, R.id.text).endsWith("\ufd3e1\ufd3f"));
        // The translation, visible by default, also carries the aya number, as " (1)" for the
        // first aya.
        assertTrue(text(first, R.id.trans).endsWith(" (1)"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.trans).getVisibility());

        // Aya index 45 of sura 2 begins a new hizb, so its text starts with the mark and the hizb
        // counter reads 2.
        activity.gotoPosition(45);
        Host.run(100);
        assertTrue(text(row(activity, 45), R.id.text).startsWith("\u06de"));
        assertEquals("2", ((TextView) activity.findViewById(R.id.hizb_cnt)).getText().toString());
    }

    @Test
    public void gotoScrollsInTheSuraLoadsAnotherOrWarns() throws Exception {
        ActivityController<QuranTextActivity> controller = open(2);
        QuranTextActivity activity = controller.get();
        // Page 20 lies within sura 2, so the list scrolls in place and the goto field hides again.
        enter(activity, R.id.page_cnt, R.id.page_goto, "20");
        assertEquals(20, activity.sura.getAyas().get(firstRow(activity)).getPage());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.page_goto).getVisibility());

        // 31 is past the last juz, which is 30, so only the not-found toast shows.
        enter(activity, R.id.juz_cnt, R.id.juz_goto, "31");
        assertEquals(activity.getString(R.string.quran_juz_not_found), ShadowToast.getTextOfLatestToast());

        // Hizb 60 lies beyond sura 2, so the controller now holds a new activity for the sura
        // containing it, scrolled to its first aya in hizb 60. That sura's first aya may still
        // belong to an earlier hizb.
        enter(activity, R.id.hizb_cnt, R.id.hizb_goto, "60");
        QuranTextActivity loaded = controller.get();
        assertNotSame(activity, loaded);
        assertTrue(loaded.sura.getAyas().get(0).getHizb() <= 60);
        assertEquals(60, loaded.sura.getAyas().get(firstRow(loaded)).getHizb());
    }

    @Test
    public void countersFollowTheFirstVisibleAyaAndAnOpenGotoStays() throws Exception {
        QuranTextActivity activity = open(2).get();
        TextView page = (TextView) activity.findViewById(R.id.page_cnt);
        for (int i = 0; i < 20; i++) {
            // Twenty scrolls of 150 px, 3000 px in all, with a 50 ms run after each so the page
            // counter updates before it is compared.
            recycler(activity).scrollBy(0, 150);
            Host.run(50);
            assertEquals(String.valueOf(activity.sura.getAyas().get(firstRow(activity)).getPage()), page.getText().toString());
        }
        // The open page goto field must stay visible after the tog_btn_day change and the run that
        // follows.
        page.performClick();
        ((ToggleButton) activity.findViewById(R.id.tog_btn_day)).setChecked(true);
        Host.run(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_goto).getVisibility());
    }

    @Test
    public void panelTogglesTranslationNightModeTextSizeAndReader() throws Exception {
        QuranTextActivity activity = open(3).get();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        ((ToggleButton) activity.findViewById(R.id.tog_btn_trans)).setChecked(false);
        ((ToggleButton) activity.findViewById(R.id.tog_btn_day)).setChecked(true);
        // One tap of btn_up leads to a QURAN_TEXT_SIZE of 25. The run after it lets the rows
        // rebind with the translation hidden and the #121212 background that comes with
        // tog_btn_day checked.
        activity.findViewById(R.id.btn_up).performClick();
        Host.run(100);
        View first = row(activity, 0);
        assertEquals(View.GONE, first.findViewById(R.id.trans).getVisibility());
        assertEquals(Color.parseColor("#121212"), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(25, pref.getInt("QURAN_TEXT_SIZE", 0));

        TextView reader = (TextView) activity.findViewById(R.id.txt_reader);
        assertEquals("پرهیزکار", reader.getText().toString());
        // btn_reader moves READER_INDEX from 0 to 1 and shows the second reader's name, matching
        // the list screen's reader order.
        activity.findViewById(R.id.btn_reader).performClick();
        assertEquals("منشاوی", reader.getText().toString());
        assertEquals(1, pref.getInt("READER_INDEX", 0));
    }

    @Test
    public void savedPositionIsRestoredOnce() throws Exception {
        ActivityController<QuranTextActivity> controller = open(2);
        QuranTextActivity activity = controller.get();
        // Aya index 100 of sura 2 becomes the saved position when tog_btn_fav is checked.
        activity.gotoPosition(100);
        Host.run(100);
        ((ToggleButton) activity.findViewById(R.id.tog_btn_fav)).setChecked(true);
        assertEquals(activity.getString(R.string.quran_pos_saved), ShadowToast.getTextOfLatestToast());
        // Destroying this activity makes the next open a fresh start, which must read the saved
        // position.
        controller.pause().stop().destroy();

        QuranTextActivity reopened = open(2).get();
        assertEquals(100, firstRow(reopened));
        assertEquals(activity.getString(R.string.quran_pos_restored), ShadowToast.getTextOfLatestToast());
        // A third open starts at index 0, so a saved position is used by one restore and then
        // dropped.
        assertEquals(0, firstRow(open(2).get()));
    }

    @Test
    public void besmellahAndHizbMarksFollowTheirRules() throws Exception {
        DataBaseQuranHelper db = database();
        ArrayList<Sura> suras = db.getSuras(RuntimeEnvironment.getApplication(), "");
        for (int id : new int[]{1, 9, 10}) {
            // setAyas fills each Sura's ayas in place; suras 1, 9 and 10 are loaded because they
            // show both besmellah rules.
            db.setAyas(RuntimeEnvironment.getApplication(), suras.get(id - 1));
        }
        // Neither sura 1 nor sura 9 has the besmellah before its first aya, while sura 10 has it,
        // with <br> in the text and a newline in the translation.
        assertFalse(suras.get(0).getAyas().get(0).getText().contains("<br>"));
        assertFalse(suras.get(8).getAyas().get(0).getText().contains("<br>"));
        assertTrue(suras.get(9).getAyas().get(0).getText().startsWith("بِسْمِ اللَّهِ الرَّحْمَنِ الرَّحِيمِ<br>"));
        assertTrue(suras.get(9).getAyas().get(0).getTrans().startsWith("به نام خداوند بخشنده مهربان\n"));

        // a hizb mark falls on the first aya of each new hizb, counted on from the sura before
        for (int id : new int[]{1, 9, 10}) {
            // For sura 10, last starts at the final hizb of sura 9 (entry id - 2), so a rise
            // across the sura boundary marks sura 10's first aya. Sura 1 starts from hizb 1, so
            // its first aya is marked only if its hizb is above 1.
            int last = id == 1 ? 1 : lastHizbBefore(db, suras.get(id - 2));
            for (Aya aya : suras.get(id - 1).getAyas()) {
                // An aya is marked exactly when its hizb rises above the hizb of the aya before
                // it: hizb 3 after hizb 2 is marked, hizb 3 after hizb 3 is not.
                assertEquals(aya.getHizb() > last, aya.isFirstOfHizb());
                last = aya.getHizb();
            }
        }
    }

    /**
     * Loads previous's ayas into it and returns the hizb of its final aya.
     */
    static int lastHizbBefore(DataBaseQuranHelper db, Sura previous) {
        db.setAyas(RuntimeEnvironment.getApplication(), previous);
        return previous.getAyas().get(previous.getAyas().size() - 1).getHizb();
    }

    @Test
    public void gotoAcceptsTheLastPageHizbAndJuzAndWarnsPastThem() throws Exception {
        // Sura 114 is the last sura, and 614, 120 and 30 are the highest page, hizb and juz that
        // goto accepts.
        QuranTextActivity activity = open(114).get();
        int[][] cases = {{R.id.page_cnt, R.id.page_goto, 614, R.string.quran_page_not_found},
                {R.id.hizb_cnt, R.id.hizb_goto, 120, R.string.quran_hizb_not_found},
                {R.id.juz_cnt, R.id.juz_goto, 30, R.string.quran_juz_not_found}};
        for (int[] c : cases) {
            // Comparing toast counts before and after shows that the highest value is accepted
            // with no toast, while value + 1 shows the matching not-found text.
            int toasts = ShadowToast.shownToastCount();
            enter(activity, c[0], c[1], String.valueOf(c[2]));
            assertEquals(toasts, ShadowToast.shownToastCount());
            enter(activity, c[0], c[1], String.valueOf(c[2] + 1));
            assertEquals(activity.getString(c[3]), ShadowToast.getTextOfLatestToast());
        }
    }
}

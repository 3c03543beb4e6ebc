/*
 * Opens one text in TextActivity and checks how each kind of row draws and reacts: plain text, an
 * expandable question, links within the same text or to another table, and an Arabic and Persian
 * prayer row. The text to open is handed over through the static Temp.item, set in openText before
 * each test; one test later changes that same item's linked table. The fields hold the controller,
 * activity and RecyclerView from setup so tests can read rows by adapter position, and time is
 * advanced after each click so the list can redraw. Other checks cover the timed keep-screen-on
 * flag and saving the Persian toggle.
 */
package com.cyrilix.haj;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrilix.haj.utils.DataBaseOpenHelper;
import com.cyrilix.haj.utils.Temp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: reading a text, by row type. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {
    /**
     * Kept so a test can drive the activity through its closing lifecycle.
     */
    ActivityController<TextActivity> controller;
    TextActivity activity;
    RecyclerView recycler;

    @Before
    public void openText() throws Exception {
        Host.mainWithData();
        // the first child of the Mecca list links to text_makke_1, which holds every row type
        Temp.item = new DataBaseOpenHelper(RuntimeEnvironment.getApplication()).getList("haj_makke")
                .get(0).getChildItems().get(0);
        controller = Host.open(TextActivity.class, new Intent());
        activity = controller.get();
        recycler = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Lets the RecyclerView lay out its first rows so row() finds their holders.
        Host.run(100);
    }

    /**
     * Gives the view of a laid-out row; positions not yet laid out have no holder.
     */
    private View row(int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsEveryRowType() {
        // The linked test table gives twelve rows, with each row type at a fixed position used by
        // the tests below.
        assertEquals(12, recycler.getAdapter().getItemCount());
        assertTrue(((TextView) row(0).findViewById(R.id.text)).getText().toString().startsWith("متن نمونه"));
        assertEquals(View.GONE, row(1).findViewById(R.id.expanded_container).getVisibility());
        // The Arabic line keeps its trailing newline as stored.
        assertEquals("لَبَّيْكَ اللَّهُمَّ لَبَّيْكَ\n", ((TextView) row(4).findViewById(R.id.ar)).getText().toString());
        for (int id : new int[]{R.id.title, R.id.ar, R.id.fa, R.id.desc})
            assertEquals(View.VISIBLE, row(4).findViewById(id).getVisibility());
    }

    @Test
    public void expandableRowOpensAndCloses() {
        row(1).findViewById(R.id.title_container).performClick();
        Host.run(100);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.expanded_container).getVisibility());
        assertEquals("پاسخ نمونه که با زدن روی پرسش باز و بسته می شود.",
                ((TextView) row(1).findViewById(R.id.expanded_text)).getText().toString());
        row(1).findViewById(R.id.title_container).performClick();
        Host.run(100);
        assertEquals(View.GONE, row(1).findViewById(R.id.expanded_container).getVisibility());
    }

    @Test
    public void linkInTheSameTextScrollsToItsTarget() {
        // Row 11 is off the visible area at first, so showing it after the tap proves a scroll.
        assertFalse(RitesTest.shown(recycler, 11));
        row(2).findViewById(R.id.text).performClick();
        Host.run(100);
        assertTrue(RitesTest.shown(recycler, 11));
    }

    @Test
    public void linkToAnotherTextOpensIt() {
        row(3).findViewById(R.id.text).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent carries "fromTextActivity", and Temp.text names the target table the
        // new screen will read.
        assertTrue(started.hasExtra("fromTextActivity"));
        assertEquals("text_makke_2", Temp.text.getTargetTableName());
        // The started intent is opened as a real screen to check it reads the two rows of
        // text_makke_2.
        TextActivity other = Host.open(TextActivity.class, started).get();
        assertEquals(2, other.list.size());
        assertEquals("متن نمونه دوم بخش مکه مکرمه.", other.list.get(0).getText());
    }

    boolean keepsScreenOn() {
        // True when the window's flags include FLAG_KEEP_SCREEN_ON.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void screenStaysOnForHalfAnHour() {
        // At 1700 s the flag is still set; by 1900 s it is cleared, so the timeout lies between
        // the two, around half an hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1700));
        assertTrue(keepsScreenOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertFalse(keepsScreenOn());
    }

    @Test
    public void aTextWhoseLinkImageIsMissingOpensEmpty() {
        // A writable connection is opened directly on the copied database file to add a table for
        // this test.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("haj_data.sqlite").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("CREATE TABLE text_no_image AS SELECT * FROM text_makke_2");
        // Every row becomes type 4 pointing at an image name that does not exist as a resource.
        db.execSQL("UPDATE text_no_image SET type = ?, linked_title_image = ?", new Object[]{4, "no_such_image"});
        db.close();
        // This changes the shared Temp.item itself, so the next TextActivity reads the new table.
        Temp.item.setLinkedTableName("text_no_image");
        TextActivity other = Host.open(TextActivity.class, new Intent()).get();
        // A text whose link image cannot be found shows no rows at all rather than failing to
        // open.
        assertEquals(0, ((RecyclerView) other.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void farazIconTogglesThePersianAndTheChoiceIsSaved() {
        // The action bar view with this id is the Persian toggle on this screen.
        View icon = activity.findViewById(R.id.action_pray_time);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Host.run(100);
        assertEquals(View.GONE, row(4).findViewById(R.id.fa).getVisibility());
        icon.performClick();
        Host.run(100);
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.fa).getVisibility());
        // A third click leaves the Persian hidden, so the value saved on close must be false.
        icon.performClick();
        Host.run(100);
        // The choice is read after destroy, which is where the screen writes it out.
        controller.pause().stop().destroy();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("translate", true));
    }
}

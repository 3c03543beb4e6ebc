/*
 * Checks the sura list screen, QuranListActivity, through its list and readers fields. It covers
 * search by name, where back restores all 114 suras before a second back leaves, and the reader
 * title cycling through three names stored under READER_INDEX. It also covers rows rechecking
 * their audio file state when the reader changes, whether here or from QuranTextActivity, and a
 * row tap setting Temp.sura and opening that sura's text.
 */
package com.cyrilix.haj._quran;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrilix.haj.Host;
import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.utils.Temp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the sura list. */
@RunWith(RobolectricTestRunner.class)
public class QuranListTest {

    @Test
    public void searchFiltersAndBackRestoresTheFullListBeforeLeaving() {
        // Touch mode is set before the activity opens, so focus follows touch-mode rules, under
        // which the search field must start without focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        QuranListActivity activity = Host.open(QuranListActivity.class, new Intent()).get();
        assertEquals(114, activity.list.size());
        assertEquals("فاتحه", activity.list.get(0).getName());
        EditText search = (EditText) activity.findViewById(R.id.search_sura);
        assertFalse(search.isFocused());

        search.setText("عمران");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, activity.list.size());
        assertEquals(3, activity.list.get(0).getId());
        // While a search filters the list, back restores the full list and keeps the screen open;
        // only a back with the full list showing finishes it.
        activity.onBackPressed();
        assertEquals(114, activity.list.size());
        assertFalse(activity.isFinishing());

        search.setText("xyz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows a toast and leaves all 114 suras in place, so the next back
        // finishes the activity.
        assertEquals(activity.getString(R.string.quran_search_result_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(114, activity.list.size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readerButtonCyclesTheThreeReaders() {
        QuranListActivity activity = Host.open(QuranListActivity.class, new Intent()).get();
        TextView reader = (TextView) activity.findViewById(R.id.reader_title);
        String[] names = {"پرهیزکار", "منشاوی", "غامدی", "پرهیزکار"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], reader.getText().toString());
            // i % 3 maps the fourth check, i = 3, back to index 0, so the title wraps around to
            // the first reader.
            assertEquals(i % 3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("READER_INDEX", 0));
            reader.performClick();
        }
    }

    @Test
    public void readerChangesRecheckTheRowsShown() throws Exception {
        final QuranListActivity activity = Host.open(QuranListActivity.class, new Intent()).get();
        Host.run(100);
        activity.findViewById(R.id.reader_title).performClick(); // rechecks all 114 rows
        EditText search = (EditText) activity.findViewById(R.id.search_sura);
        search.setText("عمران");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.run(1000);
        assertEquals(3, activity.list.get(0).getId());
        // Read from the filtered list after 1000 ms, so the recheck started by the reader change
        // has reached the row that the search found.
        assertEquals(4, activity.list.get(0).getAudioFilesState());

        activity.onBackPressed();
        Host.run(500);
        // readers.get(2) is the reader that the text screen's button selects next, because the
        // click above already moved READER_INDEX from 0 to 1.
        File folder = new File(Environment.getExternalStorageDirectory(), ".haj/Quran/" + activity.readers.get(2).getEname());
        folder.mkdirs();
        // Creates empty files 001001.agic through 001007.agic in that reader's folder, one for
        // each aya key of the first sura.
        for (int aya = 1; aya <= 7; aya++)
            assertTrue(new File(folder, "00100" + aya + ".agic").createNewFile());
        // After back the list holds all suras again, so entry 0 is the first sura;
        // QuranTextActivity is opened with an empty Intent and reads its sura from Temp.sura.
        Temp.sura = activity.list.get(0);
        // Changing the reader from the text screen must make the list recheck sura 1, which now
        // has the seven files in the chosen reader's folder, until its state reaches 3.
        Host.open(QuranTextActivity.class, new Intent()).get().findViewById(R.id.btn_reader).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.list.get(0).getAudioFilesState() == 3;
            }
        });
    }

    @Test
    public void rowOpensItsSura() {
        QuranListActivity activity = Host.open(QuranListActivity.class, new Intent()).get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler_view);
        Host.run(100);
        // Adapter position 1 is the second sura, so Temp.sura must hold id 2 after the tap.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuranTextActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, Temp.sura.getId());
        // Opening the started intent shows that sura's title and loads all 286 of its ayas.
        QuranTextActivity text = Host.open(QuranTextActivity.class, started).get();
        assertEquals("بقره", ((TextView) text.findViewById(R.id.sura_title)).getText().toString());
        assertEquals(286, text.sura.getAyas().size());
    }
}

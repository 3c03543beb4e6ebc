/*
 * Checks that the rites sections wait for the bundled database to be copied, then open a list per
 * table, and that those lists build and expand parent and child rows. Background AsyncTask work is
 * held on a paused executor in the first test so the not-yet-copied state can be seen; the other
 * tests call Host.mainWithData to get a copied database up front. DataBaseOpenHelper.getList turns
 * a table's rows into top-level items with nested children, and the RecyclerView tests click rows
 * through the click helper, which gives the layout time around each tap.
 */
package com.cyrilix.haj;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrilix.haj.entity.Item;
import com.cyrilix.haj.utils.DataBaseOpenHelper;
import com.cyrilix.haj.utils.Temp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 (database copy) and 3: the rites sections and their lists. */
@RunWith(RobolectricTestRunner.class)
public class RitesTest {

    @Test
    public void sectionsWaitForTheDatabaseCopyThenOpenTheirTables() throws Exception {
        // Tasks sent to this executor do not run until runAll, so the copy stays unfinished while
        // the first click is checked.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity main = Host.open(MainActivity.class, new Intent()).get();
        main.findViewById(R.id.tamato).performClick();
        // Before the copy ends, a section tap only shows a wait message and starts no activity.
        assertEquals("در حال آماده سازی پایگاه داده", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Running the queued copy, then 100 ms of looper time, lets its completion step set the
        // flag on the main thread.
        background.runAll();
        Host.run(100);
        // The "CopyData" flag and a non-empty file in the database directory both show the copy
        // finished.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("CopyData", false));
        assertTrue(main.getDatabasePath("haj_data.sqlite").length() > 0);

        // The two arrays are paired by index: the button at i must open the list for the table at
        // i.
        int[] buttons = {R.id.tamato, R.id.omre, R.id.main_makke, R.id.main_madine, R.id.main_danestaniha, R.id.main_doa};
        String[] tables = {"haj_tamato", "haj_omre", "haj_makke", "haj_madine", "haj_ziarat", "haj_adieh"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(ListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(tables[i], started.getStringExtra("table_name"));
            ListActivity list = Host.open(ListActivity.class, started).get();
            // Each bundled section table yields two top-level items, and the first carries a title
            // image.
            assertEquals(2, list.list.size());
            assertNotNull(list.list.get(0).getTitleImage());
        }
    }

    @Test
    public void parentRowExpandsAndCollapsesAndLeafOpensItsText() throws Exception {
        // Host.mainWithData is relied on to leave a copied database in place before ListActivity
        // reads its table.
        Host.mainWithData();
        ListActivity activity = Host.open(ListActivity.class,
                new Intent().putExtra("table_name", "haj_omre")).get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(2, recycler.getAdapter().getItemCount());

        // Tapping a parent row inserts its two children after it, so the count goes from 2 to 4
        // and the second top-level item moves from position 1 to 3.
        click(recycler, 0);
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertNotNull(activity.list.get(1).getParent());
        assertEquals("text_omre_1", activity.list.get(1).getLinkedTableName());
        assertEquals("text_omre_3", activity.list.get(3).getLinkedTableName());
        // Position 3 is the second top-level item, a leaf, so tapping it opens TextActivity and
        // leaves it in Temp.item.
        click(recycler, 3);
        assertEquals(TextActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("text_omre_3", Temp.item.getLinkedTableName());

        // Tapping the parent again removes its children, so the second top-level item is back at
        // position 1 and still opens the same text.
        click(recycler, 0);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("text_omre_3", activity.list.get(1).getLinkedTableName());
        click(recycler, 1);
        assertEquals("text_omre_3", Temp.item.getLinkedTableName());
    }

    @Test
    public void childRowAttachesOnlyToAParentReadBeforeIt() throws Exception {
        Host.mainWithData();
        DataBaseOpenHelper helper = new DataBaseOpenHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // WHERE 0 copies the column layout of haj_tamato with no rows, giving an empty table of
        // the same shape.
        db.execSQL("CREATE TABLE haj_test AS SELECT * FROM haj_tamato WHERE 0");
        // Rows are read in id order: row 1 has a child level but no parent has been read yet, row
        // 2 is a parent, row 3 is a child after it, and row 4 has a level one deeper than any
        // child.
        db.execSQL("INSERT INTO haj_test VALUES (1, 'orphan', 'tamato_1_1', 'text_tamato_1', 2)");
        db.execSQL("INSERT INTO haj_test VALUES (2, 'parent', 'tamato_1', NULL, 0)");
        db.execSQL("INSERT INTO haj_test VALUES (3, 'child', 'tamato_1_2', 'text_tamato_2', 2)");
        db.execSQL("INSERT INTO haj_test VALUES (4, 'grandchild', 'tamato_2', 'text_tamato_3', 3)");

        ArrayList<Item> list = helper.getList("haj_test");
        // So only row 2 becomes a top-level item; row 1 is dropped, row 3 becomes its one child,
        // and row 4 is not attached below the child, whose child list stays null.
        assertEquals(1, list.size());
        assertEquals(2, list.get(0).getId());
        assertEquals(1, list.get(0).getChildItems().size());
        assertEquals(3, list.get(0).getChildItems().get(0).getId());
        assertNull(list.get(0).getChildItems().get(0).getChildItems());
    }

    static void click(RecyclerView recycler, int position) {
        // The first run lets the RecyclerView lay out so the holder at the position exists; the
        // second lets the click's adapter changes or started intent land.
        Host.run(100);
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        Host.run(100);
    }

    /**
     * A position counts as shown only when the layout manager has a laid-out view for it, which is
     * how scrolling to a row is detected.
     */
    static boolean shown(RecyclerView recycler, int position) {
        LinearLayoutManager layout = (LinearLayoutManager) recycler.getLayoutManager();
        return layout.findViewByPosition(position) != null;
    }
}

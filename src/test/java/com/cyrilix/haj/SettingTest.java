/*
 * Checks the reading settings screen: two seek bars that restyle a sample text as soon as they
 * move, checkbox rows, a colour dialog that saves its choice, and saving on back. All tests read
 * and write the application's default SharedPreferences through the pref field, using the keys
 * "size", "mycolor", "screen" and "translate". Expected text sizes go through sp, because TextView
 * reports sizes in pixels while the resource array holds sp values. One test keeps a TextActivity
 * open while the settings change, to see it pick up the saved values, and another checks the
 * broadcast sent on leaving.
 */
package com.cyrilix.haj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrilix.haj.utils.DataBaseOpenHelper;
import com.cyrilix.haj.utils.Temp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: reading settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Taken from the application context, so it is the same store the activities under test read
     * and write.
     */
    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Converts an sp value to pixels with the device's display metrics, matching what getTextSize
     * returns.
     */
    static float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    @Test
    public void barsPreviewAtOnceAndRowsToggleTheirCheckboxes() {
        SettingActivity setting = Host.open(SettingActivity.class, new Intent()).get();
        int[] sizes = setting.getResources().getIntArray(R.array.font_size_setting);
        int[] lines = setting.getResources().getIntArray(R.array.line_space_setting);
        TextView sample = (TextView) setting.findViewById(R.id.tv_test);
        ((SeekBar) setting.findViewById(R.id.seek_size)).setProgress(sizes.length - 1);
        ((SeekBar) setting.findViewById(R.id.seek_line)).setProgress(1);
        // The last bar step maps to the last entry of font_size_setting, shown in sp; line
        // spacing, by contrast, is compared with the raw array value.
        assertEquals(sp(sizes[sizes.length - 1]), sample.getTextSize(), 0.01);
        assertEquals(lines[1], sample.getLineSpacingExtra(), 0.01);

        CheckBox screen = (CheckBox) setting.findViewById(R.id.screen_cb);
        CheckBox translate = (CheckBox) setting.findViewById(R.id.translate_cb);
        // Both checkboxes start ticked when nothing has been saved.
        assertTrue(screen.isChecked() && translate.isChecked());
        // Clicks go to the whole rows, not the checkboxes, and each click flips its row's box.
        setting.findViewById(R.id.screen).performClick();
        setting.findViewById(R.id.translate).performClick();
        assertFalse(screen.isChecked() || translate.isChecked());
    }

    @Test
    public void colourDialogShowsTheSavedColourAndSavesAtOnce() {
        // The colour index is stored before the screen opens so the dialog can preselect it.
        pref.edit().putInt("mycolor", 2).commit();
        SettingActivity setting = Host.open(SettingActivity.class, new Intent()).get();
        setting.findViewById(R.id.tv_color).performClick();
        Host.run(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog offers six colours, and the saved index 2 is the checked one.
        assertEquals(6, dialog.getListView().getCount());
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().setItemChecked(4, true);
        // The positive button saves the checked index, here 4, at once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals(4, pref.getInt("mycolor", 0));
    }

    @Test
    public void backSavesAndAnOpenTextRestylesItself() throws Exception {
        Host.mainWithData();
        // The second haj_madine item is used as the text to open, through the shared Temp.item.
        Temp.item = new DataBaseOpenHelper(RuntimeEnvironment.getApplication()).getList("haj_madine").get(1);
        TextActivity text = Host.open(TextActivity.class, new Intent()).get();
        // The text screen starts out keeping the display on, so a later cleared flag shows the
        // setting took effect.
        assertTrue((text.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Colour index 1 is saved before the settings screen opens; the later check expects it to
        // show as #0099cc.
        pref.edit().putInt("mycolor", 1).commit();
        SettingActivity setting = Host.open(SettingActivity.class, new Intent()).get();
        int[] sizes = setting.getResources().getIntArray(R.array.font_size_setting);
        int[] lines = setting.getResources().getIntArray(R.array.line_space_setting);
        ((SeekBar) setting.findViewById(R.id.seek_size)).setProgress(0);
        ((SeekBar) setting.findViewById(R.id.seek_line)).setProgress(lines.length - 1);
        // Clicking the screen row turns the keep-screen-on choice off.
        setting.findViewById(R.id.screen).performClick();
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        // Back saves the bar's value, not its index: progress 0 stores sizes[0].
        assertEquals(sizes[0], pref.getInt("size", 0));
        assertFalse(pref.getBoolean("screen", true));
        // Gives the still-open text screen time to react to the saved settings before its row is
        // read.
        Host.run(200);

        RecyclerView recycler = (RecyclerView) text.findViewById(R.id.recycler_view);
        TextView row = (TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text);
        assertEquals(sp(sizes[0]), row.getTextSize(), 0.01);
        assertEquals(lines[lines.length - 1], row.getLineSpacingExtra(), 0.01);
        assertEquals(Color.parseColor("#0099cc"), row.getCurrentTextColor());
        // The keep-screen-on flag is now cleared, following the saved "screen" false.
        assertEquals(0, text.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void backButtonSavesAndBroadcasts() {
        SettingActivity setting = Host.open(SettingActivity.class, new Intent()).get();
        setting.findViewById(R.id.translate).performClick();
        // The first child of the layout root is the back control in the screen's own bar.
        ViewGroup root = (ViewGroup) ((ViewGroup) setting.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(pref.getBoolean("translate", true));
        // Leaving through that control sends one broadcast, and its action is "SETTING_CHANGED".
        assertEquals("SETTING_CHANGED", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void storedSizeOutsideTheArrayIsKeptUntilTheBarMoves() {
        // 15 is taken here as a size that no bar step gives.
        pref.edit().putInt("size", 15).commit();
        SettingActivity setting = Host.open(SettingActivity.class, new Intent()).get();
        // The bar falls back to position 0, but the preview still uses the stored 15 sp.
        assertEquals(0, ((SeekBar) setting.findViewById(R.id.seek_size)).getProgress());
        assertEquals(sp(15), ((TextView) setting.findViewById(R.id.tv_test)).getTextSize(), 0.01);
        setting.onBackPressed();
        // Back with the bar untouched writes 15 back, not sizes[0], so an unmatched stored size
        // survives.
        assertEquals(15, pref.getInt("size", 0));
    }
}

/*
 * Shows a settings screen that loads font size, line spacing, a color index and two on/off flags
 * from the default shared preferences, lets the user change them, and writes them back. Each seek
 * bar's progress is an index into an integer resource array, and a sample TextView previews size
 * and spacing as the bars move. The color index is saved at once when the AlertDialogRadio dialog
 * reports a positive click. The other values are saved only when leaving through back or end,
 * which also broadcast a "SETTING_CHANGED" intent and finish. A layout inflater factory applies
 * one typeface to every inflated TextView.
 */
package com.cyrilix.haj;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrilix.haj.utils.FontUtils;

public class SettingActivity extends AppCompatActivity implements AlertDialogRadio.AlertPositiveListener{

    /**
     * Resource defaults, used when the preferences hold no "size" or "line" value yet.
     */
    int default_font_size;
    int default_line_space;

    /**
     * Working values: read from preferences, replaced by seek bar moves, and written back on exit.
     */
    int current_font_size;
    int current_line_space;

    int mycolor_sher=0;

    /**
     * Allowed values; a seek bar's progress is an index into one of these arrays.
     */
    int [] array_font_size;
    int [] array_line_space;

    TextView tv_size;
    TextView tv_line;
    TextView tv_test;

    SeekBar seek_size;
    SeekBar seek_line;

    CheckBox screen_cb, translate_cb;

    SharedPreferences mysharedprefrence ;
    /**
     * Created once in onCreate and reused by onPositiveClick for every color save.
     */
    SharedPreferences.Editor colorEditor;
    /**
     * Color index handed to the dialog as its preselection; it starts from the stored "mycolor"
     * and follows each positive click.
     */
    int position=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // An inflater takes a factory only once, so it is installed before super.onCreate and
        // setContentView inflate any views.
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {

                // A null result makes the inflater fall back to its own view creation.
                View v = tryInflate(name, context, attrs);

                if(v instanceof  TextView){
                    setTypeFace(((TextView) v));
                }

                return v;
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysetting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // let the window draw the system bar background:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor("#04250a"));

        }
        getSupportActionBar().hide();
        default_font_size=getResources().getInteger(R.integer.default_font_size);
        default_line_space=getResources().getInteger(R.integer.default_line_space);

        array_font_size=getResources().getIntArray(R.array.font_size_setting);
        array_line_space=getResources().getIntArray(R.array.line_space_setting);

        tv_size=(TextView) findViewById(R.id.tv_size);
        tv_line=(TextView) findViewById(R.id.tv_line);
        tv_test=(TextView) findViewById(R.id.tv_test);
        mysharedprefrence = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        current_font_size=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("size", default_font_size);
        current_line_space=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("line", default_line_space);
        mycolor_sher= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("mycolor",0);
        // The dialog opens on the saved color until the user confirms another.
        position=mycolor_sher;
         colorEditor = mysharedprefrence.edit();
        findViewById(R.id.tv_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each click builds a new dialog and passes the current position in its arguments
                // bundle.
                FragmentManager fm = getFragmentManager();
                AlertDialogRadio alertDialog = new AlertDialogRadio();
                Bundle args = new Bundle();
                args.putInt("position",position);
                alertDialog.setArguments(args);
                alertDialog.show(fm, "alert_dialog_radio");


            }
        });

         seek_size=(SeekBar) findViewById(R.id.seek_size);
         seek_line=(SeekBar) findViewById(R.id.seek_line);

        tv_test.setTextSize(current_font_size);
        // The first argument adds extra spacing; the multiplier 1 leaves normal line height
        // unchanged.
        tv_test.setLineSpacing(current_line_space,1);

        // Max is length minus one, so progress runs over valid indices; with 5 entries it is 0..4.
        seek_size.setMax(array_font_size.length-1);
        // The progress is set before the listener is attached, so this initial set does not
        // overwrite current_font_size. A stored size missing from the array gives -1, which the
        // bar clamps to 0.
        seek_size.setProgress(getIndexOf(array_font_size,current_font_size));
        seek_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress selects the array entry; progress 2 picks the third value.
                current_font_size=array_font_size[progress];
                tv_test.setTextSize(current_font_size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_line.setMax(array_line_space.length-1);
        seek_line.setProgress(getIndexOf(array_line_space,current_line_space));
        seek_line.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                current_line_space=array_line_space[progress];
                tv_test.setLineSpacing(current_line_space,1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        screen_cb=(CheckBox) findViewById(R.id.screen_cb);
        // Both flags default to true when nothing is stored.
        screen_cb.setChecked(mysharedprefrence.getBoolean("screen",true));
        translate_cb=(CheckBox) findViewById(R.id.translate_cb);
        translate_cb.setChecked(mysharedprefrence.getBoolean("translate",true));

        // Tapping the whole row flips its checkbox, so the row acts as a larger touch target.
        findViewById(R.id.screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen_cb.setChecked(!screen_cb.isChecked());
            }
        });
        findViewById(R.id.translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translate_cb.setChecked(!translate_cb.isChecked());
            }
        });

    }

    @Override
    public void onBackPressed() {

        // apply writes in the background, so the values are already in memory when the broadcast
        // below tells receivers to reload.
        SharedPreferences.Editor myeditor =mysharedprefrence.edit();
        myeditor.putBoolean("screen",screen_cb.isChecked());
        myeditor.putBoolean("translate",translate_cb.isChecked());
        myeditor.putInt("size",current_font_size);
        myeditor.putInt("line",current_line_space);
        myeditor.apply();

        Intent in = new Intent();
        in.setAction("SETTING_CHANGED");
        sendBroadcast(in);
        // finish is called directly instead of super.onBackPressed, so the save above always runs
        // first.
        finish();
    }

    @Override
    public void onPositiveClick(int item_position) {
        this.position=item_position;
        // commit writes synchronously, and the color is saved here whether or not the screen is
        // later left through back or end.
        colorEditor.putInt("mycolor",item_position);
        colorEditor.commit();

    }

    /**
     * Takes a View so it can serve as a click handler; it saves, broadcasts and finishes exactly
     * like onBackPressed.
     */
    public void end(View v){
        SharedPreferences.Editor myeditor =mysharedprefrence.edit();
        myeditor.putBoolean("screen",screen_cb.isChecked());
        myeditor.putBoolean("translate",translate_cb.isChecked());
        myeditor.putInt("size",current_font_size);
        myeditor.putInt("line",current_line_space);
        myeditor.apply();

        Intent in = new Intent();
        in.setAction("SETTING_CHANGED");
        sendBroadcast(in);
        finish();
    }
    // create the view by its tag name, falling back to the android.widget package
    private View tryInflate(String name, Context context, AttributeSet attrs) {

        LayoutInflater li = LayoutInflater.from(context);
        View v = null;
        try {
            // The full tag name is tried first, which works for fully qualified class names. A
            // short name such as TextView fails and is retried with the android.widget prefix.
            v = li.createView(name, null, attrs);
        } catch (Exception e) {

            // Both failures are swallowed, so a tag that matches neither form yields null.
            try {
                v = li.createView("android.widget." + name, null, attrs);
            } catch (Exception e1) {

            }
        }

        return v;
    }
    // set setTypeFace to textView
    private void setTypeFace(TextView tv) {
        // The font is requested from FontUtils for every TextView the factory creates.
        tv.setTypeface(FontUtils.getFonts(this, "fonts/bmifont.ttf"));
    }


    /**
     * Linear search returning the first matching index, or -1 when absent; for [12, 14, 16] and
     * key 14 it returns 1.
     */
    private int getIndexOf(int[] array, int key){

        for( int i=0; i<array.length;i++){
            if( array[i] == key ){
                return i;
            }
        }
        return -1;
    }
}

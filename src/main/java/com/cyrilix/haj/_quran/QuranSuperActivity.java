/*
 * Prepares, in onCreate, the state a Quran screen needs: a portrait layout with no action bar, the
 * default preferences, a MultiLangSetting, an opened database helper, the list of readers and the
 * saved reader index. The fields have package access, so code extending this class can use them
 * once super.onCreate has run.
 */
package com.cyrilix.haj._quran;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.cyrilix.haj._quran.entity.Reader;
import com.cyrilix.haj._quran.utils.DataBaseQuranHelper;
import com.cyrilix.haj._quran.utils.MultiLangSetting;

import java.io.IOException;
import java.util.ArrayList;

public class QuranSuperActivity extends AppCompatActivity {
    final String TAG = "Mos";
    SharedPreferences pref;
    MultiLangSetting setting;
    DataBaseQuranHelper db;
    ArrayList<Reader> readers;
    int readerIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        setting = new MultiLangSetting(getApplicationContext());
        db = new DataBaseQuranHelper(getApplicationContext());
        // An IOException from createDataBase is only printed, and the database is still opened and
        // queried below.
        try {
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        db.openDataBase();
        db.getReadableDatabase();
        readers = db.getReaders(getApplicationContext());
        // With no saved READER_INDEX the value is 0.
        readerIndex = pref.getInt("READER_INDEX", 0);
    }
}

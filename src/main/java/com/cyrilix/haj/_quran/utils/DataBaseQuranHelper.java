/*
 * Copies a prebuilt SQLite file from the app assets into the app's database folder on first use,
 * then reads suras, ayas, audio ids and readers from it. createDataBase has to run before any
 * query: it uses checkDataBase to test whether the file opens, and if not it makes an empty
 * database through the helper, closes it and overwrites it with the asset bytes. Every query goes
 * through getReadableDatabase, which is overridden to hand back the writable connection. Name
 * columns are chosen by LanguageTools at query time, so results follow the current language.
 */
package com.cyrilix.haj._quran.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.entity.Aya;
import com.cyrilix.haj._quran.entity.Reader;
import com.cyrilix.haj._quran.entity.Sura;
import com.cyrilix.haj.utils.LanguageTools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseQuranHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.cyrilix.haj/databases/";
    /**
     * The same name is used for the asset being copied and for the target file.
     */
    private static String DB_NAME = "quran.sqlite";

    /**
     * Set only by openDataBase and closed in close(); the query methods do not use it.
     */
    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseQuranHelper(Context context) {
        // Version 20 is recorded by the helper, but onCreate and onUpgrade do nothing, so a
        // version change never alters the copied tables.
        super(context, DB_NAME, null, 20);
        this.myContext = context;
        // DB_PATH is static, so each new instance resets it for all of them, replacing the
        // hard-coded default with the context's real database folder.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {
        // The copy only happens when the file cannot be opened, so an existing database is never
        // overwritten.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            //It is closed before the copy, so no connection stays on the replaced file.
            this.getWritableDatabase();
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed copy surfaces as an unchecked Error rather than as the declared
                // IOException.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase() {
        // Existence is tested by opening the file read-only; any SQLiteException, whether for a
        // missing or an unreadable file, counts as "not there".
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //database does't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Get readable database.
     *
     * @return readable database
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Callers asking for a readable database get the helper's writable connection, so all
        // queries share that one connection.
        return super.getWritableDatabase();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {
        // The asset is streamed in 1024-byte chunks over the empty file made by the helper; the
        // loop stops once read returns 0 or -1.
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // Opens a second, read-only connection without localized collators; it is kept in
        // myDataBase until close().
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        // The separately opened connection is closed first, then the helper's own connection.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * No schema is built here because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Loads every aya of sura s into s (nothing is returned), marking the first aya of each hizb,
     * juz and page and putting the besmellah in front of the first aya.
     */
    public void setAyas(Context context, Sura s) {
        String trans_column = LanguageTools.getLanguageColumnName();

        String query;
        Cursor c;
        String besmellahText = "";
        String besmellahTrans = "";
        // Suras 1 and 9 skip this, so besmellahText stays "" and the prefix step below is skipped
        // too. For the others, the first row of arabic_text supplies the besmellah and its
        // translation.
        if (s.getId() != 1 && s.getId() != 9) {
            query = " SELECT ar," + trans_column + "  FROM  arabic_text  LIMIT 1";
            c = this.getReadableDatabase().rawQuery(query, null);
            c.moveToFirst();
            besmellahText = c.getString(0);
            besmellahTrans = c.getString(1);
            c.close();
        }

        ArrayList<Aya> ayas = new ArrayList<Aya>();
        int lastHizb = 1;
        int lastJuz = 1;
        int lastPage = 1;
        // The last aya (highest aya number) of the previous sura gives the starting hizb, juz and
        // page. For example, if that sura ends on page 49 and this one starts on page 50, the
        // first aya gets firstOfPage; if it starts on page 49, it does not. Sura 1 starts from 1,
        // so its aya on page 1 is never marked.
        if (s.getId() > 1) {
            query = " SELECT hizb,juz,page  FROM arabic_text  WHERE sura = " + (s.getId() - 1) + " ORDER BY aya DESC  LIMIT 1 ";
            c = this.getReadableDatabase().rawQuery(query, null);
            c.moveToFirst();
            lastHizb = c.getInt(0);
            lastJuz = c.getInt(1);
            lastPage = c.getInt(2);
            c.close();
        }

        query = " SELECT aya,ar,hizb,juz,page,audio," + trans_column + "  FROM arabic_text WHERE sura = " + s.getId();
        c = this.getReadableDatabase().rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                Aya item = new Aya(c.getInt(0));
                item.setText(c.getString(1));
                item.setHizb(c.getInt(2));
                // A marker is set only when the value rises above the last one seen, so the
                // markers depend on the rows arriving in reading order.
                if (item.getHizb() > lastHizb) {
                    item.setFirstOfHizb(true);
                    lastHizb = item.getHizb();
                }
                item.setJuz(c.getInt(3));
                if (item.getJuz() > lastJuz) {
                    item.setFirstOfJuz(true);
                    lastJuz = item.getJuz();
                }
                item.setPage(c.getInt(4));
                if (item.getPage() > lastPage) {
                    item.setFirstOfPage(true);
                    lastPage = item.getPage();
                }
                item.setAudioId(c.getInt(5));
                item.setTrans(c.getString(6));

                // Prefix the first aya with the besmellah text and translation
                if (ayas.isEmpty() && !besmellahText.equals("")) {
                    // From API 21 on the parts are joined with an HTML <br>, on older versions
                    // with a newline.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        item.setText(besmellahText + "<br>" + item.getText());
                    } else {
                        item.setText(besmellahText + "\n" + item.getText());
                    }
                    // The translation is prefixed only when the aya has one and the besmellah
                    // translation is non-empty; it always uses a newline.
                    if (item.getTrans() != null && !besmellahTrans.equals("")) {
                        item.setTrans(besmellahTrans + "\n" + item.getTrans());
                    }
                }

                ayas.add(item);
            } while (c.moveToNext());
        }
        c.close();

        s.setAyas(ayas);
    }

    /**
     * An empty key lists every sura; otherwise it matches names in the language column that
     * contain the key, passed as a bound LIKE argument, so "ba" matches any name with "ba" inside.
     * A null key throws at isEmpty.
     */
    public ArrayList<Sura> getSuras(Context context, String key) {
        ArrayList<Sura> suras = new ArrayList<Sura>();

        String trans_column = LanguageTools.getLanguageColumnName();

        final String query;
        final String[] args;
        if (key.isEmpty()) {
            // trans_column is pasted into the SQL, so it must name a real column of the sura
            // table.
            query = " SELECT id," + trans_column + "  FROM sura ";
            args = null;
        } else {
            query = " SELECT id," + trans_column + "  FROM sura  WHERE " + trans_column + " LIKE ? ";
            args = new String[]{"%" + key + "%"};
        }

        Cursor c = this.getReadableDatabase().rawQuery(query, args);

        if (c.moveToFirst()) {
            do {
                Sura item = new Sura(c.getInt(0));
                item.setName(c.getString(1));
                suras.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return suras;
    }

    public ArrayList<Integer> getAudioIds(Sura s) {
        ArrayList<Integer> audio = new ArrayList<Integer>();

        // One audio id per aya row of the sura, in cursor order; a sura with no rows gives an
        // empty list.
        final String query = " SELECT audio  FROM arabic_text WHERE sura = " + s.getId();
        Cursor c = this.getReadableDatabase().rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                audio.add(c.getInt(0));
            } while (c.moveToNext());
        }
        c.close();
        return audio;
    }

    public ArrayList<Reader> getReaders(Context context) {
        ArrayList<Reader> readers = new ArrayList<Reader>();

        String trans_column = LanguageTools.getLanguageColumnName();

        // Only readers 1, 3 and 10 are fetched, matching the three cases of the switch below.
        final String query = " SELECT id,ename," + trans_column + "  FROM audio  WHERE id=1 OR id=3 OR id=10 ";

        Cursor c = this.getReadableDatabase().rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                Reader item = new Reader(c.getInt(0));
                item.setEname(c.getString(1));
                item.setName(c.getString(2));
                // Each known id gets an inactive and an active drawable; any other id would leave
                // both image ids unset.
                switch (item.getId()) {
                    case 1:
                        item.setInactiveImgId(R.drawable.parhizkar);
                        item.setActiveImgId(R.drawable.parhizkar1);
                        break;
                    case 3:
                        item.setInactiveImgId(R.drawable.menshavi);
                        item.setActiveImgId(R.drawable.menshavi1);
                        break;
                    case 10:
                        item.setInactiveImgId(R.drawable.ghamedi);
                        item.setActiveImgId(R.drawable.ghamedi1);
                        break;
                }
                readers.add(item);
            } while (c.moveToNext());
        }

        c.close();
        return readers;
    }

    /**
     * The subquery finds the sura(s) on the page; SQLite compares with the first value it returns,
     * so a page shared by two suras yields just one. Returns null if no sura matches.
     */
    public Sura getSuraWithPage(Context context, int page) {
        String trans_column = LanguageTools.getLanguageColumnName();

        Sura s = null;

        final String query = " SELECT id," + trans_column + "  FROM sura  WHERE id = " +
                " ( SELECT DISTINCT sura  FROM arabic_text  WHERE page = " + page + " ) ";

        Cursor c = this.getReadableDatabase().rawQuery(query, null);

        if (c.moveToFirst()) {
            s = new Sura(c.getInt(0));
            s.setName(c.getString(1));
        }
        c.close();
        return s;
    }

    /**
     * Same lookup as getSuraWithPage, keyed by hizb; null when nothing matches.
     */
    public Sura getSuraWithHizb(Context context, int hizb) {
        String trans_column = LanguageTools.getLanguageColumnName();

        Sura s = null;

        final String query = " SELECT id," + trans_column + "  FROM sura  WHERE id = " +
                " ( SELECT DISTINCT sura  FROM arabic_text  WHERE hizb = " + hizb + " ) ";

        Cursor c = this.getReadableDatabase().rawQuery(query, null);

        if (c.moveToFirst()) {
            s = new Sura(c.getInt(0));
            s.setName(c.getString(1));
        }
        c.close();
        return s;
    }

    /**
     * Same lookup as getSuraWithPage, keyed by juz; null when nothing matches.
     */
    public Sura getSuraWithJuz(Context context, int juz) {
        String trans_column = LanguageTools.getLanguageColumnName();

        Sura s = null;

        final String query = " SELECT id," + trans_column + "  FROM sura  WHERE id = " +
                " ( SELECT DISTINCT sura  FROM arabic_text  WHERE juz = " + juz + " ) ";

        Cursor c = this.getReadableDatabase().rawQuery(query, null);

        if (c.moveToFirst()) {
            s = new Sura(c.getInt(0));
            s.setName(c.getString(1));
        }
        c.close();
        return s;
    }
}

package com.cyrilix.haj.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.cyrilix.haj.entity.ExpandableText;
import com.cyrilix.haj.entity.FarazText;
import com.cyrilix.haj.entity.Item;
import com.cyrilix.haj.entity.LinkToAnotherText;
import com.cyrilix.haj.entity.LinkToScrollText;
import com.cyrilix.haj.entity.Text;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens a prebuilt SQLite file shipped in assets, copying it into the app's database folder on
 * first use; version 1, no schema code.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.cyrilix.haj/databases/";

    private static String DB_NAME = "haj_data.sqlite";

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseOpenHelper(Context context) {

        super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if (dbExist) {
            //do nothing - database already exist
        } else {

            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getWritableDatabase();
            this.close();

            // The getWritableDatabase call above creates the databases folder and an empty file,
            // so the copy below has a path to overwrite; it is closed first, so no connection stays
            // on the replaced file. A copy failure surfaces as an Error, not the declared
            // IOException.
            try {
                copyDataBase();
            } catch (IOException e) {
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

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            // Opening fails with SQLiteException when the file is missing; that is swallowed and
            // reported as false.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            //database doesn't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null ? true : false;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Always returns a writable handle, so the query methods here open the database for
        // writing too.
        return super.getWritableDatabase();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        //Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream; the loop stops on any non-positive count.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // Stored only so close() can release it; getList and getContentOfTable use
        // getReadableDatabase instead. NO_LOCALIZED_COLLATORS skips creating the locale collator
        // table.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {

        // Releases the handle from openDataBase, which the helper itself does not track, before
        // the helper's own connection.
        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    /**
     * Schema and data come from the copied asset file, so nothing is created or migrated here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<Item> getList(String tableName) throws IOException {
        ArrayList<Item> list = new ArrayList<>();
        // tableName goes into the SQL as is; it must name a table with these five columns.
        String query = " SELECT id,title,title_image,linked_table_name,parent_id " +
                " FROM " + tableName;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                Item item = new Item(c.getInt(0));
                item.setTitle(c.getString(1));
                // Loads assets text_image/<title_image>.png, e.g. title_image "a" gives
                // text_image/a.png; a missing file throws IOException out of the method.
                InputStream titleImage = myContext.getAssets().open("text_image/" + c.getString(2) + ".png");
                item.setTitleImage(Drawable.createFromResourceStream(myContext.getResources(), new TypedValue(),
                        titleImage, null));
                titleImage.close();
                item.setLinkedTableName(c.getString(3));
                // parent_id above 0 attaches the item under an item already read; only top-level
                // items are searched, so the parent must come earlier and be top-level, otherwise
                // the row is dropped.
                if (c.getInt(4) > 0) {
                    Item parent = findItemById(list, c.getInt(4));
                    if (parent != null) {
                        parent.addChildItem(item);
                        item.setParent(parent);

                    }
                } else {
                    list.add(item);
                }

            } while (c.moveToNext());

        }
        c.close();
        return list;
    }

    /**
     * Linear search by id over the given list only, not its children; null when absent or the list
     * is null.
     */
    private Item findItemById(ArrayList<Item> list, int id) {
        if (list != null) {
            for (Item i : list) {
                if (i.getId() == id) {
                    return i;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public ArrayList<Text> getContentOfTable(String tableName) throws IOException {
        ArrayList<Text> list = new ArrayList<>();
        // Column positions 0 to 11 are fixed by this select order; the indexes in the switch
        // depend on it.
        String query = " SELECT id,text,type,linked_item_id,linked_table_name, " +
                " expanded_text,linked_title,linked_title_image, " +
                " faraz_onvan,faraz_ar,faraz_fa,faraz_tozih " +
                " FROM " + tableName;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                Text item = null;
                // column "type" selects the kind of text entry
                switch (c.getInt(2)) {
                    case 1:
                        item = new Text(c.getInt(0));
                        break;
                    case 2:
                        // Type 2 starts collapsed and takes expanded_text at index 5.
                        item = new ExpandableText(c.getInt(0), false);
                        ((ExpandableText) item).setExpandedText(c.getString(5));
                        break;
                    case 3:
                        // Type 3 targets the id from linked_item_id, index 3.
                        item = new LinkToScrollText(c.getInt(0));
                        ((LinkToScrollText) item).setTargetId(c.getInt(3));
                        break;
                    case 4:
                        // Type 4 uses linked_table_name, linked_title and linked_title_image at
                        // indexes 4, 6 and 7; the image loads from text_image/<name>.png.
                        item = new LinkToAnotherText(c.getInt(0));
                        ((LinkToAnotherText) item).setTargetTableName(c.getString(4));
                        ((LinkToAnotherText) item).setTargetTitle(c.getString(6));
                        InputStream targetImage = myContext.getAssets().open("text_image/" + c.getString(7) + ".png");
                        ((LinkToAnotherText) item).setTargetTitleImage(Drawable.createFromResourceStream(myContext.getResources(), new TypedValue(),
                                targetImage, null));
                        targetImage.close();
                        break;
                    case 5:
                        // Type 5 reads the four faraz_ columns, indexes 8 to 11.
                        item = new FarazText(c.getInt(0));
                        ((FarazText) item).setTitle(c.getString(8));
                        ((FarazText) item).setAr(c.getString(9));
                        ((FarazText) item).setFa(c.getString(10));
                        ((FarazText) item).setDesc(c.getString(11));
                        break;
                    default:
                        break;
                }
                // The text column applies to every known type; any other type value leaves item
                // null.
                if (item != null) {
                    item.setText(c.getString(1));
                }
                list.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }


}

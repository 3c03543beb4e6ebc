/*
 * Builds the app's home screen: a drawer of four links, a banner pager that flips itself on a
 * timer, tiles sized from the screen width, and a background database copy. onCreate wires
 * everything up, then starts CopyData. CopyData writes the "CopyData" preference, and onClick
 * reads it before opening any ListActivity table, so tiles only show a waiting toast until the
 * copy succeeds. The timer task and the page listener share page and view_end, and both run on the
 * UI thread. startPager creates the timer and onDestroy cancels it, so startPager must have run
 * before the screen is destroyed.
 */
package com.cyrilix.haj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.cyrilix.haj._pray_time.Main;
import com.cyrilix.haj.utils.DataBaseOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    DrawerLayout drawerLayout;
    ListView drawerlist;
    Toast mytoastexit;
    Toolbar toolbar;

    ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Window in milliseconds for the second back press that sends the task to the background.
     */
    private static final int TIME_DELAY = 2000;
    /**
     * Static, so it outlives a recreated activity; it starts at 0, so the first back press always
     * shows the exit toast.
     */
    private static long back_pressed;
    private NavDrawerListAdapter sadapter;

    ViewPager viewPager;

    PagerAdapter adapter;

    Timer timer;
    /**
     * Index of the banner shown; the timer moves one on from it. view_end true means it is
     * stepping backwards.
     */
    int page = 0;
    boolean view_end = false;
    /**
     * Drawer rows in the order added in onCreate; a row's position selects the case in the drawer
     * click handler.
     */
    ArrayList<NavDrawerItem> navDrawerItems;

    /**
     * One pager page per entry, in this order; its length also sets where the timer's cycle turns
     * around.
     */
    int[] bannerImages = {
            R.drawable.ic_hamyar,
            R.drawable.ic_hamyar_b,
            R.drawable.ic_hamyar_c,
            R.drawable.ic_hamyar_d
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_main);
        // Left-to-right layout is kept even under a right-to-left locale.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#04250a"));
        }

        getSupportActionBar().hide();

        navDrawerItems = new ArrayList<>();
        // Built once and kept so onBackPressed can cancel the same toast it showed.
        mytoastexit = Toast.makeText(this, "برای خروج، کلید بازگشت را مجدداً فشار دهید", Toast.LENGTH_SHORT);

        // adding nav drawer items to array
        navDrawerItems.add(new NavDrawerItem("انتقادات و پیشنهادات", R.drawable.ic_contact));
        navDrawerItems.add(new NavDrawerItem("تنظیمات", R.drawable.ic_setting));
        navDrawerItems.add(new NavDrawerItem("ارسال نظر", R.drawable.ic_rate));
        navDrawerItems.add(new NavDrawerItem("درباره ما", R.drawable.ic_info));

        drawerLayout = (DrawerLayout) findViewById(R.id.myDrawerLayout);
        drawerlist = (ListView) findViewById(R.id.drawrlistview);

        sadapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        drawerlist.setAdapter(sadapter);

        // Each tap closes the drawer and then launches the target from a new thread after a short
        // pause.
        drawerlist.setOnItemClickListener(new ListView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                drawerLayout.closeDrawer(drawerlist);
                // Let the drawer start closing before opening the next screen
                Thread ss = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(150);
                        } catch (InterruptedException whatIsMyProblem) {
                            whatIsMyProblem.printStackTrace();
                        } finally {
                            switch (position) {
                                case 0:
                                    startActivity(new Intent(getApplicationContext(), CommentActivity.class));
                                    break;
                                case 1:
                                    startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                                    break;
                                case 2:
                                    // The catch silences the failure when no app on the device
                                    // accepts this edit intent with the store-details URI, so the
                                    // tap does nothing.
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_EDIT);
                                        intent.setData(Uri.parse("bazaar://details?id=" + "com.cyrilix.haj"));
                                        intent.setPackage("com.farsitel.bazaar");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                    break;
                                case 3:
                                    startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                                    break;
                            }
                        }
                    }
                };
                ss.start();

            }
        });


        viewPager = (ViewPager) findViewById(R.id.viewpager_hamyar);

        adapter = new ViewPagerAdapter(this, bannerImages);

        viewPager.setAdapter(adapter);
        // startPager replaces the adapter set just above with a fresh one, then starts the timer
        // and the listener.
        startPager();


        // All sizes below are fractions of the screen width in pixels, so the layout scales with
        // the device.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        LinearLayout omre_tamato_root = (LinearLayout) findViewById(R.id.omre_tamato_root);
        LinearLayout.LayoutParams layoutParams;
        // Tall-screen test: on 1080 by 1920, 1920 is greater than 1080 × 1.67 = 1803.6, so the
        // tile row gets (int) 399.6 = 399 px and the tall images; a 1080 by 1700 screen takes the
        // else branch, with (int) 367.2 = 367 px and the low-height images.
        if (displayMetrics.heightPixels > displayMetrics.widthPixels * 1.67) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.37));
            ((ImageView) findViewById(R.id.tamato)).setImageResource(R.drawable.ic_tamato);
            ((ImageView) findViewById(R.id.omre)).setImageResource(R.drawable.ic_omre);
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.34));
            ((ImageView) findViewById(R.id.tamato)).setImageResource(R.drawable.ic_tamato_lowheight);
            ((ImageView) findViewById(R.id.omre)).setImageResource(R.drawable.ic_omre_lowheight);
        }
        omre_tamato_root.setLayoutParams(layoutParams);

        RelativeLayout dar_root = (RelativeLayout) findViewById(R.id.dar_root);
        // On a 1080 px wide screen this pins a 680 px block to the parent's bottom; the toolbar
        // below gets 140 px and the top image 162 px.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.63));
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dar_root.setLayoutParams(layoutParams1);

        LinearLayout toolbar = (LinearLayout) findViewById(R.id.toolbar);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.13));
        toolbar.setLayoutParams(layoutParams3);

        ImageView top = (ImageView) findViewById(R.id.top);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.15));
        top.setLayoutParams(layoutParams4);

        findViewById(R.id.action_title).setOnClickListener(this);
        findViewById(R.id.action_pray_time).setOnClickListener(this);

        findViewById(R.id.tamato).setOnClickListener(this);
        findViewById(R.id.omre).setOnClickListener(this);
        findViewById(R.id.main_makke).setOnClickListener(this);
        findViewById(R.id.main_madine).setOnClickListener(this);
        findViewById(R.id.main_danestaniha).setOnClickListener(this);
        findViewById(R.id.main_doa).setOnClickListener(this);

        // Runs on every creation; the tiles stay gated until it reports success once.
        CopyData cop = new CopyData();
        cop.execute();
    }

    @Override
    public void onClick(View v) {
        // The "CopyData" flag is false until CopyData's onPostExecute stores true, so each table
        // tile shows a waiting toast instead of opening an empty list.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        switch (v.getId()) {
            case R.id.tamato:
                if (sharedPref.getBoolean("CopyData", false)) {
                    Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                    // The "table_name" extra tells ListActivity which database table to list; each
                    // tile passes its own name.
                    intent.putExtra("table_name", "haj_tamato");
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "در حال آماده سازی پایگاه داده", Toast.LENGTH_SHORT).show();
                break;
            case R.id.omre:
                if (sharedPref.getBoolean("CopyData", false)) {
                    Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                    intent.putExtra("table_name", "haj_omre");
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "در حال آماده سازی پایگاه داده", Toast.LENGTH_SHORT).show();
                break;

            case R.id.main_madine:
                if (sharedPref.getBoolean("CopyData", false)) {
                    Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                    intent.putExtra("table_name", "haj_madine");
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "در حال آماده سازی پایگاه داده", Toast.LENGTH_SHORT).show();
                break;
            case R.id.main_makke:
                if (sharedPref.getBoolean("CopyData", false)) {
                    Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                    intent.putExtra("table_name", "haj_makke");
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "در حال آماده سازی پایگاه داده", Toast.LENGTH_SHORT).show();
                break;
            case R.id.main_danestaniha:
                if (sharedPref.getBoolean("CopyData", false)) {
                    Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                    intent.putExtra("table_name", "haj_ziarat");
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "در حال آماده سازی پایگاه داده", Toast.LENGTH_SHORT).show();
                break;
            case R.id.main_doa:
                if (sharedPref.getBoolean("CopyData", false)) {
                    Intent intent = new Intent(getApplicationContext(), ListActivity.class);
                    intent.putExtra("table_name", "haj_adieh");
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "در حال آماده سازی پایگاه داده", Toast.LENGTH_SHORT).show();
                break;

            case R.id.action_pray_time:
                // Inflated with no parent and handed both to the dialog and to Main, which fills
                // this same view tree.
                View root = getLayoutInflater().inflate(R.layout.pray_time, null);
                new AlertDialog.Builder(this).setView(root).show();
                new Main(this, root).start();
                break;

            case R.id.action_title:
                // The title button only opens the drawer; closing is left to the back key or a
                // drawer tap.
                if (!drawerLayout.isDrawerOpen(drawerlist)) {
                    drawerLayout.openDrawer(drawerlist);
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does not count toward the double press.
        if (drawerLayout.isDrawerOpen(drawerlist))
            drawerLayout.closeDrawer(drawerlist);
        else {
            // Example: a press at t = 10000 shows the toast and stores 10000; a second press
            // before 12000 cancels it and moves the task back, while a press at 12500 just shows
            // the toast again.
            if (back_pressed + TIME_DELAY > System.currentTimeMillis()) {
                mytoastexit.cancel();
                moveTaskToBack(true);
            } else {
                mytoastexit.show();
            }
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner timer runs on its own thread, so it is stopped with the screen.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Call after viewPager is found, because the adapter, the scroller and the listener are all
     * attached to it here.
     */
    public void startPager() {
        adapter = new ViewPagerAdapter(this, bannerImages);
        viewPager.setAdapter(adapter);

        // Two seconds between flips, which matches FixedSpeedScroller's 2000 ms scroll, so each
        // slide animates for the whole interval.
        pageSwitcher(2);

        //Setting Scroller Speed
        try {
            Field mScroller;
            // Reaches the pager's private scroller by reflection; if the field is missing or can't
            // be set, the catch keeps the default scroll speed.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(this);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps page in step with swipes as well as timer moves, and turns direction at
                // the last page and at page 0.
                page = position;
                if (position == bannerImages.length - 1) {
                    view_end = true;
                }
                if (position == 0) {
                    view_end = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Makes every pager scroll last mDuration whatever duration the pager asks for, so swipes and
     * timer flips animate at the same pace.
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * Scroll length in milliseconds used by both startScroll overrides.
         */
        private int mDuration = 2000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * First run is immediate (delay 0), then every seconds × 1000 ms; each call creates a new
     * Timer and overwrites the field, and onDestroy cancels only that last one.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    /**
     * Runs on the Timer's thread, so it only posts its work to the UI thread, where the pager and
     * the listener also run.
     */
    class RemindTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (view_end) {
                        // The index passed is page's value after the step. setCurrentItem can
                        // fire onPageSelected during the call, which overwrites page and view_end.
                        // So both this method and the listener move the cursor, and view_end flips
                        // direction at either end of the four banners.
                        viewPager.setCurrentItem(--page);
                        if (page == 0) view_end = false;
                    } else {
                        // Example: from page 2, ++page gives 3 and selects the last banner; the
                        // listener then sets view_end true, so the next tick steps back to 2.
                        viewPager.setCurrentItem(++page);
                        if (page == bannerImages.length) view_end = true;
                    }
                }
            });
        }
    }

    /**
     * Builds each banner page from the view item layout and puts the matching drawable from flag
     * into it.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        // Declare Variables
        Context context;
        LayoutInflater inflater;

        int[] flag;

        public ViewPagerAdapter(Context context, int[] flag) {
            this.context = context;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            // One page per drawable id, four for bannerImages.
            return flag.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // matches it; the cast requires the item layout's root to be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Declare Variables
            ImageView imgbanner;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the view is added to the container by hand below.
            View itemView = inflater.inflate(R.layout.viewpager_item, container,
                    false);

            // Locate the ImageView in viewpager_item.xml
            imgbanner = (ImageView) itemView.findViewById(R.id.hamyar);


            // Capture position and set to the ImageView
            imgbanner.setImageResource(flag[position]);
            // Add viewpager_item.xml to ViewPager
            container.addView(itemView);

            // Returned as the page key that isViewFromObject and destroyItem receive.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove viewpager_item.xml from ViewPager
            container.removeView((RelativeLayout) object);

        }
    }

    /**
     * Prepares the app database off the UI thread and, on success, stores the flag that unlocks
     * the list tiles.
     */
    public class CopyData extends AsyncTask<Object, Integer, Boolean> {
        long start;

        @Override
        protected void onPreExecute() {
            // Start time, used to log how long the copy took.
            start = System.currentTimeMillis();
        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            try {
                DataBaseOpenHelper myDbHelper;
                myDbHelper = new DataBaseOpenHelper(getApplicationContext());

                // createDataBase, openDataBase, a readable open, then close; if any step throws,
                // the catch below swallows it and false is returned.
                myDbHelper.createDataBase();

                //Open the database
                myDbHelper.openDataBase();
                myDbHelper.getReadableDatabase();
                myDbHelper.close();
                return true;
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean o) {
            // Logs elapsed milliseconds and the result, for example "CopyData: 350: true".
            Log.e("Mos", "CopyData: " + (System.currentTimeMillis() - start) + ": " + o);
            // Only success writes the flag, and nothing here clears it, so a failed run leaves the
            // tiles showing the waiting toast until a later run succeeds.
            if (o) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor myeditor = sharedPref.edit();
                myeditor.putBoolean("CopyData", true);
                // apply writes the preference in the background, but the in-memory value is
                // visible at once to the next getBoolean in onClick.
                myeditor.apply();
            }
        }
    }
}

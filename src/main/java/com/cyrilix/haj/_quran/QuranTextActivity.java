/*
 * Shows the ayas of one sura in a scrolling list and lets the user jump by page, hizb or juz, play
 * recitation and change display settings in a slide-down panel. onCreate takes the sura from
 * Temp.sura, fills its ayas through db, binds them with MyAdapter and builds one AudioManager per
 * aya in Temp.audioManagers, indexed the same as the adapter positions. A jump to a number outside
 * the current sura stores the target sura and number in Temp and recreates the activity, and
 * onWindowFocusChanged then finishes the jump. Playback commands go to _PlayService as intents.
 * The service reports its state back through the ACTION_UPDATE_ACTIVITY broadcast, which Receiver
 * passes to updateControllerView to switch the buttons and scroll to the aya.
 */
package com.cyrilix.haj._quran;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.entity.Sura;
import com.cyrilix.haj._quran.service.AudioManager;
import com.cyrilix.haj._quran.service._PlayService;
import com.cyrilix.haj._quran.utils.CONST;
import com.cyrilix.haj._quran.utils.CustomTypefaceSpan;
import com.cyrilix.haj._quran.utils.HeightEvaluator;
import com.cyrilix.haj._quran.utils.Method;
import com.cyrilix.haj._quran.utils.Temp;
import com.cyrilix.haj.utils.LanguageTools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuranTextActivity extends QuranSuperActivity {

    /**
     * Replaced in settingRestore by Method.getTransFontSize; it sizes the reader name and, two
     * units smaller, the sura title.
     */
    int fontSize = CONST.FONT.SIZE.FA;
    Sura sura;
    MyAdapter adapter;
    Receiver receiver;
    Typeface quranTextFont;
    Typeface quranSymbolFont;
    Typeface quranTransFont;
    Typeface font;
    /**
     * Set by setColors from the night-mode setting and read on every bind; the two backgrounds
     * alternate between even and odd rows.
     */
    int backgroundColor1;
    int backgroundColor2;
    int textColor;
    /**
     * Kept as hex strings, not ints, because the Lollipop path embeds them in HTML font tags and
     * the other path parses them with Color.parseColor at bind time.
     */
    String currentSymbolColor;
    String currentPlayingTextColor;
    String currentTargetTextColor;
    LinearLayoutManager layoutManager;
    RecyclerView recycler;
    /**
     * Persisted under QURAN_TEXT_SIZE. quranTransSize is derived from it once in settingRestore,
     * and after that the size buttons move both by one unit together.
     */
    int quranTextSize;
    int quranTransSize;
    /**
     * Selects both the Quran text font in settingRestore and the rendering path in
     * onBindViewHolder (HTML or spans), so it must be set before either runs.
     */
    boolean isLOLLIPOP = false;

    TextView page_cnt;
    EditText page_goto;
    TextView hizb_cnt;
    EditText hizb_goto;
    TextView juz_cnt;
    EditText juz_goto;

    /**
     * The page, hizb and juz of the aya last passed to displayPageHizbJuz.
     */
    int currentPage;
    int currentHizb;
    int currentJuz;

    /**
     * True while the matching goto field is open. While any is true, scrolling leaves the counters
     * alone, and Back closes the field instead of leaving the screen.
     */
    boolean editingPage;
    boolean editingHizb;
    boolean editingJuz;

    ImageView imageView;
    LinearLayout lin_top_root;
    ImageView btnPlay;
    ImageView btnPrev;
    ImageView btnNext;
    ProgressBar progressWait;
    View handle;
    ToggleButton tog_btn_trans;
    ToggleButton tog_btn_day;
    ToggleButton tog_btn_fav;
    Button btn_reader;
    Button txt_up;
    Button txt_down;
    TextView txt_reader;
    TextView txt_sample;
    FrameLayout frameLayoutContent;
    RelativeLayout slideDownView;
    ImageView handle_image_view;
    /**
     * actionBarHeight is only resolved from the theme in setupSlideDownView, and the screen sizes
     * come from the display metrics. openedHeight is derived from the screen width in
     * setDimensions and is the height the panel snaps to when opened.
     */
    int actionBarHeight;
    int screenHSize;
    int screenWsize;
    float openedHeight;
    /**
     * Written on every ACTION_MOVE of the handle drag and read on ACTION_UP to pick the open or
     * closed target height.
     */
    boolean directionDown=false;

    int flag_reader = 1 ;
    boolean flag_inc = true;

    // play buttons click listeners
    // first when there is no playing
    private View.OnClickListener listenerPlayFirst = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playAudio(0);
        }
    };

    // play/stop buttons click listeners
    private View.OnClickListener listenerPlayPause = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only sends ACTION_PLAY_PAUSE. Whether that pauses or resumes is left to
            // _PlayService, and the icon changes only when the service broadcasts PLAYING or
            // PAUSING.
            Intent startIntent = new Intent(getApplicationContext(), _PlayService.class);
            startIntent.setAction("ACTION_PLAY_PAUSE");
            startService(startIntent);
        }
    };

    // prev button click listener
    private View.OnClickListener listenerPrev = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list is not moved here; it scrolls when the service reports the new position
            // through Receiver.
            Intent stopIntent = new Intent(getApplicationContext(), _PlayService.class);
            stopIntent.setAction("ACTION_PREV");
            startService(stopIntent);
        }
    };

    // next button click listener
    private View.OnClickListener listenerNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent stopIntent = new Intent(getApplicationContext(), _PlayService.class);
            stopIntent.setAction("ACTION_NEXT");
            startService(stopIntent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. isLOLLIPOP must be set before settingRestore picks the fonts, and the
        // fonts and ayas must be ready before the adapter creates rows. setColors runs inside
        // setupSlideDownView before the first layout pass binds any row.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_text);

        // Without the extra, readerIndex keeps the value it already holds.
        if (getIntent().hasExtra("INTENT_EXTRA_READER_INDEX"))
            readerIndex = getIntent().getExtras().getInt("INTENT_EXTRA_READER_INDEX");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            isLOLLIPOP = true;

        page_cnt = (TextView) findViewById(R.id.page_cnt);
        hizb_cnt = (TextView) findViewById(R.id.hizb_cnt);
        juz_cnt = (TextView) findViewById(R.id.juz_cnt);

        page_goto = (EditText) findViewById(R.id.page_goto);
        hizb_goto = (EditText) findViewById(R.id.hizb_goto);
        juz_goto = (EditText) findViewById(R.id.juz_goto);

        page_cnt.setText("-");
        hizb_cnt.setText("-");
        juz_cnt.setText("-");

        // Loads the fonts and sizes that the view holders read, so it runs before the adapter is
        // created.
        settingRestore();

        sura = Temp.sura;
        // Fills sura's aya list. getItemCount, the counters and setAudioManagers all read that
        // list, so this must come before them.
        db.setAyas(getApplicationContext(), sura);

        adapter = new MyAdapter();
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler = (RecyclerView) findViewById(R.id.recycler_view);
        // Without an item animator, the full rebinds after a settings change redraw the rows
        // directly, with no change animation.
        recycler.setItemAnimator(null);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        // The counters follow the first visible aya. An open goto field is left to the user.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!editingPage && !editingHizb && !editingJuz)
                    displayPageHizbJuz(layoutManager.findFirstVisibleItemPosition());
            }
        });

        // restore position
        int savedPos = pref.getInt(sura.getName(), 0);
        if (savedPos > 0) {
            layoutManager.scrollToPosition(savedPos);
            displayPageHizbJuz(savedPos);
            Toast.makeText(this, R.string.quran_pos_restored, Toast.LENGTH_SHORT).show();
            //delete the restored pos
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(sura.getName(), 0);
            editor.apply();
        }

        TextView sura_title = (TextView) findViewById(R.id.sura_title);
        sura_title.setText(sura.getName());
        sura_title.setTypeface(font);
        sura_title.setTextSize(fontSize - 2);

        // Registers for service state, starts the controller in its idle state, and creates one
        // AudioManager per aya for the current reader before any row reads them.
        setupReceiver();
        resetControllerView();

        // setup players
        setAudioManagers();
        setupSlideDownView();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (Temp.page > 0) {
            int page = Temp.page;
            Temp.page = 0;
            gotoPage(page);
        }
        if (Temp.hizb > 0) {
            int hizb = Temp.hizb;
            Temp.hizb = 0;
            gotoHizb(hizb);
        }
        if (Temp.juz > 0) {
            int juz = Temp.juz;
            Temp.juz = 0;
            gotoJuz(juz);
        }
    }


    @Override
    public void onBackPressed() {

        if (editingPage || editingHizb || editingJuz) {
            if (editingPage)
                resetPage(false);
            if (editingHizb)
                resetHizb(false);
            if (editingJuz)
                resetJuz(false);
        } else
            super.onBackPressed();
    }

    public void onClickBack(View v) {
        finish();
    }

    /**
     * position must be a valid index into the aya list. All three numbers come from that single
     * aya, and any open goto field is closed so its typed text does not sit beside the new
     * numbers.
     */
    private void displayPageHizbJuz(int position) {
        // update the page num
        currentPage = sura.getAyas().get(position).getPage();
        currentHizb = sura.getAyas().get(position).getHizb();
        currentJuz = sura.getAyas().get(position).getJuz();

        if (editingPage)
            resetPage(false);
        if (editingHizb)
            resetHizb(false);
        if (editingJuz)
            resetJuz(false);

        page_cnt.setText(String.valueOf(currentPage));
        hizb_cnt.setText(String.valueOf(currentHizb));
        juz_cnt.setText(String.valueOf(currentJuz));
    }

    /**
     * Only one goto field is open at a time, so opening this one closes the other two. The editor
     * listener is set again on each click, replacing the previous one.
     */
    public void onClickPage(View v) {
        editingPage = true;
        if (editingHizb)
            resetHizb(false);
        if (editingJuz)
            resetJuz(false);

        page_cnt.setVisibility(View.INVISIBLE);
        page_goto.setVisibility(View.VISIBLE);
        page_goto.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(page_goto, InputMethodManager.SHOW_IMPLICIT);

        page_goto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // resetPage(true) returns the typed text and shows "-" in the counter. An
                    // empty entry just closes the field. Otherwise the text is parsed as a decimal
                    // number, and the counter stays "-" until a jump or a scroll calls
                    // displayPageHizbJuz.
                    String input = resetPage(true);
                    if (!input.isEmpty())
                        gotoPage(Integer.parseInt(input));
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void onClickHizb(View v) {
        editingHizb = true;
        if (editingPage)
            resetPage(false);
        if (editingJuz)
            resetJuz(false);

        hizb_cnt.setVisibility(View.INVISIBLE);
        hizb_goto.setVisibility(View.VISIBLE);
        hizb_goto.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(hizb_goto, InputMethodManager.SHOW_IMPLICIT);

        hizb_goto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String input = resetHizb(true);
                    if (!input.isEmpty())
                        gotoHizb(Integer.parseInt(input));
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void onClickJuz(View v) {
        editingJuz = true;
        if (editingPage)
            resetPage(false);
        if (editingHizb)
            resetHizb(false);

        juz_cnt.setVisibility(View.INVISIBLE);
        juz_goto.setVisibility(View.VISIBLE);
        juz_goto.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(juz_goto, InputMethodManager.SHOW_IMPLICIT);

        juz_goto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String input = resetJuz(true);
                    if (!input.isEmpty())
                        gotoJuz(Integer.parseInt(input));
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Reads the text before clearing it, because the caller needs it. Pass true when a jump
     * follows, so the old page number is not left showing, and false when only cancelling, so the
     * last number stays.
     */
    public String resetPage(boolean clearCntText) {
        String result = page_goto.getText().toString();
        page_goto.clearFocus();
        editingPage = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(page_goto.getWindowToken(), 0);
        page_goto.setText("");
        page_goto.setHint("-");
        if (clearCntText)
            page_cnt.setText("-");
        page_goto.setVisibility(View.INVISIBLE);
        page_cnt.setVisibility(View.VISIBLE);

        return result;
    }

    /**
     * Same steps as resetPage, for the hizb field and counter.
     */
    public String resetHizb(boolean clearCntText) {
        String result = hizb_goto.getText().toString();
        hizb_goto.clearFocus();
        editingHizb = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(hizb_goto.getWindowToken(), 0);
        hizb_goto.setText("");
        hizb_goto.setHint("-");
        if (clearCntText)
            hizb_cnt.setText("-");
        hizb_goto.setVisibility(View.INVISIBLE);
        hizb_cnt.setVisibility(View.VISIBLE);

        return result;
    }

    /**
     * Same steps as resetPage, for the juz field and counter.
     */
    public String resetJuz(boolean clearCntText) {
        String result = juz_goto.getText().toString();
        juz_goto.clearFocus();
        editingJuz = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(juz_goto.getWindowToken(), 0);
        juz_goto.setText("");
        juz_goto.setHint("-");
        if (clearCntText)
            juz_cnt.setText("-");
        juz_goto.setVisibility(View.INVISIBLE);
        juz_cnt.setVisibility(View.VISIBLE);

        return result;
    }


    /**
     * Numbers above 614 only show a toast. Otherwise the list is scanned for the first aya on that
     * page. If none matches, the sura holding the page is loaded through db and the activity is
     * recreated, with the page handed to onWindowFocusChanged through Temp.page.
     */
    public void gotoPage(int page) {
        if (page <= 614) {
            for (int i = 0; i < sura.getAyas().size(); i++) {
                if (sura.getAyas().get(i).getPage() == page) {
                    gotoPosition(i);
                    return;
                }
            }
            Temp.sura = db.getSuraWithPage(getApplicationContext(), page);
            Temp.page = page;
            recreate();
        } else
            Toast.makeText(this, R.string.quran_page_not_found, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same scheme as gotoPage, with 120 as the highest accepted hizb and Temp.hizb carrying the
     * target across recreate().
     */
    public void gotoHizb(int hizb) {
        if (hizb <= 120) {
            for (int i = 0; i < sura.getAyas().size(); i++) {
                if (sura.getAyas().get(i).getHizb() == hizb) {
                    gotoPosition(i);
                    return;
                }
            }
            Temp.sura = db.getSuraWithHizb(getApplicationContext(), hizb);
            Temp.hizb = hizb;
            recreate();
        } else
            Toast.makeText(this, R.string.quran_hizb_not_found, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same scheme as gotoPage, with 30 as the highest accepted juz and Temp.juz carrying the
     * target across recreate().
     */
    public void gotoJuz(int juz) {
        if (juz <= 30) {
            for (int i = 0; i < sura.getAyas().size(); i++) {
                if (sura.getAyas().get(i).getJuz() == juz) {
                    gotoPosition(i);
                    return;
                }
            }
            Temp.sura = db.getSuraWithJuz(getApplicationContext(), juz);
            Temp.juz = juz;
            recreate();
        } else
            Toast.makeText(this, R.string.quran_juz_not_found, Toast.LENGTH_SHORT).show();
    }


    /**
     * Offset 0 puts the aya's top at the top of the list. The counters are updated directly from
     * pos rather than left to the next scroll callback.
     */
    public void gotoPosition(int pos) {
        // goto given page
        layoutManager.scrollToPositionWithOffset(pos, 0);
        // update the page num
        displayPageHizbJuz(pos);
    }

    /**
     * Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as this
     * instance, including across recreate().
     */
    private void setupReceiver() {
        // to update the activity if the player buttons are pressed
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter("ACTION_UPDATE_ACTIVITY");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Along with unregistering, it asks _PlayService to stop, so recitation requested from
        // this screen is not left running after the screen is gone.
        unregisterReceiver(receiver);
        Intent intent = new Intent(this, _PlayService.class);
        intent.setAction("ACTION_STOP");
        startService(intent);
        super.onDestroy();
    }

    /**
     * The shared list is reused and cleared instead of replaced. Entry i is built for aya i with
     * the current reader and the adapter, so list index and adapter position match, which
     * onBindViewHolder relies on. It runs again after a reader change so every entry uses the new
     * reader.
     */
    public void setAudioManagers() {
        if (Temp.audioManagers == null)
            Temp.audioManagers = new ArrayList<>();
        else
            Temp.audioManagers.clear();
        for (int i = 0; i < sura.getAyas().size(); i++) {
            AudioManager audioManager = new AudioManager(getApplicationContext(), sura.getAyas().get(i).getAudioId(), readers.get(readerIndex), adapter, i);
            Temp.audioManagers.add(audioManager);
        }
    }

    private void playAudio(int index) {
        // Publishes this sura in Temp.sura for the service before asking it to start at adapter
        // position index.
        Temp.sura = sura;
        Intent startIntent = new Intent(getApplicationContext(), _PlayService.class);
        startIntent.setAction("ACTION_START");
        startIntent.putExtra("INDEX_KEY", index);
        startService(startIntent);
    }

    /**
     * Applied on MEDIA_START. It hides the buttons and shows the progress bar, and it swaps in the
     * prev, next and play/pause listeners so the buttons send service commands once PLAYING or
     * PAUSING shows them again.
     */
    private void setControllerView() {
        // set prev button listener
        btnPrev = (ImageView) findViewById(R.id.btn_next_aya);
        btnPrev.setVisibility(View.GONE);
        btnPrev.setOnClickListener(listenerPrev);

        // set next button listener
        btnNext = (ImageView) findViewById(R.id.btn_pre_aya);
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(listenerNext);

        // set play/pause button listener
        btnPlay = (ImageView) findViewById(R.id.tog_btn_play);
        btnPlay.setVisibility(View.GONE);
        btnPlay.setOnClickListener(listenerPlayPause);

        // set wait progress
        progressWait = (ProgressBar) findViewById(R.id.progress_wait);
        progressWait.setVisibility(View.VISIBLE);
    }

    /**
     * The idle state, used at creation and on MEDIA_STOP. Prev and next stay visible but have no
     * listener, so tapping them does nothing. Play shows its play icon and starts from the first
     * aya.
     */
    private void resetControllerView() {
        // set prev button listener
        btnPrev = (ImageView) findViewById(R.id.btn_next_aya);
        btnPrev.setVisibility(View.VISIBLE);
        btnPrev.setOnClickListener(null);

        // set next button listener
        btnNext = (ImageView) findViewById(R.id.btn_pre_aya);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(null);

        // set play/pause button listener
        btnPlay = (ImageView) findViewById(R.id.tog_btn_play);
        btnPlay.setImageResource(R.drawable.quran_play);
        btnPlay.setVisibility(View.VISIBLE);
        btnPlay.setOnClickListener(listenerPlayFirst);

        // set wait progress
        progressWait = (ProgressBar) findViewById(R.id.progress_wait);
        progressWait.setVisibility(View.GONE);
    }

    // states sent by the play service
    private void updateControllerView(int mediaLoadState, int pos) {
        // LOADING and PLAYING both scroll to the reported aya, so the list follows the recitation,
        // while PAUSING only swaps the icon. An exception from gotoPosition, such as a position
        // this sura's list does not hold, is caught and ignored, so it does not end the activity.
        switch (mediaLoadState) {
            case CONST.MEDIA.MEDIA_START:
                setControllerView();
                break;
            case CONST.MEDIA.MEDIA_LOADING:
                btnPlay.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                btnPrev.setVisibility(View.GONE);
                progressWait.setVisibility(View.VISIBLE);
                try {
                    gotoPosition(pos);
                } catch (Exception e) {

                }
                break;
            case CONST.MEDIA.MEDIA_PLAYING:
                btnPlay.setImageResource(R.drawable.quran_pause);
                btnPlay.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnPrev.setVisibility(View.VISIBLE);
                progressWait.setVisibility(View.GONE);
                try {
                    gotoPosition(pos);
                } catch (Exception e) {

                }
                break;
            case CONST.MEDIA.MEDIA_PAUSING:
                btnPlay.setImageResource(R.drawable.quran_play);
                btnPlay.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnPrev.setVisibility(View.VISIBLE);
                progressWait.setVisibility(View.GONE);
                break;
            case CONST.MEDIA.MEDIA_STOP:
                resetControllerView();
                break;
            default:
                break;
        }
    }

    /**
     * The symbol font is always loaded from the same asset. The text font uses that asset from
     * Lollipop on and a different asset before. The translation size is derived from the saved
     * Quran text size.
     */
    public void settingRestore() {

        // fonts and text sizes
        font = Method.getTransFont(getApplicationContext());
        fontSize = Method.getTransFontSize(getApplicationContext());
        quranSymbolFont = Typeface.createFromAsset(getAssets(), "fonts/a_AlQalamQuran_2.ttf");
        if (isLOLLIPOP)
            quranTextFont = Typeface.createFromAsset(getAssets(), "fonts/a_AlQalamQuran_2.ttf");
        else
            quranTextFont = Typeface.createFromAsset(getAssets(), "fonts/a_AlQalamNew.ttf");
        quranTextSize = pref.getInt("QURAN_TEXT_SIZE", CONST.FONT.SIZE.QURAN);
        quranTransFont = Method.getTransFont(getApplicationContext());
        quranTransSize = Method.getQuranTransFontSize(getApplicationContext(),quranTextSize);
    }

    public void setColors(){

        // Night mode uses dark backgrounds with light text, and day mode the reverse. The accent
        // strings are used for the symbols and for the aya currently playing.
        if (setting.isNightModeEnabled()) {
            backgroundColor1 = Color.parseColor("#121212");
            backgroundColor2 = Color.parseColor("#212121");
            textColor = Color.parseColor("#EEEEEE");
            currentSymbolColor = "#25D900";
            currentPlayingTextColor = "#FF374B";
            currentTargetTextColor = "#FF374B";
        }else{
            backgroundColor1 = Color.parseColor("#EBF4DF");
            backgroundColor2 = Color.parseColor("#DBE1D3");
            textColor = Color.parseColor("#252525");
            currentSymbolColor = "#299713";
            currentPlayingTextColor = "#D90016";
            currentTargetTextColor = "#D90016";
        }

    }
    /**
     * Wires the slide-down panel: display toggles, a save-position button, text size buttons and
     * reader selection. It then sizes the controls from the screen width and sets up the drag
     * handle that opens and closes the panel.
     */
    public void setupSlideDownView(){

        lin_top_root = (LinearLayout) findViewById(R.id.lin_top_root);

        btnPrev = (ImageView) findViewById(R.id.btn_next_aya);
        btnNext = (ImageView) findViewById(R.id.btn_pre_aya);
        btnPlay = (ImageView) findViewById(R.id.tog_btn_play);
        progressWait = (ProgressBar) findViewById(R.id.progress_wait);
        handle = findViewById(R.id.handle);
        tog_btn_trans = (ToggleButton) findViewById(R.id.tog_btn_trans);
        tog_btn_day = (ToggleButton) findViewById(R.id.tog_btn_day);
        tog_btn_fav = (ToggleButton) findViewById(R.id.tog_btn_fav);
        btn_reader = (Button) findViewById(R.id.btn_reader);

        tog_btn_trans.setChecked(setting.isDisplayTrans());
        // Rebinding every row makes onBindViewHolder recheck whether translations are shown.
        // Existing rows would not change otherwise.
        tog_btn_trans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setting.setDisplayTrans(isChecked);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        });

        tog_btn_day.setChecked(setting.isNightModeEnabled());
        // Called before the listener is attached, so the first bind already uses the palette
        // matching the saved setting.
        setColors();
        tog_btn_day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
                setting.setNightModeEnabled(isChecked);
                setColors();
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        });

        tog_btn_fav.setChecked(false);
        tog_btn_fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
                // The uncheck one second later is not a tap.
                if (!isChecked)
                    return;
                // save position
                tog_btn_fav.setEnabled(false);
                Toast.makeText(QuranTextActivity.this, R.string.quran_pos_saved, Toast.LENGTH_SHORT).show();
                // Prefers the first fully visible aya. If that is 0 or there is none (-1, for
                // example when one tall aya fills the screen), it falls back to the first partly
                // visible aya.
                int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstPos<=0)
                    firstPos = layoutManager.findFirstVisibleItemPosition();
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt(sura.getName(), firstPos);
                editor.apply();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tog_btn_fav.setChecked(false);
                                tog_btn_fav.setEnabled(true);
                            }
                        });
                    }
                }).start();
            }
        });

        txt_up = (Button) findViewById(R.id.btn_up);
        txt_down = (Button) findViewById(R.id.btn_down);
        txt_reader = (TextView) findViewById(R.id.txt_reader);
        txt_sample = (TextView) findViewById(R.id.txt_sample);
        txt_sample.setTypeface(quranTextFont);
        txt_sample.setTextSize(quranTextSize);
        txt_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one unit to both text and translation sizes. Only the text size is
                // saved, since the translation size is derived from it at the next start.
                quranTextSize++;
                quranTransSize++;
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("QURAN_TEXT_SIZE", quranTextSize);
                editor.apply();
                txt_sample.setTextSize(quranTextSize);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());

            }
        });
        txt_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quranTextSize--;
                quranTransSize--;
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("QURAN_TEXT_SIZE", quranTextSize);
                editor.apply();
                txt_sample.setTextSize(quranTextSize);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        });

        frameLayoutContent = (FrameLayout) findViewById(R.id.slidedown_content);
        slideDownView = (RelativeLayout) findViewById(R.id.slide_down_view);
        handle_image_view = (ImageView) findViewById(R.id.handle_image_view);

        txt_reader.setTypeface(font);
        txt_reader.setTextSize(fontSize);
        txt_reader.setText(readers.get(readerIndex).getName());
        btn_reader.setBackgroundDrawable(getResources().getDrawable(readers.get(readerIndex).getActiveImgId()));

        View.OnClickListener readerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cycles through the readers and wraps around. With 3 readers, index 2 becomes 3,
                // which equals the size, so it goes back to 0. The new index is broadcast, saved
                // under READER_INDEX, shown on the label and button, and used to rebuild the audio
                // managers.
                readerIndex++;
                if (readerIndex == readers.size())
                    readerIndex = 0;
                Intent intent = new Intent();
                intent.setAction("ACTION_READER_INDEX_CHANGED");
                intent.putExtra("INTENT_EXTRA_READER_INDEX", readerIndex);
                sendBroadcast(intent);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("READER_INDEX", readerIndex);
                editor.apply();
                txt_reader.setText(readers.get(readerIndex).getName());
                btn_reader.setBackgroundDrawable(getResources().getDrawable(readers.get(readerIndex).getActiveImgId()));
                setAudioManagers();

            }
        };
        txt_reader.setOnClickListener(readerClickListener);
        btn_reader.setOnClickListener(readerClickListener);

        final TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        ViewTreeObserver vto = frameLayoutContent.getViewTreeObserver();
        // Removes itself on its first callback and does nothing else. The branch is needed because
        // the removal method was renamed at Jelly Bean.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    frameLayoutContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    frameLayoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Must run before the touch listener below is created, because that listener copies
        // openedHeight into its own field when it is constructed.
        setDimensions();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHSize= displayMetrics.heightPixels;
        screenWsize= displayMetrics.widthPixels;

        handle.getLayoutParams().height = getStatusBarHeight();
        // During onCreate no layout has happened yet, so getHeight() returns 0. The animation goes
        // from there to the status-bar height, the closed size.
        int startHeight = slideDownView.getHeight();
        ValueAnimator animation = ValueAnimator.ofObject(new HeightEvaluator(slideDownView), startHeight, getStatusBarHeight()).setDuration(300);
        animation.setInterpolator(new OvershootInterpolator(1f));
        animation.start();

        // With a duration of 0, this simply sets the handle's rotationX to 0 at once.
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(handle, "rotationX", 180, 0f);
        animation1.setDuration(0);
        animation1.start();
        handle.setOnTouchListener(new View.OnTouchListener() {
            // closedHeight and openHeight are fixed when the listener is created. Later changes to
            // openedHeight do not reach them.
            float yStart=0, currentHeight, closedHeight=getStatusBarHeight(), openHeight=openedHeight;
            float lastY=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true for every event keeps the rest of the gesture coming to this view
                // after ACTION_DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        yStart = event.getRawY();
                        lastY=event.getRawY();
                        currentHeight = slideDownView.getHeight();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A release after upward finger movement (directionDown true) snaps the
                        // panel open, and any other release snaps it closed, each in 300 ms with
                        // overshoot.
                        if(directionDown)
                        {
                            int startHeight = slideDownView.getHeight();
                            ValueAnimator animation = ValueAnimator.ofObject(new HeightEvaluator(slideDownView), startHeight, (int)openHeight).setDuration(300);
                            animation.setInterpolator(new OvershootInterpolator(1f));
                            animation.start();
                        }
                        else
                        {
                            int startHeight = slideDownView.getHeight();
                            ValueAnimator animation = ValueAnimator.ofObject(new HeightEvaluator(slideDownView), startHeight, (int)closedHeight).setDuration(300);
                            animation.setInterpolator(new OvershootInterpolator(1f));
                            animation.start();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The new height is the height at touch-down minus the finger's travel,
                        // and it is applied only while the finger is at or below openHeight.
                        // Example: touch at rawY 950 on a 924-pixel panel, then move to rawY 1000:
                        // travel 50 gives height 874, which is applied because 1000 ≥ 924.
                        float totalHeightDiff = event.getRawY() - yStart;
                        ViewGroup.LayoutParams params = slideDownView.getLayoutParams();
                        params.height = (int) (currentHeight - totalHeightDiff);
                        if (event.getRawY() >= openHeight){
                            slideDownView.setLayoutParams(params);
                        }
                        // Set to true when this move went up the screen compared with the previous
                        // event, and to false otherwise.
                        if(event.getRawY()<lastY)
                            directionDown=true;
                        else
                            directionDown=false;

                        lastY=event.getRawY();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Reads the platform dimension resource by name. If it is not found the result is 0, which
     * then becomes the closed panel height and the handle height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Everything is scaled from the screen width in pixels. For a 1080-pixel width: icons are
     * 1080*2/13 = 166 square with 41-pixel margins, the text size buttons are 154 by 102, and the
     * open panel is 1080/7*2*3 = 154*6 = 924, with the division truncated first.
     */
    private void setDimensions() {
        // the width for the buttons
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int imageWidth = metrics.widthPixels * 2 / 13;
        openedHeight =  metrics.widthPixels/7*2*3;

        //buttons top linear
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        params.setMargins(metrics.widthPixels / 26, metrics.widthPixels / 26, metrics.widthPixels / 26, metrics.widthPixels / 26);
        tog_btn_trans.setLayoutParams(params);
        tog_btn_day.setLayoutParams(params);
        tog_btn_fav.setLayoutParams(params);
        btn_reader.setLayoutParams(params);

        LinearLayout.LayoutParams paramslin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        paramslin.setMargins(metrics.widthPixels / 26, metrics.widthPixels / 26, metrics.widthPixels / 26, metrics.widthPixels / 26);
        lin_top_root.setLayoutParams(paramslin);

        // text size buttons
        int textSizeButtonWidth= metrics.widthPixels/7;
        // The height is truncated from width/1.5, so 154 gives 102.
        params = new LinearLayout.LayoutParams(textSizeButtonWidth, (int)(textSizeButtonWidth/1.5));
        params.setMargins(10, 1, 1, 1);
        txt_up.setLayoutParams(params);
        txt_down.setLayoutParams(params);

        // reader name and sample text
        params = new LinearLayout.LayoutParams(metrics.widthPixels/ 3-20, ((int)(textSizeButtonWidth / 1.5))*2+2);
        params.setMargins(10, 0, 10, 0);
        txt_sample.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels/ 2-20, ((int)(textSizeButtonWidth / 1.5))*2+2));
        txt_reader.setLayoutParams(params);

        //buttons play stop
        params = new LinearLayout.LayoutParams((int)(imageWidth*0.9), (int)(imageWidth*0.9));
        params.setMargins(metrics.widthPixels / 26, metrics.widthPixels / 20, metrics.widthPixels / 26, metrics.widthPixels / 26);
        btnPlay.setLayoutParams(params);
        progressWait.setLayoutParams(params);

        // A width of 0 with weight 1 makes the next and prev containers split the remaining row
        // width equally.
        params = new LinearLayout.LayoutParams(0, imageWidth, 1);
        params.setMargins(metrics.widthPixels / 26, metrics.widthPixels / 20, metrics.widthPixels / 26, metrics.widthPixels / 26);
        findViewById(R.id.next_root).setLayoutParams(params);

        params = new LinearLayout.LayoutParams(0, imageWidth, 1);
        params.setMargins(metrics.widthPixels / 26, metrics.widthPixels / 20, metrics.widthPixels / 26, metrics.widthPixels / 26);
        findViewById(R.id.prev_root).setLayoutParams(params);

        //handle image view
        RelativeLayout.LayoutParams params1= new RelativeLayout.LayoutParams(metrics.widthPixels/3, metrics.widthPixels/7);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        handle_image_view.setLayoutParams(params1);

    }

    /**
     * Does nothing, so a view whose click is routed here takes the tap with no effect.
     */
    public void nothing(View v) {

    }

    /**
     * Handles only ACTION_UPDATE_ACTIVITY. A missing playing-position extra reads as 0, since that
     * is Bundle.getInt's default.
     */
    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_UPDATE_ACTIVITY")) {
                updateControllerView(intent.getExtras().getInt("MEDIA_LOAD_STATE"), intent.getExtras().getInt("INTENT_EXTRA_PLAYING_POSITION"));
            }

        }
    }

    /**
     * One row per aya of sura. Rows read the activity's current fonts, sizes, colors and settings
     * at bind time, so a settings change takes effect by updating those fields and then calling
     * notifyItemRangeChanged.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * Typefaces are set once per holder, because the fonts are loaded in settingRestore before
         * the adapter exists and are not replaced afterwards.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            // rows
            public LinearLayout root;
            public TextView text;
            public TextView trans;

            public MyViewHolder(View v) {
                super(v);
                root = (LinearLayout) v.findViewById(R.id.root);
                text = (TextView) v.findViewById(R.id.text);
                trans = (TextView) v.findViewById(R.id.trans);
                text.setTypeface(quranTextFont);
                trans.setTypeface(quranTransFont);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quran_text_item, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // text
            // From Lollipop on, the symbols are colored through HTML font tags. Older versions
            // build spans instead, so the symbol font can be applied with CustomTypefaceSpan.
            if (isLOLLIPOP) {
                // The marker is added only for the first aya of a hizb. The aya text goes into the
                // HTML string unescaped, so Html.fromHtml interprets it as markup.
                String tempText = "";
                if (sura.getAyas().get(position).isFirstOfHizb())
                    tempText += "<big><font color=\"" + currentSymbolColor + "\">\u06de</font></big>";
                tempText += (" " + sura.getAyas().get(position).getText());
                tempText += "<small><br><font color=\"" + currentSymbolColor + "\">" + "\ufd3e" + sura.getAyas().get(position).getIndex() + "\ufd3f" + "</font></small>";
                holder.text.setText(Html.fromHtml(tempText));
            } else {
                // SpanTextView
                String tempText = "";
                if (sura.getAyas().get(position).isFirstOfHizb())
                    tempText += "\u06de ";
                tempText += (sura.getAyas().get(position).getText());
                tempText += ("\n\ufd3e" + sura.getAyas().get(position).getIndex() + "\ufd3f");
                // The two patterns color, and set in the symbol font, every occurrence of the
                // marker character and every delimited run of digits. Example: index 7 gives the
                // run delimiter + "7" + delimiter. Matches inside the aya text itself are styled
                // the same way.
                SpannableStringBuilder sb = new SpannableStringBuilder(tempText);
                Pattern p = Pattern.compile("\u06de", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(tempText);
                while (m.find()) {
                    sb.setSpan(new ForegroundColorSpan(Color.parseColor(currentSymbolColor)), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    sb.setSpan(new CustomTypefaceSpan("", quranSymbolFont), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                m = Pattern.compile("\ufd3e[0-9]+\ufd3f", Pattern.CASE_INSENSITIVE).matcher(tempText);
                while (m.find()) {
                    sb.setSpan(new ForegroundColorSpan(Color.parseColor(currentSymbolColor)), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    sb.setSpan(new CustomTypefaceSpan("", quranSymbolFont), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.text.setText(sb);
            }

            // trans
            String transTemp = sura.getAyas().get(position).getTrans() + " (" + sura.getAyas().get(position).getIndex() + ")";
            holder.trans.setText(transTemp);

            // set background color
            holder.root.setBackgroundColor(position % 2 == 0 ? backgroundColor1 : backgroundColor2);

            // set click listener to play
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // click to play
                    playAudio(position);
                }
            });

            // highlight current playing aya
            if (Temp.audioManagers.get(position).getPlayState() == CONST.MEDIA.PLAYING_STATE_PLAYING) {
                holder.text.setTextColor(Color.parseColor(currentPlayingTextColor));
                holder.trans.setTextColor(Color.parseColor(currentPlayingTextColor));
            } else {
                holder.text.setTextColor(textColor);
                holder.trans.setTextColor(textColor);
            }

            // trans visibility (for arabic and setting)
            if (!LanguageTools.getLanguage().equals("ar") && setting.isDisplayTrans())
                holder.trans.setVisibility(View.VISIBLE);
            else
                holder.trans.setVisibility(View.GONE);

            // set font size
            holder.text.setTextSize(quranTextSize);
            // Adds 1 pixel to the line spacing and scales it by 0.8 on the HTML path and by 1.2 on
            // the span path.
            if (isLOLLIPOP)
                holder.text.setLineSpacing(1, 0.8f);
            else
                holder.text.setLineSpacing(1, 1.2f);
            holder.trans.setTextSize(quranTransSize);
        }

        @Override
        public int getItemCount() {
            // The same aya list that the counters, jumps and audio managers index.
            return sura.getAyas().size();
        }
    }
}

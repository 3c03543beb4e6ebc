/*
 * Shows one database table as a scrolling list of text rows, where the table comes from a menu
 * item or from a link row, handed over through Temp's static fields. The adapter picks one of five
 * row layouts from each row's entity class: plain, expandable, scroll-to-row link, link that opens
 * another TextActivity, and multi-part rows whose translation line can be hidden. Font size, line
 * spacing, text color, the translate flag and the keep-screen-on option come from the default
 * SharedPreferences. A SETTING_CHANGED broadcast reloads them and rebuilds the adapter. A Handler
 * tick counter clears the keep-screen-on flag after about 30 minutes; it stops in onPause and
 * restarts from zero in onResume.
 */
package com.cyrilix.haj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilix.haj.entity.ExpandableText;
import com.cyrilix.haj.entity.FarazText;
import com.cyrilix.haj.entity.Item;
import com.cyrilix.haj.entity.LinkToAnotherText;
import com.cyrilix.haj.entity.LinkToScrollText;
import com.cyrilix.haj.entity.Text;
import com.cyrilix.haj.utils.Temp;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Uses displayMetrics, dataBaseOpenHelper and typefaceIranSans, which are not declared in this
 * class and so come from SuperActivity; they are first read after super.onCreate returns.
 */
public class TextActivity extends SuperActivity {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    MyAdapter adapter;
    int line, size;
    /**
     * Size passed to setTextSize with one argument, so it is in sp. initialSetting replaces it
     * with the "size" preference before any row view is built, so 12 only holds until then.
     */
    int fontSize = 12;
    int fontSizeForLink = 12; // text size for links to other texts
    /**
     * Keep-screen-on preference; when true, the timer runnable is started and later clears the
     * window flag.
     */
    boolean screen;
    /**
     * When false, the translation line of multi-part rows is hidden. The image click flips it, and
     * onDestroy saves it back under "translate".
     */
    boolean translate;
    int default_font_size;
    int default_line_space;
    int highlight_color;
    /**
     * Used as the extra spacing argument of setLineSpacing, with multiplier 1, so it is added
     * pixels. initialSetting overwrites 1.1 with the integer preference, so a stored 4 gives 4.0.
     */
    float lineSpace = 1.1f;
    Item item;
    LinkToAnotherText text;
    ImageView img;

    /**
     * Rows of the current table. Adapter positions index straight into it, and it stays empty if
     * loading throws.
     */
    ArrayList<Text> list = new ArrayList<>();
    IntentFilter intentFilter;

    SharedPreferences mysharedprefrence;
    /**
     * Resolved color value, not the stored preference index; initialSetting converts between them.
     */
    int color;

    Receiver receiver;

    Boolean translate_local ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._text_activity);
Log.e("iran111111111111","22222222222222222222222222222222222");
        default_font_size = getResources().getInteger(R.integer.default_font_size);
        default_line_space = getResources().getInteger(R.integer.default_line_space);

        // Registered here and unregistered in onDestroy, so settings changes are received for the
        // activity's whole life, paused or not.
        receiver = new Receiver();
        intentFilter = new IntentFilter("SETTING_CHANGED");
        registerReceiver(receiver, intentFilter);

        LinearLayout toolbar = (LinearLayout) findViewById(R.id.toolbar);
        // Heights and widths are fractions of the screen width, so proportions match on every
        // device. Example: a width of 1080 px gives a toolbar of 140 px (140.4 truncated by the
        // cast), a header of 216 px and spacers of 43 px.
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.13));
        toolbar.setLayoutParams(toolbarParams);

        ImageView header = (ImageView) findViewById(R.id.header);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.2));
        header.setLayoutParams(headerParams);

        View spacer1 = findViewById(R.id.spacer1);
        RelativeLayout.LayoutParams spacer1params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.04));
        spacer1params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        spacer1.setLayoutParams(spacer1params);

        View spacer2 = findViewById(R.id.spacer2);
        RelativeLayout.LayoutParams spacer2params = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.04), ViewGroup.LayoutParams.MATCH_PARENT);
        spacer2params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        spacer2.setLayoutParams(spacer2params);

        View spacer3 = findViewById(R.id.spacer3);
        RelativeLayout.LayoutParams spacer3params = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.04), ViewGroup.LayoutParams.MATCH_PARENT);
        spacer3params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        spacer3.setLayoutParams(spacer3params);

        RelativeLayout title_root = (RelativeLayout) findViewById(R.id.title_root);
        // Example: at 1080 px this is 807 by 118 px, since the cast truncates 807.84 and 118.8.
        RelativeLayout.LayoutParams title_rootParams = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.748), (int) (displayMetrics.widthPixels * 0.11));
        title_rootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        title_rootParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title_root.setLayoutParams(title_rootParams);

        ImageView title_header = (ImageView) findViewById(R.id.title_header);
        RelativeLayout.LayoutParams headerParams2 = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.68), (int) (displayMetrics.widthPixels * 0.10));
        headerParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        title_header.setLayoutParams(headerParams2);

        ImageView title_footer = (ImageView) findViewById(R.id.title_footer);
        RelativeLayout.LayoutParams title_footer_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.10));
        title_footer_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        title_footer.setLayoutParams(title_footer_param);

        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        LinearLayout.LayoutParams titlebarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.15));
        titlebar.setLayoutParams(titlebarParams);

        View spacer4 = findViewById(R.id.spacer4);
        RelativeLayout.LayoutParams spacer4params = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.04), ViewGroup.LayoutParams.MATCH_PARENT);
        spacer4params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        spacer4.setLayoutParams(spacer4params);

        View spacer5 = findViewById(R.id.spacer5);
        RelativeLayout.LayoutParams spacer5params = new RelativeLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.04), ViewGroup.LayoutParams.MATCH_PARENT);
        spacer5params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        spacer5.setLayoutParams(spacer5params);

        View spacer10 = findViewById(R.id.spacer10);
        LinearLayout.LayoutParams spacer10_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.04));
        spacer10.setLayoutParams(spacer10_params);

        // Temp's static fields pass the chosen row between activities. The sender must set them
        // before calling startActivity, because they are read here. On IOException only the stack
        // trace is printed and list stays empty.
        try {
            // In this file the extra is set only by the link-to-another click, so a nested
            // instance loads the link's target table. Without it, Temp.item names the table.
            if (getIntent().hasExtra("fromTextActivity")) {
                text = Temp.text;
                title_header.setImageDrawable(text.getTargetTitleImage());
                list = dataBaseOpenHelper.getContentOfTable(text.getTargetTableName());
            } else {
                item = Temp.item;
                title_header.setImageDrawable(item.getTitleImage());
                list = dataBaseOpenHelper.getContentOfTable(item.getLinkedTableName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mysharedprefrence = PreferenceManager.getDefaultSharedPreferences((getApplicationContext()));

        translate = mysharedprefrence.getBoolean("translate", true);

        // Must run before the adapter is created, because the holder constructors read fontSize,
        // color and lineSpace at that moment.
        initialSetting();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        // One adapter instance reads list directly; setTextOptions later swaps it for a fresh one.
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

    }

    /**
     * Linear scan that returns the index of the first row whose id matches, or -1. Example: ids
     * [5, 9, 9] and id 9 give 1.
     */
    private int posOfText(int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id)
                return i;
        }
        return -1;
    }

    /**
     * A new adapter is needed because the holder constructors apply size, color and spacing only
     * once. Swapping adapters drops the old holders, so every row is rebuilt with the values just
     * reloaded.
     */
    private void setTextOptions() {
        initialSetting();
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloads every display preference into fields and applies the keep-screen-on choice to the
     * window at once. It is called both from onCreate and for each settings broadcast.
     */
    public void initialSetting() {
        fontSize = mysharedprefrence.getInt("size", default_font_size);
        lineSpace = mysharedprefrence.getInt("line", default_line_space);
        screen = mysharedprefrence.getBoolean("screen", true);
        translate = mysharedprefrence.getBoolean("translate", true);

        // The stored value is a color index, not a color. Indexes 0 to 5 each pick a fixed color.
        // Any other value, including the default 11 when nothing is stored, falls to the default
        // branch, which gives the same color as index 0.
        color = mysharedprefrence.getInt("mycolor",11);

        switch (mysharedprefrence.getInt("mycolor",color)){
            case 0:
                color = Color.parseColor("#ffffff");
                break;
            case 1:
                color = Color.parseColor("#0099cc");
                break;
            case 2: color =  Color.parseColor("#990000");
                break;
            case 3: color =  Color.parseColor("#3EB489");
                break;
            case 4:color = Color.parseColor("#926239");
                break;
            case 5: color =  Color.parseColor("#551a8b");
                break;
            default: color = Color.parseColor("#ffffff");
                break;
        }


        // timer is not reset here, so after a settings change the count goes on from where it was.
        // If it has already passed 1800, the run clears the flag at once.
        if (screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            runnable.run();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.removeCallbacks(runnable);
        }
    }


    @Override
    protected void onDestroy() {
        // Exceptions are swallowed so that a failed unregister cannot stop super.onDestroy or the
        // save that follows.
        try {
            unregisterReceiver(receiver);
            handler.removeCallbacks(runnable);
        } catch (Exception ignore) {
        }
        super.onDestroy();
        // Persists the last toggled translate value, which the next onCreate reads as the starting
        // state of the translation lines.
        SharedPreferences.Editor myeditor = mysharedprefrence.edit();
        myeditor.putBoolean("translate", translate);
        myeditor.apply();
    }

    @Override
    protected void onPause() {
        try {
            // Stops the tick chain, so paused time does not count toward the 30-minute limit.
            handler.removeCallbacks(runnable);
        } catch (Exception ignore) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Resetting timer to 0 gives each return to the foreground the full period. The
            // runnable removes its pending post before reposting, so this run and the one started
            // in initialSetting still leave one chain.
            if (screen) {
                timer = 0;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                runnable.run();
            } else handler.removeCallbacks(runnable);
        } catch (Exception ignore) {
        }
        super.onResume();
    }

    /**
     * Shares list, the text settings and the translate flag with the activity. Style is fixed when
     * a holder is built, while content and visibility are set again on every bind.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Values returned by getItemViewType and matched in onCreateViewHolder; the two must stay
         * in step.
         */
        final int TYPE_TEXT = 1;
        final int TYPE_TEXT_EXPANDABLE = 2;
        final int TYPE_TEXT_LINK_TO_SCROLL = 3;
        final int TYPE_TEXT_LINK_TO_ANOTHER = 4;
        final int TYPE_TEXT_FARAZ = 5;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only the five constants, so every case replaces this null.
            RecyclerView.ViewHolder vh = null;
            View v;
            switch (viewType) {
                case TYPE_TEXT:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout._text_item, parent, false);
                    vh = new TextViewHolder(v);
                    break;
                case TYPE_TEXT_EXPANDABLE:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout._text_item_expandable, parent, false);
                    vh = new ExpandableTextViewHolder(v);
                    break;
                case TYPE_TEXT_LINK_TO_SCROLL:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout._text_item_link_to_scroll, parent, false);
                    vh = new LinkToScrollTextViewHolder(v);
                    break;
                case TYPE_TEXT_LINK_TO_ANOTHER:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout._text_item_link_to_another, parent, false);
                    vh = new LinkToAnotherTextViewHolder(v);
                    break;
                case TYPE_TEXT_FARAZ:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout._text_item_faraz, parent, false);
                    vh = new FarazTextViewHolder(v);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Branches on the holder class and casts the row to the matching entity. This works
            // because both were chosen by getItemViewType from the same row.
            if (holder instanceof ExpandableTextViewHolder) {
                final ExpandableText text = (ExpandableText) list.get(position);
                final ExpandableTextViewHolder viewHolder = (ExpandableTextViewHolder) holder;

                // Expanded state lives on the entity, not the holder, so it survives recycling.
                // Size and spacing are set again here only for the open state.
                if (text.isExpanded()) {
                    viewHolder.indicator.setImageResource(R.drawable.ic_minus);
                    viewHolder.expandedText.setTextSize(fontSize);
                    viewHolder.expandedText.setLineSpacing(lineSpace, 1);
                    viewHolder.expandedContainer.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.indicator.setImageResource(R.drawable.ic_plus);
                    viewHolder.expandedContainer.setVisibility(View.GONE);
                }
                viewHolder.text.setText(text.getText());
                viewHolder.expandedText.setText(text.getExpandedText());

                // A new listener is set on each bind, so it always acts on the row currently shown
                // in this holder.
                viewHolder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        text.setExpanded(!text.isExpanded());
                        // Rebinds only this position, which swaps the indicator icon and shows or
                        // hides the body.
                        notifyItemChanged(position);
                    }
                });

            } else if (holder instanceof LinkToScrollTextViewHolder) {
                final LinkToScrollText text = (LinkToScrollText) list.get(position);
                final LinkToScrollTextViewHolder viewHolder = (LinkToScrollTextViewHolder) holder;

                viewHolder.text.setText(text.getText());
                viewHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row ids are not positions, so the target id is looked up in list. A
                        // missing target (-1) makes the click do nothing.
                        final int targetPos = posOfText(text.getTargetId());
                        if (targetPos >= 0) {
                            // Offset 0 puts the target row at the top edge of the list.
                            layoutManager.scrollToPositionWithOffset(targetPos, 0);
                        }
                    }
                });

            } else if (holder instanceof LinkToAnotherTextViewHolder) {
                final LinkToAnotherText text = (LinkToAnotherText) list.get(position);
                final LinkToAnotherTextViewHolder viewHolder = (LinkToAnotherTextViewHolder) holder;

                viewHolder.text.setText(text.getText());
                viewHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), TextActivity.class);
                        // Temp.text must be set before startActivity, since the new instance reads
                        // it in onCreate. Each click stacks another TextActivity.
                        Temp.text = text;
                        intent.putExtra("fromTextActivity", true);
                        startActivity(intent);
                    }
                });

            } else if (holder instanceof FarazTextViewHolder) {
                final FarazText text = (FarazText) list.get(position);
                final FarazTextViewHolder viewHolder = (FarazTextViewHolder) holder;
                // The image is looked up in the activity's layout, not the row, so all multi-part
                // rows share one view and each bind replaces its click listener.
                viewHolder.img= (ImageView) findViewById(R.id.action_pray_time) ;
                viewHolder.img.setVisibility(View.VISIBLE);
                viewHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         Log.e("sssssssss","sssssssss");
                        // Flips translate and rebinds every row, so each bind sets the translation
                        // line's visibility from the new value.
                        if (translate) {
                            viewHolder.fa.setVisibility(View.GONE);
                            translate = false;
                            adapter.notifyItemRangeChanged(0,adapter.getItemCount());

                        } else {
                            translate = true;
                            adapter.notifyItemRangeChanged(0,adapter.getItemCount());
                        }
                    }
                });
                // Each part shows only when it is non-null and non-empty; otherwise it is set to
                // GONE and takes no space. The appended newline leaves a blank line under each
                // part that is shown.
                if (text.getTitle() != null && !text.getTitle().equals("")) {
                    viewHolder.title.setVisibility(View.VISIBLE);
                    viewHolder.title.setText(text.getTitle() + "\n");
                } else {
                    viewHolder.title.setVisibility(View.GONE);
                }

                if (text.getAr() != null && !text.getAr().equals("")) {
                    viewHolder.ar.setVisibility(View.VISIBLE);
                    viewHolder.ar.setText(text.getAr() + "\n");
                } else {
                    viewHolder.ar.setVisibility(View.GONE);
                }

                if (text.getFa() != null && !text.getFa().equals("")) {
                    // The translation text is set even when it is hidden, so a later toggle only
                    // needs to change its visibility.
                    if (translate) {
                        viewHolder.fa.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.fa.setVisibility(View.GONE);
                    }
                    viewHolder.fa.setText(text.getFa() + "\n");
                } else {
                    viewHolder.fa.setVisibility(View.GONE);
                }

                if (text.getDesc() != null && !text.getDesc().equals("")) {
                    viewHolder.desc.setVisibility(View.VISIBLE);
                    viewHolder.desc.setText(text.getDesc() + "\n");
                } else {
                    viewHolder.desc.setVisibility(View.GONE);
                }

            } else {
                // Any row that is not one of the four special classes is plain text.
                TextViewHolder viewHolder = (TextViewHolder) holder;
                viewHolder.text.setText(list.get(position).getText());
            }
        }

        @Override
        public int getItemCount() {
            // Reads list at call time, so a reloaded list needs a fresh adapter or a notify call
            // to show.
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Checks run in this order and the first match wins; a row matching none of the four
            // classes becomes TYPE_TEXT.
            return (list.get(position) instanceof ExpandableText) ? TYPE_TEXT_EXPANDABLE :
                    (list.get(position) instanceof LinkToScrollText) ? TYPE_TEXT_LINK_TO_SCROLL :
                            (list.get(position) instanceof LinkToAnotherText) ? TYPE_TEXT_LINK_TO_ANOTHER :
                                    (list.get(position) instanceof FarazText) ? TYPE_TEXT_FARAZ : TYPE_TEXT;
        }

        class TextViewHolder extends RecyclerView.ViewHolder {

            TextView text;

            /**
             * Style is applied once here from the current fields; later changes reach the rows
             * only through a new adapter.
             */
            TextViewHolder(View v) {
                super(v);
                text = (TextView) v.findViewById(R.id.text);
                text.setTypeface(typefaceIranSans);
                text.setTextSize(fontSize);
                text.setTextColor(color);
                text.setLineSpacing(lineSpace, 1);
            }
        }

        class ExpandableTextViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout titleContainer, expandedContainer;
            ImageView indicator;
            TextView text, expandedText;

            ExpandableTextViewHolder(View v) {
                super(v);
                titleContainer = (RelativeLayout) v.findViewById(R.id.title_container);
                indicator = (ImageView) v.findViewById(R.id.indicator);
                text = (TextView) v.findViewById(R.id.text);
                text.setTypeface(typefaceIranSans);
                text.setTextSize(fontSize);
                text.setTextColor(color);
                text.setLineSpacing(lineSpace, 1);
                expandedText = (TextView) v.findViewById(R.id.expanded_text);
                expandedText.setTypeface(typefaceIranSans);
                expandedText.setTextSize(fontSize);
                expandedText.setTextColor(color);
                expandedText.setLineSpacing(lineSpace, 1);
                expandedContainer = (RelativeLayout) v.findViewById(R.id.expanded_container);
            }
        }

        class LinkToScrollTextViewHolder extends RecyclerView.ViewHolder {

            TextView text;

            /**
             * Scroll links use a fixed color instead of the color preference.
             */
            LinkToScrollTextViewHolder(View v) {
                super(v);
                text = (TextView) v.findViewById(R.id.text);
                text.setTextSize(fontSize);
                text.setTextColor(Color.parseColor("#00bccd")); // text color
                text.setLineSpacing(lineSpace, 1);
                text.setTypeface(typefaceIranSans);
            }
        }

        class LinkToAnotherTextViewHolder extends RecyclerView.ViewHolder {

            TextView text;

            LinkToAnotherTextViewHolder(View v) {
                super(v);
                text = (TextView) v.findViewById(R.id.text);
                text.setTypeface(typefaceIranSans);
                // Uses fontSizeForLink instead of the size preference, and sets no color, so the
                // layout's own color applies.
                text.setTextSize(fontSizeForLink);
                text.setLineSpacing(lineSpace, 1);
            }
        }

        class FarazTextViewHolder extends RecyclerView.ViewHolder {

            TextView title, ar, fa, desc;
            ImageView img;

            /**
             * The Arabic and translation lines get fixed colors, while title and description keep
             * the layout's color.
             */
            FarazTextViewHolder(View v) {
                super(v);
                title = (TextView) v.findViewById(R.id.title);
                title.setTypeface(typefaceIranSans);
                title.setTextSize(fontSize);
                title.setLineSpacing(lineSpace, 1);

                ar = (TextView) v.findViewById(R.id.ar);
                ar.setTypeface(typefaceIranSans);
                ar.setTextSize(fontSize);
                ar.setLineSpacing(lineSpace, 1);
                ar.setTextColor(Color.parseColor("#f1d779")); // text color
                fa = (TextView) v.findViewById(R.id.fa);
                fa.setTypeface(typefaceIranSans);
                fa.setTextSize(fontSize);
                fa.setLineSpacing(lineSpace, 1);
                fa.setTextColor(Color.parseColor("#ffffff"));

                desc = (TextView) v.findViewById(R.id.desc);
                desc.setTypeface(typefaceIranSans);
                desc.setTextSize(fontSize);
                desc.setLineSpacing(lineSpace, 1);

                // Same activity-level image that the bind step looks up; building any multi-part
                // holder makes it visible.
                img= (ImageView) findViewById(R.id.action_pray_time) ;
                img.setVisibility(View.VISIBLE);
            }
        }
    }

    // Check the screen timer

    final int turnOffScreenTime = 1800;
    /**
     * Created while the activity is being built on the main thread, so the ticks run there and can
     * change the window flags.
     */
    Handler handler = new Handler();
    /**
     * Seconds counted since the last reset; onResume sets it back to 0.
     */
    int timer = 0;
    /**
     * Each tick adds 1 to timer and reposts itself 1000 ms later. Once timer passes
     * turnOffScreenTime (1800), the keep-on flag is cleared, about 1801 seconds (roughly 30
     * minutes) after the count starts. removeCallbacks ends the chain at any point, and a run
     * started while a tick is pending replaces it, so only one chain counts.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (timer > turnOffScreenTime) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                handler.removeCallbacks(runnable);
            } else {
                timer++;
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Inner class, so it can call setTextOptions on this activity directly.
     */
    protected class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action; the check repeats that rule before the adapter
            // is rebuilt.
            if (intent.getAction().equals("SETTING_CHANGED")) {
                setTextOptions();
            }
        }
    }
}

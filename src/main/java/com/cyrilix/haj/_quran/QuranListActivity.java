/*
 * Lists suras, lets the user search them and pick a reader, and queues a sura's missing audio
 * files for download. Each row's download icon reflects a state that CheckAudio computes off the
 * UI thread: it counts the reader's files on external storage and consults the shared download
 * queue held in Temp. startDownload fills that queue with one AudioManager per missing file,
 * records the row position beside each one, and starts _DownloadService. Broadcasts about reader
 * changes, download events and the service stopping make the activity recheck one row or all of
 * them. The reader choice is kept in preferences under READER_INDEX.
 */
package com.cyrilix.haj._quran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.entity.Sura;
import com.cyrilix.haj._quran.service.AudioManager;
import com.cyrilix.haj._quran.service._DownloadService;
import com.cyrilix.haj._quran.utils.CONST;
import com.cyrilix.haj._quran.utils.Method;
import com.cyrilix.haj._quran.utils.Temp;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;

import java.io.File;
import java.util.ArrayList;

public class QuranListActivity extends QuranSuperActivity {
    /**
     * The suras currently shown. Each search replaces it, and row positions index into it.
     */
    ArrayList<Sura> list;
    MyAdapter adapter;
    RecyclerView recycler;
    EditText search_sura;
    Receiver receiver;
    ImageView reader_img;
    TextView reader_title;
    Typeface font;

    /**
     * This default applies only until onCreate reads the stored font size.
     */
    int fontSize = CONST.FONT.SIZE.FA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_list);

        font = Method.getTransFont(getApplicationContext());
        fontSize = Method.getTransFontSize(getApplicationContext());

        // An empty key loads the unfiltered sura list.
        list = db.getSuras(getApplicationContext(), "");
        adapter = new MyAdapter();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler = (RecyclerView) findViewById(R.id.recycler_view);
        // With no item animator, the many single-row notifyItemChanged calls from CheckAudio
        // rebind rows without animating them.
        recycler.setItemAnimator(null);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        search_sura = (EditText) findViewById(R.id.search_sura);
        search_sura.setHint(R.string.quran_search_here);
        search_sura.setTextSize(fontSize);
        search_sura.setTypeface(font);
        search_sura.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action runs a search; other editor actions return false, so
                // their default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initDataWithSearchKey(v.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        // READER INDEX
        readerIndex = pref.getInt("READER_INDEX", 0);

        // readerIndex has to be read before this point, because the header shows that reader.
        reader_title = (TextView) findViewById(R.id.reader_title);
        reader_title.setText(readers.get(readerIndex).getName());
        reader_title.setTypeface(font);
        reader_title.setTextSize(fontSize);

        reader_img = (ImageView) findViewById(R.id.reader_img);
        reader_img.setImageResource(readers.get(readerIndex).getInactiveImgId());

        // Shared by the reader title and image. It advances to the next reader and wraps past the
        // last one (with three readers, index 2 becomes 0), saves the index, updates the header,
        // and rechecks every row against the new reader's folder.
        View.OnClickListener readerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readerIndex++;
                if (readerIndex == readers.size())
                    readerIndex = 0;

                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("READER_INDEX", readerIndex);
                // apply stores the index asynchronously; the in-memory readerIndex already holds
                // the new value for this screen.
                editor.apply();
                reader_title.setText(readers.get(readerIndex).getName());
                reader_img.setImageResource(readers.get(readerIndex).getInactiveImgId());
                // The rows are not rebound here; each CheckAudio rebinds its own row when it
                // finishes.
                recheckAudios();
            }
        };

        reader_title.setOnClickListener(readerClickListener);
        reader_img.setOnClickListener(readerClickListener);

        setupReceiver();
    }

    /**
     * One receiver handles three actions, each registered with its own filter; onDestroy
     * unregisters it.
     */
    private void setupReceiver() {
        receiver = new Receiver();

        IntentFilter changReaderFilter = new IntentFilter("ACTION_READER_INDEX_CHANGED");
        registerReceiver(receiver, changReaderFilter);

        IntentFilter downloadEventFilter = new IntentFilter("ACTION_DOWNLOAD_EVENT");
        registerReceiver(receiver, downloadEventFilter);

        IntentFilter downloadServiceStoppedFilter = new IntentFilter("ACTION_DOWNLOAD_SERVICE_STOPPED");
        registerReceiver(receiver, downloadServiceStoppedFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Queues the missing audio files of the sura at list position pos. Only a row in the
     * some-missing state goes on; any other state returns at once.
     */
    private void startDownload(int pos) {
        if (list.get(pos).getAudioFilesState() != CONST.FINAL.SURA_AUDIO_FILES_STATE_SOME_NOT_EXISTS) {
            return;
        }
        // The shared queue lists are created together on first use and then kept across later
        // calls.
        if (Temp.downloadQueue == null) {
            Temp.downloadQueuePointer = -1;
            Temp.downloadQueue = new ArrayList<>();
            Temp.downloadingPositions = new ArrayList<>();
        }
        Log.i("Mos", "initialize");
        // Each audio file gets its own AudioManager, bound to the current reader and to the
        // adapter.
        ArrayList<Integer> audioIds = db.getAudioIds(list.get(pos));
        for (Integer audioId : audioIds) {
            AudioManager audioManager = new AudioManager(getApplicationContext(), audioId,
                    readers.get(readerIndex), adapter, -1);
            // Only files reported as not existing are queued; every other download state is
            // skipped.
            if (audioManager.getDownloadState() != CONST.MEDIA.STATE_AUDIO_NOT_EXISTS) {
                continue;
            }
            audioManager.changeState(CONST.MEDIA.STATE_AUDIO_DOWNLOADING);
            // downloadQueue and downloadingPositions grow in step, so index i of the second list
            // holds the row position of the file at index i of the first. CheckAudio relies on
            // this pairing.
            Temp.downloadQueue.add(audioManager);
            Temp.downloadingPositions.add(pos);
            Log.i("Mos", "----------" + audioManager.toString() + " added to waiting queue");
        }
        Log.i("Mos", "all files added");

        // starting the download service
        Intent serviceReceiver = new Intent(getApplicationContext(), _DownloadService.class);
        // The service is started even when this call queued no file.
        serviceReceiver.setAction("ACTION_START_DOWNLOAD");
        startService(serviceReceiver);
        Log.i("Mos", "service broadcast sent");

        // If any file was queued, this recheck finds pos among the waiting positions and switches
        // the row to the downloading icon.
        new CheckAudio(pos).execute();
    }

    //##################################################################### checkAudio class
    public class CheckAudio extends AsyncTask<Void, Void, Byte> {
        /**
         * position is used only to look this row up in the download queue. The result is stored on
         * sura, which is captured from the list at construction.
         */
        int position;
        Sura sura;
        ArrayList<Integer> audioIds;

        public CheckAudio(int position) {
            this.position = position;
            this.sura = list.get(position);
        }

        /**
         * Counts, off the UI thread, how many of the sura's audio files exist in the current
         * reader's folder, creating the folder if it is absent. If all are present the state is
         * all-exists; this includes a sura with no audio ids, since 0 equals 0. Otherwise the row
         * is downloading if its position is still queued, and some-missing if not.
         */
        @Override
        protected Byte doInBackground(Void... voids) {
            byte itemState;
            int count = 0;
            File root = Environment.getExternalStorageDirectory();
            // Files live under external storage in a dot-prefixed folder named by the
            // app_directory string, then in Quran, then in a subfolder named by the reader's
            // getEname().
            File dir = new File(root.getAbsolutePath() + "/."
                    + getResources().getString(R.string.app_directory) + "/Quran");
            File internal_dir = new File(dir, readers.get(readerIndex).getEname());
            if (!internal_dir.exists())
                internal_dir.mkdirs();

            audioIds = db.getAudioIds(sura);
            for (Integer audioId : audioIds) {
                String audioFileName = String.valueOf(audioId);
                // Ids are left-padded with zeros to six digits, so id 42 becomes 000042 and its
                // file is 000042.agic.
                while (audioFileName.length() < 6)
                    audioFileName = "0" + audioFileName;

                File audioFile = new File(internal_dir, audioFileName + ".agic");
                if (audioFile.exists())
                    count++;
            }
            if (count == audioIds.size())
                itemState = CONST.FINAL.SURA_AUDIO_FILES_STATE_ALL_EXISTS;
            else if (Temp.downloadingPositions != null) {
                // items from the queue pointer onwards are still waiting or downloading; before the
                // service takes the first one, the pointer is -1 and every item waits
                for (int i = Math.max(Temp.downloadQueuePointer, 0); i < Temp.downloadingPositions.size(); i++) {
                    // The Integer from the list is unboxed for the comparison with the int
                    // position.
                    if (Temp.downloadingPositions.get(i) == position)
                        return CONST.FINAL.SURA_AUDIO_FILES_STATE_DOWNLOADING;
                }
                // If the position is not found from the pointer onward, no file of this row is
                // waiting or downloading.
                itemState = CONST.FINAL.SURA_AUDIO_FILES_STATE_SOME_NOT_EXISTS;
            } else {
                itemState = CONST.FINAL.SURA_AUDIO_FILES_STATE_SOME_NOT_EXISTS;
            }
            return itemState;
        }

        @Override
        protected void onPostExecute(Byte aByte) {
            // Runs on the UI thread. Only the one row is rebound, and only while its sura is still
            // in the list, which a search may have replaced meanwhile.
            sura.setAudioFilesState(aByte);
            int row = list.indexOf(sura);
            if (row >= 0)
                adapter.notifyItemChanged(row);
        }
    }


    //##################################################################### myAdapter class
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quran_list_item, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Binds the sura number and name, then picks the download icon and click handler from
            // the row's audio state.
            holder.row.setText(String.valueOf(list.get(position).getId()));
            holder.name.setText(list.get(position).getName());

            // A complete sura gets the done icon, and its click listener is cleared because
            // holders are reused for other rows.
            if (list.get(position).getAudioFilesState() == CONST.FINAL.SURA_AUDIO_FILES_STATE_ALL_EXISTS) {
                holder.download.setImageResource(R.drawable.download_done);
                holder.download.setOnClickListener(null);
            } else if (list.get(position).getAudioFilesState() == CONST.FINAL.SURA_AUDIO_FILES_STATE_DOWNLOADING) {
                // The downloading image is cast to an AnimationDrawable and started on every bind,
                // so a reused view keeps animating.
                holder.download.setImageResource(R.drawable.downloading);
                ((AnimationDrawable) holder.download.getDrawable()).start();
                holder.download.setOnClickListener(null);
            } else {
                holder.download.setImageResource(R.drawable.download_01);
                holder.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time; the next bind of this holder
                        // replaces the listener.
                        startDownload(position);
                    }
                });
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), QuranTextActivity.class);
                    // The sura is handed over through Temp rather than the intent.
                    // getAdapterPosition gives the row's position at click time, not at bind time.
                    Temp.sura = list.get(holder.getAdapterPosition());
                    intent.putExtra("INTENT_EXTRA_READER_INDEX", readerIndex);
                    startActivity(intent);
                }
            });

            // The first bind of an unchecked row marks it as checking before starting CheckAudio,
            // so later binds of the same row do not start a second check.
            if (list.get(position).getAudioFilesState() == CONST.FINAL.SURA_AUDIO_FILES_STATE_NOT_INITIALIZED) {
                list.get(position).setAudioFilesState(CONST.FINAL.SURA_AUDIO_FILES_STATE_CHECKING);
                new CheckAudio(position).execute();
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds one row's views. Font and size are set once per holder because they do not change
         * between binds.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView row;
            public TextView name;
            public ImageView download;
            public RelativeLayout root;

            public MyViewHolder(View itemView) {
                super(itemView);
                root = (RelativeLayout) itemView.findViewById(R.id.root);
                row = (TextView) itemView.findViewById(R.id.sura_row);
                name = (TextView) itemView.findViewById(R.id.sura_name);
                download = (ImageView) itemView.findViewById(R.id.download);

                // setting fonts
                row.setTypeface(font);
                row.setTextSize(fontSize);
                name.setTypeface(font);
                name.setTextSize(fontSize);
            }
        }
    }


    //##################################################################### recheckAudios()
    private void recheckAudios() {
        // Starts one CheckAudio per row, and each task rebinds only its own row when it finishes.
        for (int i = 0; i < adapter.getItemCount(); i++)
            new CheckAudio(i).execute();
    }


    //##################################################################### initDataWithSearchKey()
    private void initDataWithSearchKey(String key) {
        // The caller has already read the key, so the field can be cleared and its hint restored.
        search_sura.clearFocus();
        search_sura.setText(null);
        search_sura.setHint(R.string.quran_search_here);
        // The old list is emptied before being replaced. CheckAudio results for suras that are not
        // in the new list are dropped by its indexOf check.
        list.clear();
        list = db.getSuras(this, key);
        // An empty result shows a toast and falls back to the list loaded with an empty key.
        if (list.size() == 0) {
            Toast.makeText(this, R.string.quran_search_result_empty, Toast.LENGTH_SHORT).show();
            list = db.getSuras(this, "");
        }
        // Rebinds all rows against the new list.
        adapter.notifyDataSetChanged();

        // hiding keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_sura.getWindowToken(), 0);
    }

    //##################################################################### end()
    public void end(View v) {
        // hiding keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_sura.getWindowToken(), 0);

        this.finish();
    }

    //##################################################################### onBackPressed()
    @Override
    public void onBackPressed() {
        // Back first leaves a focused search field, then undoes a search result with fewer than
        // 114 suras, and only then closes the activity. Both reset cases reload with an empty key.
        if (search_sura.isFocused())
            initDataWithSearchKey("");
        else if (list.size() < 114)
            initDataWithSearchKey("");
        else
            super.onBackPressed();
    }

    //##################################################################### Receiver class
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent receive) {
            // Dispatches on the action; an action that matches none of the three branches does
            // nothing.
            if (receive.getAction().equals("ACTION_READER_INDEX_CHANGED")) {
                int index = receive.getIntExtra("INTENT_EXTRA_READER_INDEX", 0);
                // Out-of-range reader indexes are ignored. A valid one updates the header and
                // rebinds every row, then rechecks the rows' files in the new reader's directory.
                if (index < 0 || index >= readers.size())
                    return;
                readerIndex = index;
                reader_title.setText(readers.get(readerIndex).getName());
                reader_img.setImageResource(readers.get(readerIndex).getInactiveImgId());
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                recheckAudios();

            } else if (receive.getAction().equals("ACTION_DOWNLOAD_EVENT")) {
                // the position of the list item the download event belongs to
                int position = receive.getIntExtra("INTENT_EXTRA_EVENT_POSITION", 0);
                // A missing extra reads as 0 and rechecks the first row. Positions outside the
                // current list, which can follow a search that shrank it, are dropped.
                if (position < 0 || position >= list.size())
                    return;
                new CheckAudio(position).execute();

            } else if (receive.getAction().equals("ACTION_DOWNLOAD_SERVICE_STOPPED")) {
                // When the service stops, every row is rechecked against the files on disk and the
                // queue.
                recheckAudios();
            }
        }
    }


    //##################################################################### startDownload();
    // downloads a single fixed file
    private void startDownload() {
        String url = "http://www.quran-files.example/download/quran/menshawi/002282.agic";
        File parentPath = Environment.getExternalStorageDirectory();
        String fileName = "menshawi_002282_agic";
        String tag = "mos_1024";

        // Builds a request for one file, to be saved under the external storage root with the
        // given name.
        DownloadRequest request = new DownloadRequest
                .Builder()
                .setUri(url)
                .setFolder(parentPath)
                .setName(fileName)
                .build();
        // Runs the download under the tag through the library's shared DownloadManager, with no
        // use of the Temp queue or the list rows. Each callback only logs its event and arguments.
        DownloadManager.getInstance().download(request, tag, new CallBack() {
            @Override
            public void onStarted() {
                Log.i("Mos", "onStarted: ");
            }

            @Override
            public void onConnecting() {
                Log.i("Mos", "onConnecting: ");
            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
                Log.i("Mos", "onConnected: \ttotal: " + total + "\tisRangeSupport: " + Boolean.valueOf(isRangeSupport).toString());
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                Log.i("Mos", "onProgress: \tfinished: " + finished + "\ttotal: " + total + "\tprogress: " + progress);
            }

            @Override
            public void onCompleted() {
                Log.i("Mos", "onCompleted: ");
            }

            @Override
            public void onDownloadPaused() {
                Log.i("Mos", "onDownloadPaused: ");
            }

            @Override
            public void onDownloadCanceled() {
                Log.i("Mos", "onDownloadCanceled: ");
            }

            @Override
            public void onFailed(DownloadException e) {
                Log.i("Mos", "onFailed: \tCode: " + e.getErrorCode() + "\tMessage: " + e.getMessage());
            }
        });
    }
}

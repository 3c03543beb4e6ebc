/*
 * Plays a sura's audio items one after another in a foreground service, driven by action intents
 * sent to onStartCommand. The items live in the shared Temp.audioManagers list, and index picks
 * the current one. mediaPrepare builds a fresh MediaPlayer, then either reads the downloaded file
 * or, after the ConnectAndPlay network check, streams from a URL. Player callbacks lead back into
 * mediaPlay when ready and into mediaNext when an item ends, so playback moves on until the list
 * runs out. Each state change updates a custom notification and is broadcast to the activity;
 * mediaStop releases the player and ends the service.
 */
package com.cyrilix.haj._quran.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.QuranTextActivity;
import com.cyrilix.haj._quran.utils.CONST;
import com.cyrilix.haj._quran.utils.Temp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class _PlayService extends Service {
    final String TAG = "Mos";
    private NotificationCompat.Builder notificationBuilder;
    private RemoteViews mContentView;
    private MediaPlayer player;
    /**
     * Position of the current item in Temp.audioManagers; every helper reaches the list through
     * it. mediaNext and mediaPrev keep it within 0..size-1 after a step.
     */
    private int index;
    private PendingIntent clickIntent;
    private PendingIntent playIntent;
    private PendingIntent pauseIntent;
    private PendingIntent closeIntent;
    /**
     * Sura name taken on ACTION_START; setNotifIntents copies it into the notification title, so
     * it must be set before createNotif runs.
     */
    private String notifContentText;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one with no action, only stops the service.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(CONST.PLAY_SERVICE.ACTION_START)) {
                notifContentText = Temp.sura.getName();
                // Pause the old player and clear its item's play state while index still points at
                // it, so the old row is not left marked as playing.
                if (player != null)
                    mediaPause(true);
                // getExtras is read without a check, so ACTION_START must carry INDEX_KEY.
                index = intent.getExtras().getInt(CONST.PLAY_SERVICE.INDEX_KEY);
                setMedia();
            } else if (intent.getAction().equals(CONST.PLAY_SERVICE.ACTION_PLAY_PAUSE)) {
                if (player != null && player.isPlaying())
                    mediaPause(false);
                else if (player != null && !player.isPlaying())
                    mediaPlay();

            } else if (intent.getAction().equals(CONST.PLAY_SERVICE.ACTION_PLAY)) {
                if (player != null)
                    mediaPlay();
            } else if (intent.getAction().equals(CONST.PLAY_SERVICE.ACTION_PAUSE)) {
                if (player != null)
                    mediaPause(false);
            } else if (intent.getAction().equals(CONST.PLAY_SERVICE.ACTION_PREV)) {
                // Pause first so the old item stops sounding while the next one loads;
                // mediaPrepare releases that player afterwards.
                if (player != null && player.isPlaying())
                    mediaPause(false);
                mediaPrev();
            } else if (intent.getAction().equals(CONST.PLAY_SERVICE.ACTION_NEXT)) {
                if (player != null && player.isPlaying())
                    mediaPause(false);
                // true marks the skip as made by the user: at the last item, mediaNext reloads
                // that item instead of stopping.
                mediaNext(true);
            } else if (intent.getAction().equals(CONST.PLAY_SERVICE.ACTION_STOP)) {
                mediaStop();
                Log.e(TAG, "onStartCommand: stop");
            }
        } else
            stopSelf();

        // START_NOT_STICKY: if the system kills the service, it is not restarted unless new
        // intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaStop();
    }

    /**
     * Builds the notification's pending intents: a tap opens QuranTextActivity, reusing an
     * instance already on top, and play, pause and stop send actions back to this service. Only
     * close is wired here; the controller button gets play or pause later in updateNotifActions.
     */
    private void setNotifIntents() {
        Intent notificationIntent = new Intent(this, QuranTextActivity.class);
        notificationIntent.setAction(CONST.PLAY_SERVICE.ACTION_CLICK);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        clickIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        Intent _playIntent = new Intent(this, _PlayService.class);
        _playIntent.setAction(CONST.PLAY_SERVICE.ACTION_PLAY);
        // The three service intents share request code 0 but have different actions, so they stay
        // separate pending intents.
        playIntent = PendingIntent.getService(this, 0,
                _playIntent, 0);

        Intent _pauseIntent = new Intent(this, _PlayService.class);
        _pauseIntent.setAction(CONST.PLAY_SERVICE.ACTION_PAUSE);
        pauseIntent = PendingIntent.getService(this, 0,
                _pauseIntent, 0);

        Intent _closeIntent = new Intent(this, _PlayService.class);
        _closeIntent.setAction(CONST.PLAY_SERVICE.ACTION_STOP);
        closeIntent = PendingIntent.getService(this, 0,
                _closeIntent, 0);

        // A fresh RemoteViews is built on each call, so the title reflects the current
        // notifContentText.
        mContentView = new RemoteViews(getPackageName(), R.layout.quran_notification_play);
        mContentView.setOnClickPendingIntent(R.id.close, closeIntent);
        mContentView.setTextViewText(R.id.title, notifContentText);
    }

    /**
     * Goes foreground with the loading icon before any audio is ready; the controller button has
     * no action until updateNotifActions runs.
     */
    private void createNotif() {
        setNotifIntents();
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notif_loading)
                .setContentIntent(clickIntent)
                .setOngoing(false)
                .setContent(mContentView);

        startForeground(CONST.PLAY_SERVICE.PLAY_NOTIF_ID, notificationBuilder.build());
    }

    /**
     * Maps a MEDIA state to the controller image, its click target and the small icon, then
     * reposts with the same id so the notification is replaced. Any state other than PLAYING or
     * PAUSING, e.g. MEDIA_LOADING (1), shows loading with no button action. Does nothing before
     * createNotif has made the builder.
     */
    private void updateNotifActions(int mediaLoadState) {
        if (notificationBuilder != null) {
            switch (mediaLoadState) {
                default:
                    mContentView.setImageViewResource(R.id.controller, R.drawable._loading_notif);
                    mContentView.setOnClickPendingIntent(R.id.controller, null);
                    notificationBuilder.setSmallIcon(R.drawable.notif_loading);
                    break;
                case CONST.MEDIA.MEDIA_PLAYING:
                    mContentView.setImageViewResource(R.id.controller, R.drawable._pause_notif);
                    mContentView.setOnClickPendingIntent(R.id.controller, pauseIntent);
                    notificationBuilder.setSmallIcon(R.drawable.notif_play);
                    break;
                case CONST.MEDIA.MEDIA_PAUSING:
                    mContentView.setImageViewResource(R.id.controller, R.drawable._play_notif);
                    mContentView.setOnClickPendingIntent(R.id.controller, playIntent);
                    notificationBuilder.setSmallIcon(R.drawable.notif_pause);
                    break;
            }
            startForeground(CONST.PLAY_SERVICE.PLAY_NOTIF_ID, notificationBuilder.build());
        }
    }

    /**
     * Handles ACTION_START: tells the activity a new item is starting, shows the notification,
     * then prepares. An IOException from the local path ends the whole service.
     */
    private void setMedia() {
        updateActivity(CONST.MEDIA.MEDIA_START);

        createNotif();

        try {
            mediaPrepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaStop();
        }
    }

    /**
     * Each call releases the old MediaPlayer, creates a new one and marks the item playing before
     * any audio loads. The local file is used only when the download state is STATE_AUDIO_EXISTS;
     * every other state goes through the connectivity check and streams.
     */
    private void mediaPrepare() throws IOException {
        // Each item gets a new player; ConnectAndPlay compares its saved player against this field
        // to detect that a newer item has replaced it.
        if (player != null)
            player.release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        Temp.audioManagers.get(index).setPlayState(CONST.MEDIA.PLAYING_STATE_PLAYING);
        updateItemInParent();

        if (Temp.audioManagers.get(index).getDownloadState() == CONST.MEDIA.STATE_AUDIO_EXISTS) {
            mediaPrepareOffline();
        } else
            new ConnectAndPlay().execute();
    }

    /**
     * Preparation runs in the background; onPrepared starts playback, and onCompletion calls
     * mediaNext(false), so the end of the last item stops the service.
     */
    private void mediaPrepareOffline() throws IOException {

        player.setDataSource(Temp.audioManagers.get(index).getSourceFile().getAbsolutePath());

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaNext(false);
            }
        });

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlay();
            }
        });

        player.prepareAsync();
    }

    /**
     * The stream URL is DOWNLOAD_FIX_URL + getReader().getEname() + "/" + getAudioName() +
     * ".agic". For example, "abc" and "001001" give DOWNLOAD_FIX_URL followed by abc/001001.agic.
     */
    private void mediaPrepareOnline() throws IOException {
        String url = CONST.MEDIA.DOWNLOAD_FIX_URL + Temp.audioManagers.get(index).getReader().getEname() + "/" +
                Temp.audioManagers.get(index).getAudioName() + ".agic";
        Log.e(TAG, "url: " + url);
        try {
            player.setDataSource(url);

            // A stream error ends playback and the service through mediaStop.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaStop();
                    return false;
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaNext(false);
                }
            });

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlay();
                }
            });

            player.prepareAsync();

        } catch (IllegalStateException e) {
            mediaStop();
        }
    }

    /**
     * Starts or resumes, then shows the pause button and broadcasts PLAYING. An exception from
     * start is ignored, so the notification and activity keep their previous state.
     */
    private void mediaPlay() {
        if (player != null)
            try {
                player.start();
                updateNotifActions(CONST.MEDIA.MEDIA_PLAYING);
                updateActivity(CONST.MEDIA.MEDIA_PLAYING);
            } catch (Exception e) {
            }
    }

    /**
     * itemReset true also marks the current row as not playing; an ordinary pause leaves the row
     * highlighted.
     */
    private void mediaPause(boolean itemReset) {
        if (player != null) {
            player.pause();
            if (itemReset) {
                Temp.audioManagers.get(index).setPlayState(CONST.MEDIA.PLAYING_STATE_NOT_PLAYING);
                updateItemInParent();
            }

            updateNotifActions(CONST.MEDIA.MEDIA_PAUSING);
            updateActivity(CONST.MEDIA.MEDIA_PAUSING);
        }
    }

    /**
     * Shared tear-down for stop requests, errors and the end of the list: release the player,
     * clear the current item's state, broadcast STOP, then remove the foreground notification and
     * stop.
     */
    private void mediaStop() {
        Log.e(TAG, "mediaStop: ");
        if (player != null)
            player.release();

        // Checks both the list and its current entry before touching them.
        if (Temp.audioManagers != null) {
            if (Temp.audioManagers.get(index) != null) {
                Temp.audioManagers.get(index).setPlayState(CONST.MEDIA.PLAYING_STATE_NOT_PLAYING);
                updateItemInParent();
            }
        }

        updateActivity(CONST.MEDIA.MEDIA_STOP);

        stopForeground(true);
        stopSelf();
    }

    /**
     * Shows loading, clears the old item's state, then steps back. At index 0 the step is undone
     * (0 to -1 to 0), so the first item is reloaded.
     */
    private void mediaPrev() {
        updateNotifActions(CONST.MEDIA.MEDIA_LOADING);
        updateActivity(CONST.MEDIA.MEDIA_LOADING);

        Temp.audioManagers.get(index).setPlayState(CONST.MEDIA.PLAYING_STATE_NOT_PLAYING);
        updateItemInParent();
        index--;

        if (index < 0)
            index++;

        try {
            mediaPrepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaStop();
        }
    }

    /**
     * With 5 items and index 4, index becomes 5. A user skip sets it back to 4 and reloads item 4;
     * an automatic completion sets it back to 4 and stops the service.
     */
    private void mediaNext(boolean nextByUser) {
        updateNotifActions(CONST.MEDIA.MEDIA_LOADING);
        updateActivity(CONST.MEDIA.MEDIA_LOADING);

        Temp.audioManagers.get(index).setPlayState(CONST.MEDIA.PLAYING_STATE_NOT_PLAYING);
        updateItemInParent();

        index++;
        if (index == Temp.audioManagers.size() && nextByUser)
            index--;
        else if (index == Temp.audioManagers.size()) {
            index--;
            mediaStop();
            return;
        }

        try {
            mediaPrepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaStop();
        }
    }

    private int setProgress() {
        return 0;
    }

    /**
     * Broadcasts the state together with the current index so the activity can update that row.
     * Any receiver registered for ACTION_UPDATE_ACTIVITY gets it.
     */
    private void updateActivity(int mediaLoadState) {
        Intent intent = new Intent();

        intent.setAction(CONST.MEDIA.ACTION_UPDATE_ACTIVITY);
        intent.putExtra(CONST.MEDIA.MEDIA_LOAD_STATE, mediaLoadState);
        intent.putExtra(CONST.MEDIA.INTENT_EXTRA_PLAYING_POSITION, index);

        sendBroadcast(intent);
    }

    /**
     * Each item refreshes its own row.
     */
    private void updateItemInParent() {
        Temp.audioManagers.get(index).updateItemInParent();
    }

    /**
     * Runs in the background. It treats the device as online only if a network is active and a
     * fixed HTTP URL answers 200 after connecting within 1000 ms.
     */
    public class ConnectAndPlay extends AsyncTask<Void, Void, Boolean> {
        // the player of the item this check was started for
        final MediaPlayer itemPlayer = player;

        @Override
        protected Boolean doInBackground(Void... params) {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // With no active network the request is skipped and false is returned.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            Boolean isConnected = false;
            if (activeNetwork != null && activeNetwork.isConnected()) {
                try {
                    URL url = new URL("http://www.google.com/");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setRequestProperty("User-Agent", "test");
                    urlc.setRequestProperty("Connection", "close");
                    urlc.setConnectTimeout(1000);
                    urlc.connect();
                    // Any status other than 200 counts as offline.
                    if (urlc.getResponseCode() == 200)
                        isConnected = true;
                    urlc.disconnect();
                } catch (IOException e) {
                    isConnected = false;
                }
            }

            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            // onPostExecute runs on the main thread. It either streams or shows the net_error
            // toast and ends the service. A check for an item already left behind does nothing.
            if (itemPlayer != player)
                return;
            if (isConnected)
                try {
                    mediaPrepareOnline();
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaStop();
                }
            else {
                Toast.makeText(getApplicationContext(),R.string.net_error,Toast.LENGTH_SHORT).show();

                // The notification is not removed here: stopSelf leads to onDestroy, whose
                // mediaStop calls stopForeground and resets the item.
                _PlayService.this.stopSelf();
            }
        }
    }
}

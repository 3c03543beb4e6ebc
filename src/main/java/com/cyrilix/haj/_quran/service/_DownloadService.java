/*
 * Downloads, one at a time, the AudioManager items queued in the static Temp fields, while a
 * foreground notification shows the overall progress. Temp.downloadQueuePointer is -1 when nothing
 * is running and otherwise indexes both Temp.downloadQueue and the parallel
 * Temp.downloadingPositions list of adapter rows. Each item is fetched into its cache file, copied
 * to its storage file, and then the cache copy is deleted. An ACTION_DOWNLOAD_EVENT broadcast then
 * carries the item's row, and the next item starts. The run can end because the queue is finished,
 * a download fails, there is no network, or the notification's close button was used. In each case
 * stopThisService resets the Temp state and broadcasts ACTION_DOWNLOAD_SERVICE_STOPPED.
 */
package com.cyrilix.haj._quran.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.QuranListActivity;
import com.cyrilix.haj._quran.utils.CONST;
import com.cyrilix.haj._quran.utils.Method;
import com.cyrilix.haj._quran.utils.Temp;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;

public class _DownloadService extends Service {
    final String TAG = "Mos";
    /**
     * Highest overall percent shown so far; the notification is redrawn only when the percent
     * rises above it. It is set to 0 in onCreate.
     */
    private int lastPercent;
    private RemoteViews mContentView;
    /**
     * Created in onCreate, so mRunnable runs on the main thread.
     */
    private Handler mHandler;
    private NotificationCompat.Builder mNotificationBuilder;

    private PendingIntent mCancelIntent;
    private PendingIntent mClickIntent;

    public _DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        lastPercent = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent or no action stops the service at once.
        if(intent != null && intent.getAction()!=null) {
            switch (intent.getAction()) {
                case "ACTION_START_DOWNLOAD":
                    Log.i(TAG, "service started");
                    startDownload();
                    break;
                case "ACTION_CANCEL_DOWNLOADS":
                    Log.i(TAG, "cancel all downloads by user");
                    abortAllDownloads();
                    break;
            }
        }else{
            stopSelf();
        }
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resets the shared queue state before the broadcast, so receivers that read Temp after it see
     * the pointer at -1. stopForeground(true) also removes the notification.
     */
    private void stopThisService(){
        if(Temp.downloadQueue != null) {
            Temp.downloadQueue.clear();
            Temp.downloadQueue = null;
        }
        if(Temp.downloadingPositions != null)
            Temp.downloadingPositions.clear();
        Temp.downloadQueuePointer = -1;
        Intent intent = new Intent();
        intent.setAction("ACTION_DOWNLOAD_SERVICE_STOPPED");
        sendBroadcast(intent);
        stopForeground(true);
        stopSelf();
    }

    private void startDownload(){
        Log.i(TAG, "startDownload method executed");
        // A negative pointer means no run is active, so a second start during a run does nothing.
        // The first step moves the pointer from -1 to 0.
        if(Temp.downloadQueuePointer<0)
            startNextDownload();
    }

    private void abortAllDownloads(){
        // a cancel that comes when no download was taken (the service had stopped, or the start of
        // a new queue is still on its way) has nothing to cancel
        if(Temp.downloadQueue==null||Temp.downloadQueuePointer<0){
            if(Temp.downloadQueue==null)
                stopSelf();
            return;
        }
        // The library finds the running download by the same tag that was given in download().
        DownloadManager.getInstance().cancel(Temp.downloadQueue.get(Temp.downloadQueuePointer).getTag());
        mHandler.removeCallbacks(mRunnable);
        if(Temp.downloadingPositions!=null&&Temp.downloadQueuePointer>=0) {
            Intent intent = new Intent();
            intent.setAction("ACTION_DOWNLOAD_EVENT");
            // The row of the cancelled item is broadcast so the list can update it.
            intent.putExtra("INTENT_EXTRA_EVENT_POSITION", Temp.downloadingPositions.get(Temp.downloadQueuePointer));
            sendBroadcast(intent);
        }
        // Items before the pointer are finished. For a queue of 4 with the pointer at 1, items 1,
        // 2 and 3 are set back to not existing, and each asks its row to redraw.
        for(int i = Temp.downloadQueuePointer; i<Temp.downloadQueue.size(); i++){
            Temp.downloadQueue.get(i).changeState(CONST.MEDIA.STATE_AUDIO_NOT_EXISTS);
        }
        stopThisService();
    }

    private void startNextDownload(){
        // The pointer moves before the bounds check. With 3 items, finishing index 2 moves it to
        // 3, which equals the size, so the service stops. An empty queue stops at once.
        Temp.downloadQueuePointer++;
        if(Temp.downloadQueuePointer>=Temp.downloadQueue.size()){
            stopThisService();
        }
        else {
            if (isInternetAvailable()) {
                download();
            } else {
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                stopThisService();
            }
        }
    }

    /**
     * Gives true whenever some network is active, without checking that it reaches the internet.
     * Any exception gives false.
     */
    public boolean isInternetAvailable() {
        boolean flag = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() == null) {
                flag = false;
            } else
                flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    private void download(){
        // The tag is captured so that each callback can tell whether the item now at the pointer
        // is still the one this request was made for.
        final String tag = Temp.downloadQueue.get(Temp.downloadQueuePointer).getTag();
        Log.i(TAG, "download tag: "+tag);
        // The remote path uses the same reader folder and padded ".agic" name as getSourceFile.
        String url = "http://downloads.example/download/quran/"
                +Temp.downloadQueue.get(Temp.downloadQueuePointer).getReader().getEname()
                +"/"
                +Temp.downloadQueue.get(Temp.downloadQueuePointer).getAudioName()
                +".agic";
        Log.i(TAG, "download url: "+url);
        // Data is written to the cache file, so a partial download never appears in the external
        // storage folder.
        DownloadRequest request = new DownloadRequest.Builder()
                .setUri(url)
                .setFolder(Temp.downloadQueue.get(Temp.downloadQueuePointer).getDownloadedFileDir())
                .setName(Temp.downloadQueue.get(Temp.downloadQueuePointer).getDownloadedFileName())
                .build();

        Log.i(TAG, "download request: "+request.toString());
        DownloadManager.getInstance().download(request, tag, new CallBack() {
            @Override
            public void onStarted() {
                Log.i(TAG, tag+": Started");
                // A new notification is built and made foreground at the start of each item.
                createNotification();
                mHandler.post(mRunnable);
            }

            @Override
            public void onConnecting() {
                Log.i(TAG, tag+": Connecting");
            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
                Log.i(TAG, tag+": Connected: " + "\ttotal: " + total + "\tisRangeSupport: " + Boolean.valueOf(isRangeSupport).toString());
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                Log.i(TAG, tag+": Progress: " + "\tfinished: " + finished + "\ttotal: " + total + "\tprogress: " + progress);
                // The notification runnable reads the progress stored here and adds it up across
                // all items.
                if(Temp.downloadQueue != null)
                Temp.downloadQueue.get(Temp.downloadQueuePointer).setDownloadProgress(progress);
            }

            @Override
            public void onCompleted() {
                // only handle completions that still match the current queue item
                if(Temp.downloadQueue != null &&
                        Temp.downloadQueue.get(Temp.downloadQueuePointer).getTag()!=null &&
                        tag.equals(Temp.downloadQueue.get(Temp.downloadQueuePointer).getTag())){
                Log.i(TAG, tag + ": Completed");
                // The runnable is stopped here, and the next item's onStarted posts it again.
                mHandler.removeCallbacks(mRunnable);
                Log.e(TAG, "cache path: "+Temp.downloadQueue.get(Temp.downloadQueuePointer).getCacheFile().getAbsolutePath());
                Log.e(TAG, "cache length: "+Temp.downloadQueue.get(Temp.downloadQueuePointer).getCacheFile().length());
                // The copy's result alone decides whether the item is marked as existing, and the
                // cache file is deleted in both cases.
                Boolean savedSuccessfully = Method.copyFile(Temp.downloadQueue.get(Temp.downloadQueuePointer).getCacheFile(),
                        Temp.downloadQueue.get(Temp.downloadQueuePointer).getSourceFile());
                Log.e(TAG, "source path: "+Temp.downloadQueue.get(Temp.downloadQueuePointer).getSourceFile().getAbsolutePath());
                Log.e(TAG, "source length: "+Temp.downloadQueue.get(Temp.downloadQueuePointer).getSourceFile().length());
                if (savedSuccessfully)
                {
                    Temp.downloadQueue.get(Temp.downloadQueuePointer).changeState(CONST.MEDIA.STATE_AUDIO_EXISTS);
                    Log.i(TAG, tag + ": Saved Successfully");
                }else{
                    Log.i(TAG, tag + ": Save Failed");
                    Temp.downloadQueue.get(Temp.downloadQueuePointer).changeState(CONST.MEDIA.STATE_AUDIO_NOT_EXISTS);
                }
                Method.deleteFile(Temp.downloadQueue.get(Temp.downloadQueuePointer).getCacheFile());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_DOWNLOAD_EVENT");
                    // Temp.downloadingPositions has to have an entry for the current pointer, or
                    // this get fails.
                    intent.putExtra("INTENT_EXTRA_EVENT_POSITION", Temp.downloadingPositions.get(Temp.downloadQueuePointer));
                    sendBroadcast(intent);

                    // Moves to the next item or, past the end, stops the service.
                    startNextDownload();
                }
            }

            @Override
            public void onDownloadPaused() {
                Log.i(TAG, tag+": DownloadPaused");
            }

            @Override
            public void onDownloadCanceled() {
                Log.i(TAG, tag+": DownloadCanceled");
                // If stopThisService has already cleared the queue, nothing is deleted here.
                if(Temp.downloadQueue != null)
                Method.deleteFile(Temp.downloadQueue.get(Temp.downloadQueuePointer).getCacheFile());
            }

            @Override
            public void onFailed(DownloadException e) {
                Log.i(TAG, tag+": Failed: " + "\tCode: " + e.getErrorCode() + "\tMessage: " + e.getMessage());
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                if(mHandler != null && mRunnable != null){
                    mHandler.removeCallbacks(mRunnable);
                }
                if(Temp.downloadQueue != null) {
                    // the files still waiting behind the failed one are not downloaded either
                    for(int i = Temp.downloadQueuePointer; i<Temp.downloadQueue.size(); i++)
                        Temp.downloadQueue.get(i).changeState(CONST.MEDIA.STATE_AUDIO_NOT_EXISTS);
                    Method.deleteFile(Temp.downloadQueue.get(Temp.downloadQueuePointer).getCacheFile());
                }

                // The whole run ends after one failure, and the items after the failed one are not
                // tried.
                stopThisService();
            }
        });
    }

    private void setNotificationParameters(){
        Intent notificationIntent = new Intent(this, QuranListActivity.class);
        notificationIntent.setAction("ACTION_DOWNLOAD_CLICK");
        notificationIntent.putExtra("INTENT_EXTRA_FROM_KEY", "INTENT_EXTRA_FROM_NOTIF_DOWNLOAD");
        // NEW_TASK together with CLEAR_TASK opens the list screen in a fresh task when the
        // notification is tapped.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mClickIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent cancelAllIntent = new Intent(this, _DownloadService.class);
        cancelAllIntent.setAction("ACTION_CANCEL_DOWNLOADS");
        // The close button starts this service with ACTION_CANCEL_DOWNLOADS, which leads to
        // abortAllDownloads.
        mCancelIntent = PendingIntent.getService(this, 0, cancelAllIntent, 0);

        mContentView = new RemoteViews(getPackageName(), R.layout.quran_notification_download);
        mContentView.setOnClickPendingIntent(R.id.close, mCancelIntent);
        mContentView.setTextViewText(R.id.title, getResources().getString(R.string.notif_download_title));
        // The bar stays indeterminate until updateNotification first draws a real percent.
        mContentView.setProgressBar(R.id.progress, 100, 0, true);
    }

    private void createNotification(){
        setNotificationParameters();
        mNotificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.downloading_anim_)
                .setContentIntent(mClickIntent)
                .setOngoing(false)
                .setContent(mContentView);
        // setPriority is only called from Jelly Bean onward.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            mNotificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        // Calling startForeground again with the same id replaces the notification that is already
        // shown.
        startForeground(CONST.MEDIA.DOWNLOAD_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    private void updateNotification(){
        if(Temp.downloadQueue!=null) {
            // Each item counts as 100. For 4 items with progress 100, 50, 0 and 0, the result is
            // 150 of 400, which is 37.5 and is cut to 37 percent.
            int sum = Temp.downloadQueue.size() * 100;
            int progress = 0;
            for (AudioManager audioManager : Temp.downloadQueue) {
                progress = progress + audioManager.getDownloadProgress();
            }
            int percent = (int) (((double) progress / (double) sum) * 100);
            // Because finished items keep their progress, the total only rises during a run. This
            // check avoids rebuilding the notification when nothing has changed.
            if (percent > lastPercent) {
                lastPercent = percent;
                if (mNotificationBuilder != null) {
                    mContentView.setTextViewText(R.id.percent, percent + " %");
                    mContentView.setProgressBar(R.id.progress, 100, percent, false);
                    startForeground(CONST.MEDIA.DOWNLOAD_NOTIFICATION_ID, mNotificationBuilder.build());
                }
            }
        }
    }

    // refreshes the notification progress once per second
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateNotification();
            // Keeps running until removeCallbacks is called in onCompleted, onFailed or
            // abortAllDownloads.
            mHandler.postDelayed(this, 1000);
        }
    };
}

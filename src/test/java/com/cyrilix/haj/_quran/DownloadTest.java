/*
 * Drives recitation downloads from the Quran list: tapping a row's download icon queues its suras
 * in the shared Temp queue and starts _DownloadService, which fetches each aya's file from a local
 * Loopback server. The service writes files under external storage, reports progress in a
 * foreground notification, and stops itself when the queue empties, is cancelled or fails. Setup
 * resets the shared queue and waits for the list's first file check; tests hand started service
 * intents to one ServiceController through deliverStarts, and read progress and the cancel button
 * from the notification's RemoteViews. Icons are read by drawable resource id to follow each row's
 * state.
 */
package com.cyrilix.haj._quran;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilix.haj.Host;
import com.cyrilix.haj.Loopback;
import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.service._DownloadService;
import com.cyrilix.haj._quran.utils.Temp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: recitation download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    Loopback server;
    QuranListActivity list;
    RecyclerView recycler;
    ServiceController<_DownloadService> service;

    @Before
    public void openList() throws Exception {
        // A fresh server per test starts with no recorded requests and default delay and status.
        server = new Loopback();
        // The download queue is static, so it is cleared so no test sees another's queue.
        Temp.downloadQueue = null;
        list = Host.open(QuranListActivity.class, new Intent()).get();
        recycler = (RecyclerView) list.findViewById(R.id.recycler_view);
        // State 4 for the first row is waited for so each test starts after the list's file check
        // has set it.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.list.get(0).getAudioFilesState() == 4;
            }
        });
    }

    @After
    public void stopServer() {
        server.close();
    }

    static File recitation(String name) {
        // Downloads land under a fixed folder of external storage, named by three-digit sura and
        // aya numbers.
        return new File(Environment.getExternalStorageDirectory(), "/.haj/Quran/parhizkar/" + name + ".agic");
    }

    ImageView download(int position) {
        // Scrolls first because only laid-out positions have a holder, and sura 110 is far down
        // the list.
        recycler.scrollToPosition(position);
        Host.run(100);
        return (ImageView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.download);
    }

    int icon(int position) {
        return shadowOf(download(position).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the row's download icon, which a background check of its files sets. */
    void awaitIcon(final int position, final int icon) throws Exception {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return icon(position) == icon;
            }
        });
    }

    void deliverStarts() {
        // The previous controller is passed in, and is null on the first call; keeping the result
        // means later starts reach the same service object.
        service = Host.deliver(_DownloadService.class, service);
    }

    String percent() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's RemoteViews are inflated to read the percent text the service last
        // set.
        View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) view.findViewById(R.id.percent)).getText().toString();
    }

    @Test
    public void queuedSurasDownloadOneByOneIntoExternalStorage() throws Exception {
        // Slowing each response keeps the first sura busy long enough to queue the second one.
        server.delayMillis = 300;
        download(0).performClick();
        deliverStarts();
        awaitIcon(0, R.drawable.downloading);
        download(109).performClick(); // sura 110, three ayas, queued meanwhile
        deliverStarts();

        final List<Integer> percents = new ArrayList<>();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Before the service has gone foreground there is no notification, so that sample
                // is skipped.
                String percent = shadowOf(service.get()).getLastForegroundNotification() == null ? "" : percent();
                if (!percent.isEmpty())
                    percents.add(Integer.parseInt(percent.replace(" %", "")));
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
        // Sura 1 has seven ayas and sura 110 three, giving 7 + 3 = 10 requests in queue order.
        assertEquals(10, server.requests.size());
        assertEquals("http://downloads.example/download/quran/parhizkar/001001.agic", server.requests.get(0));
        assertEquals("http://downloads.example/download/quran/parhizkar/110003.agic", server.requests.get(9));
        for (String name : new String[]{"001001", "001007", "110001", "110003"}) {
            // Each saved file must match the body the server sent for its URL byte for byte.
            assertArrayEquals(Loopback.body("http://downloads.example/download/quran/parhizkar/" + name + ".agic"),
                    Files.readAllBytes(recitation(name).toPath()));
            // The working copy in the cache folder is gone once the file is in place.
            assertFalse(new File(list.getCacheDir(), "parhizkar_" + name).exists());
        }
        // Progress never goes back, and the last sample is above the first.
        for (int i = 1; i < percents.size(); i++)
            assertTrue(percents.toString(), percents.get(i) >= percents.get(i - 1));
        assertTrue(percents.toString(), percents.get(percents.size() - 1) > percents.get(0));
        awaitIcon(109, R.drawable.download_done);
        awaitIcon(0, R.drawable.download_done);
    }

    @Test
    public void cancelStopsTheRestAndSetsTheRowsBack() throws Exception {
        server.delayMillis = 300;
        download(0).performClick();
        deliverStarts();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the second aya's file makes sure the cancel falls in the middle of
                // the sura.
                return recitation("001002").exists();
            }
        });
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        notification.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(R.id.close).performClick();
        deliverStarts();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Cancelling clears the shared queue and sets its pointer to -1.
        assertNull(Temp.downloadQueue);
        assertEquals(-1, Temp.downloadQueuePointer);
        notification.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(R.id.close).performClick();
        deliverStarts(); // a second tap finds nothing left to cancel
        awaitIcon(0, R.drawable.download_01);
        // Extra time gives any unfinished download a chance to write, so the missing last aya
        // shows the rest was stopped.
        Host.run(500);
        assertFalse(recitation("001007").exists());
    }

    @Test
    public void withNoNetworkTheErrorShowsAndTheServiceStops() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the service give up before sending any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        download(0).performClick();
        deliverStarts();
        assertEquals(list.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, server.requests.size());
        awaitIcon(0, R.drawable.download_01);
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndStops() throws Exception {
        // Every request now fails with 404, so the first aya's fetch is the only one.
        server.status = 404;
        download(0).performClick();
        deliverStarts();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
        assertEquals(list.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // Exactly one request shows the service stops at the first failure instead of moving on to
        // the next aya.
        assertEquals(1, server.requests.size());
        assertFalse(recitation("001001").exists());
        awaitIcon(0, R.drawable.download_01);
    }
}

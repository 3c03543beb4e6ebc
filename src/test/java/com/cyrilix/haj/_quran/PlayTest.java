/*
 * Drives recitation playback of sura 108 through QuranTextActivity and _PlayService under
 * Robolectric. Aya 1 is prepared as a local file and ayas 2 and 3 are registered as streams under
 * STREAM. Each test taps rows or the play, previous and next buttons, then runs the host until
 * playing(), the play button icon and the foreground notification agree. The service field holds
 * whichever ServiceController Host.deliver last returned, so it must be refreshed before
 * service.get() is read. A Loopback is opened before each test and closed after it, and its
 * requests list counts the HTTP calls made.
 */
package com.cyrilix.haj._quran;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilix.haj.Host;
import com.cyrilix.haj.Loopback;
import com.cyrilix.haj.R;
import com.cyrilix.haj._quran.service._PlayService;
import com.cyrilix.haj._quran.utils.Temp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: recitation playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // the three ayas of sura 108 on one screen
public class PlayTest {
    /**
     * Base URL for the stream data sources: aya key 108002 becomes STREAM + "108002.agic", and the
     * shadow player has media info only for those exact strings.
     */
    static final String STREAM = "http://www.downloads.example/download/quran/parhizkar/";
    Loopback server;
    ActivityController<QuranTextActivity> controller;
    QuranTextActivity activity;
    ServiceController<_PlayService> service;

    @Before
    public void openSura() throws Exception {
        // Created for each test and closed in stopServer; its requests list is read to count HTTP
        // calls.
        server = new Loopback();
        // aya 1 of sura 108 is downloaded, ayas 2 and 3 are streamed; each lasts 5 s
        File downloaded = DownloadTest.recitation("108001");
        // Files.write does not create parent folders, so they are made first.
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), Loopback.body("108001"));
        // MediaInfo(5000, 100) gives a 5000 ms duration and a 100 ms preparation delay, so a 6000
        // ms run passes the end of any aya.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 100));
        for (String aya : new String[]{"108002", "108003"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM + aya + ".agic"),
                    new ShadowMediaPlayer.MediaInfo(5000, 100));
        controller = QuranTextTest.open(108);
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Takes a fresh controller from Host.deliver before and after the run, so service.get() and
     * its shadow reflect the service as it stands after millis of host time.
     */
    void host(long millis) {
        service = Host.deliver(_PlayService.class, service);
        Host.run(millis);
        service = Host.deliver(_PlayService.class, service);
    }

    /** Runs the host until the aya plays and the screen shows the pause button. */
    void awaitPlaying(final int index) throws Exception {
        // The check is repeated with service refreshed each time, and all three conditions must
        // hold at once, so a matching index alongside a stale play icon still waits.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                service = Host.deliver(_PlayService.class, service);
                return playing() == index && playButton() == R.drawable.quran_pause
                        && activity.findViewById(R.id.tog_btn_play).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Gives the index of the first entry in Temp.audioManagers whose getPlayState() is 2, or -1
     * when there is none. The tests compare it with an aya's adapter position, so the entries are
     * expected in aya order.
     */
    int playing() {
        for (int i = 0; i < Temp.audioManagers.size(); i++)
            if (Temp.audioManagers.get(i).getPlayState() == 2)
                return i;
        return -1;
    }

    int playButton() {
        return shadowOf(((ImageView) activity.findViewById(R.id.tog_btn_play)).getDrawable()).getCreatedFromResId();
    }

    int textColor(int position) {
        RecyclerView recycler = QuranTextTest.recycler(activity);
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text)).getCurrentTextColor();
    }

    int notificationController() {
        // Inflates the RemoteViews of the service's last foreground notification against the
        // application, so its controller icon can be read like that of an ordinary view.
        View view = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(RuntimeEnvironment.getApplication(), null);
        return shadowOf(((ImageView) view.findViewById(R.id.controller)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapOnAnAyaPlaysFromItAndControlsStep() throws Exception {
        // Row 1 is aya 2, which is streamed, unlike aya 1, which is on disk.
        QuranTextTest.row(activity, 1).performClick();
        awaitPlaying(1);
        assertEquals(1, server.requests.size()); // the connectivity check before streaming
        // The playing row takes this highlight color; a row that stops playing returns to #252525,
        // as checked after stepping back.
        assertEquals(Color.parseColor("#D90016"), textColor(1));
        assertEquals(R.drawable._pause_notif, notificationController());

        // Pausing swaps both the screen button and the notification controller to their play
        // icons. A second tap then resumes index 1 rather than starting over from the first aya.
        activity.findViewById(R.id.tog_btn_play).performClick();
        host(200);
        assertEquals(R.drawable.quran_play, playButton());
        assertEquals(R.drawable._play_notif, notificationController());
        activity.findViewById(R.id.tog_btn_play).performClick();
        awaitPlaying(1);

        activity.findViewById(R.id.btn_next_aya).performClick(); // the previous-aya button
        // Stepping back from index 1 lands on index 0, the downloaded file, so the step moves from
        // a stream to a local source.
        awaitPlaying(0);
        assertEquals(Color.parseColor("#252525"), textColor(1));
        activity.findViewById(R.id.btn_pre_aya).performClick(); // the next-aya button
        awaitPlaying(1);
    }

    @Test
    public void stepsStopAtBothEndsAndTheLastAyaEndsPlayback() throws Exception {
        activity.findViewById(R.id.tog_btn_play).performClick(); // play from the first aya
        awaitPlaying(0);
        activity.findViewById(R.id.btn_next_aya).performClick();
        // At index 0 the previous-aya button leaves playback where it is; 500 ms of host time
        // passes first, giving a wrong step time to show.
        host(500);
        awaitPlaying(0);

        QuranTextTest.row(activity, 2).performClick();
        awaitPlaying(2);
        activity.findViewById(R.id.btn_pre_aya).performClick();
        host(500);
        awaitPlaying(2);
        host(6000); // the last aya plays to its end
        assertEquals(-1, playing());
        // When the last aya ends, the service must stop itself and the button must go back to
        // play, so stopping the player alone is not enough.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(R.drawable.quran_play, playButton());
    }

    @Test
    public void twoQuickStepsPlayTheLaterAyaAndReleaseTheOldPlayers() throws Exception {
        // Set before any tap, so every player the service creates during this test gets the
        // emulated behavior.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // calls in a wrong state throw, as on a device
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        activity.findViewById(R.id.tog_btn_play).performClick();
        awaitPlaying(0);
        // The service's private player field is read by reflection to keep hold of the first
        // MediaPlayer, whose state is checked after the steps.
        Field player = _PlayService.class.getDeclaredField("player");
        player.setAccessible(true);
        MediaPlayer first = (MediaPlayer) player.get(service.get());
        activity.findViewById(R.id.btn_pre_aya).performClick(); // the next-aya button
        // The second tap comes before the host runs, so the service gets two steps back to back:
        // from index 0 to 1 to 2, and it must end on 2.
        activity.findViewById(R.id.btn_pre_aya).performClick();
        awaitPlaying(2);
        host(1000);
        assertEquals(2, playing());
        // END is the shadow state after release(), so the first player must have been released,
        // not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void withNoConnectionTheErrorShowsAndTheServiceStops() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection; row 1 is a
        // streamed aya, which needs one.
        shadowOf(cm).setActiveNetworkInfo(null);
        QuranTextTest.row(activity, 1).performClick();
        host(1000);
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void leavingTheScreenStopsPlayback() throws Exception {
        QuranTextTest.row(activity, 0).performClick();
        awaitPlaying(0);
        // Takes the activity through pause, stop and destroy, then gives the service 200 ms of
        // host time to react.
        controller.pause().stop().destroy();
        host(200);
        assertEquals(-1, playing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification may remain once the service stops, the foreground one included.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}

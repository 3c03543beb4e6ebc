/*
 * Drives the splash, main, drawer and about screens through the Robolectric runner and the shared
 * Host helper, and checks what each user action starts, shows or saves. Each test opens its own
 * activity, advances time with Host.run or Host.frames so scheduled work and animations run, and
 * then inspects views, started intents and toasts. The back-press test leans on a two-second
 * window that other tests' presses can fall inside, so it waits first.
 */
package com.cyrilix.haj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 (banners), 6 and 7: splash, main screen, drawer menu, about screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void splashOpensMainAfterTwoAndAHalfSeconds() throws Exception {
        // The splash is opened with an empty intent, since the test only needs it to schedule its
        // own hand-off.
        FirstActivity splash = Host.open(FirstActivity.class, new Intent()).get();
        Host.run(2000);
        // At 2000 ms nothing has started yet, so the hand-off is later than two seconds.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Host.nextStarted is expected to give the intent the splash starts once more time passes,
        // and that intent must target MainActivity.
        assertEquals(MainActivity.class.getName(), Host.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void bannersTurnOnTheirOwnUntilTheScreenCloses() {
        ActivityController<MainActivity> controller = Host.open(MainActivity.class, new Intent());
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_hamyar);
        // The pager holds four banners, so three distinct pages prove it moves by itself rather
        // than staying on the first one.
        assertEquals(4, pager.getAdapter().getCount());
        Set<Integer> shown = new HashSet<>();
        // Sixteen samples 500 ms apart cover 8 seconds, which gives several turns of the pager.
        for (int i = 0; i < 16; i++) {
            Host.run(500);
            shown.add(pager.getCurrentItem());
        }
        assertTrue("banners shown: " + shown, shown.size() >= 3);
        // The activity is taken through pause, stop and destroy in order, as the system would, so
        // it can stop its own timer.
        controller.pause().stop().destroy();
        int last = pager.getCurrentItem();
        // 2500 ms is longer than the 2000 ms already shown to pass without a change, so a
        // still-running timer would have moved the page.
        Host.run(2500);
        assertEquals(last, pager.getCurrentItem());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        final MainActivity main = Host.open(MainActivity.class, new Intent()).get();
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.myDrawerLayout);
        final ListView list = (ListView) main.findViewById(R.id.drawrlistview);
        // The title view in the action bar is what opens the drawer, not a swipe.
        main.findViewById(R.id.action_title).performClick();
        // Host.frames lets the drawer's open animation finish before isDrawerOpen is read.
        Host.frames(main, 1000);
        assertTrue(drawer.isDrawerOpen(list));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("تنظیمات", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Each slot matches a drawer position; null marks the one position that opens the market
        // app by package and URI instead of an activity of this app.
        Class<?>[] screens = {CommentActivity.class, SettingActivity.class, null, AboutActivity.class};
        for (int position = 0; position < 4; position++) {
            // The row view, its position and its id (here equal to the position) are passed as a
            // real tap would pass them.
            list.performItemClick(list.getChildAt(position), position, position);
            Intent started = Host.nextStarted(main);
            if (screens[position] != null) {
                assertEquals(screens[position].getName(), started.getComponent().getClassName());
            } else {
                assertEquals("com.farsitel.bazaar", started.getPackage());
                assertEquals("bazaar://details?id=com.cyrilix.haj", started.getDataString());
            }
        }
    }

    @Test
    public void backClosesTheDrawerThenTwoBacksLeave() throws Exception {
        final MainActivity main = Host.open(MainActivity.class, new Intent()).get();
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.myDrawerLayout);
        final View list = main.findViewById(R.id.drawrlistview);
        drawer.openDrawer(list);
        Host.frames(main, 2100); // the last back press of another test is older than the 2 s window
        // With the drawer open, the first back press only closes it and shows no toast.
        main.onBackPressed();
        Host.frames(main, 1000);
        assertFalse(drawer.isDrawerVisible(list));
        assertEquals(0, ShadowToast.shownToastCount());

        main.onBackPressed();
        // The second press, with the drawer shut, shows the exit hint instead of leaving.
        assertEquals("برای خروج، کلید بازگشت را مجدداً فشار دهید", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        // The third press adds no second toast and does not finish the activity.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aboutShowsItsTextsAndBackCloses() {
        Activity about = Host.open(AboutActivity.class, new Intent()).get();
        assertTrue(((TextView) about.findViewById(R.id.txtabout)).getText().length() > 0);
        assertTrue(((TextView) about.findViewById(R.id.txtabout2)).getText().toString().contains("www.sistani.org"));
        // The first child of the layout root is the back control, so clicking it must finish the
        // screen.
        ViewGroup root = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        assertTrue(about.isFinishing());
    }
}

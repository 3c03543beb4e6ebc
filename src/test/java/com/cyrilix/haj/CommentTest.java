/*
 * Robolectric test of the comment screen. It opens CommentActivity through Host.open, then for a
 * Persian and an English comment types the text, clicks send and checks that a chooser wraps an
 * ACTION_SEND intent carrying exactly that text. At the end it clicks the layout's first child and
 * expects the activity to be finishing.
 */
package com.cyrilix.haj;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the comments screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Test
    public void sendHandsEachCommentToAChooserAndBackCloses() {
        CommentActivity activity = Host.open(CommentActivity.class, new Intent()).get();
        for (String comment : new String[]{"پیشنهاد اول", "second comment"}) {
            ((EditText) activity.findViewById(R.id.comment)).setText(comment);
            activity.findViewById(R.id.send).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // chooser its own click started.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(comment, send.getStringExtra(Intent.EXTRA_TEXT));
        }
        // The content frame's child 0 is the inflated layout root; the test takes that root's
        // first child as the control wired to end.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}

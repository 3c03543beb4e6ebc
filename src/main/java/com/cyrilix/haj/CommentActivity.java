/*
 * Shows a form for a typed comment and hands it to a messaging or mail app the user picks.
 * onCreate loads the layout, hides the action bar, colours the status bar and sets the font on the
 * input and the send label. send then wraps the field's text in a plain-text ACTION_SEND intent
 * shown through a chooser, and end closes the screen. Both take a View, the signature of a click
 * handler, and rely on onCreate having set comment first.
 */
package com.cyrilix.haj;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Criticism and suggestions: the typed comment goes to the user's own mail or messaging app.
 */
public class CommentActivity extends AppCompatActivity {
    EditText comment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activitycomment);
        this.getSupportActionBar().hide();
        // setStatusBarColor exists only from API 21, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The window must draw the system bar backgrounds for the colour set next to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#04250a"));
        }
        Typeface wb = Typeface.createFromAsset(getAssets(), "fonts/bmifont.ttf");
        comment = (EditText) findViewById(R.id.comment);
        comment.setTypeface(wb);
        ((TextView) findViewById(R.id.send)).setTypeface(wb);
    }

    public void send(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is read at click time, so an empty field sends an empty string.
        intent.putExtra(Intent.EXTRA_TEXT, comment.getText().toString());
        // A chooser asks each time, even when the user has a default app for ACTION_SEND.
        startActivity(Intent.createChooser(intent, "انتقادات و پیشنهادات"));
    }

    public void end(View v) {
        this.finish();
    }
}

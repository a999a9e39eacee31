/*
 * Runs the activity's startup steps by message code. Code 1 opens the serial dialog when no serial
 * is saved; otherwise it applies the theme and loads the main layout. Code 2 advances the progress
 * bar, and code 3 shows a toast.
 */
package ru.selvivio.sial_catalog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// 1: serial check / main layout, 2: progress step, 3: show a toast with the given text

public class StartupHandler extends Handler {
    Sial activity;

    StartupHandler(Sial activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (!activity.hasSavedSerial()) {
                activity.showSerialDialog();

            } else {
                activity.setTheme(R.style.MyTheme);
                activity.setContentView(R.layout.activity_sial_main);
                // Touch is enabled only after the main layout is set, and views are initialized
                // after setContentView has created them.
                activity.touchEnabled = true;
                activity.initViews();
            }
        } else if (msg.what == 2) {
            activity.progressBar.setProgress(activity.progressBar.getProgress() + 1);
            // Integer division by ten, so a progress of 25 shows "2".
            activity.progressText.setText(String.valueOf(activity.progressBar.getProgress() / 10));
        } else if (msg.what == 3) {
            // Senders must put a String in obj, or the cast throws ClassCastException.
            String errorMessage = (String) msg.obj;
            Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

}

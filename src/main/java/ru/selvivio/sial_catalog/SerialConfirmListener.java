/*
 * Handles the serial dialog's confirm click. A valid key closes the dialog, is saved in system
 * settings and posts startup message 1. An invalid key only shows an error.
 */
package ru.selvivio.sial_catalog;

import android.provider.Settings;
import android.view.View;

class SerialConfirmListener implements View.OnClickListener {
    final Sial activity;

    SerialConfirmListener(Sial activity, Sial owner) {
        this.activity = activity;

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String serial = activity.serialInput.getText().toString();
        if (activity.licenseChecker.isValidSerial(serial)) {
            activity.dialog.cancel();
            // The key is written before message 1 is posted, so the serial check that the message
            // starts runs after the save.
            android.provider.Settings.System.putString(activity.getContentResolver(), "SIAL_SERIAL", serial);
            activity.mHandler.sendEmptyMessage(1);
        } else {
            activity.showMessage("Неверный ключ!");
        }
    }

    Sial owner;
}

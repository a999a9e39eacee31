/*
 * startToDialog is shared by the other test classes. It sets ANDROID_ID to DEVICE_ID so that the
 * app's licence check reads a known id. It then launches Sial from its launcher intent and polls
 * the main looper for up to 1000 × 5 ms, until the splash has run and a dialog exists. The single
 * test checks where the splash ends and that the dialog shows the device id.
 */
package ru.selvivio.sial_catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SialStartTest {
	static final String DEVICE_ID = "5f2b9c1e7a3d4086";

	/** Starts Sial from its launcher intent and runs the main looper until the splash has ended in message 1. */
	static Sial startToDialog() throws InterruptedException {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE_ID);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("ru.selvivio.sial_catalog");
		Sial sial = Robolectric.buildActivity(Sial.class, launch).setup().get();
		for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return sial;
	}

	@Test
	public void startCountsToHundredThenOpensActivationDialogWithDeviceId() throws Exception {
		// a saved serial that is not this device's does not pass the gate
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "SIAL_SERIAL", "0123456789ABCDEF");
		Sial sial = startToDialog();

		// The bar ends at 1000 while the text shows "100", a tenth of the progress value.
		assertEquals(1000, sial.progressBar.getProgress());
		assertEquals("100", sial.progressText.getText().toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// The hw_id field shows the id the app read, which is the DEVICE_ID set above.
		assertEquals(DEVICE_ID, ((TextView) dialog.findViewById(R.id.hw_id)).getText().toString());
	}
}

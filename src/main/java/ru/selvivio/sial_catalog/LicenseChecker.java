/*
 * Reads the device's Android id once, when constructed, and accepts a serial only when it equals
 * that id's own serial: the first 8 bytes of a SHA-256 digest of the id followed by SECRET,
 * written as 16 upper-case hex digits.
 */
package ru.selvivio.sial_catalog;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * The licence check: a serial belongs to one device, and is the digest of that device's id with
 * the app's secret, as the activation server issues it.
 */
class LicenseChecker {
	private static final String SECRET = "sial_catalog:serial:v1";

	// id of the device, shown in the activation dialog and sent with the promo key
	final String hwId;

	LicenseChecker(Context context) {
		hwId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// true only for the serial that belongs to hwId
	boolean isValidSerial(String serial) {
		// A null id or serial fails, and a failed digest gives null, which no serial equals; the
		// match is case-sensitive, so lower-case hex is refused.
		return hwId != null && serial != null && serial.equals(serialOf(hwId));
	}

	private static String serialOf(String id) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((id + SECRET).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				// %02X keeps a leading zero, so the byte 0x0A gives "0A" and the result is always
				// 16 characters.
				sb.append(String.format("%02X", digest[i]));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}

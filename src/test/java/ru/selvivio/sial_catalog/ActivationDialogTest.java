/*
 * Robolectric tests of the activation dialog's buttons against an HTTP server process that is
 * started once for the whole class. The server prints each post it gets as one line, and the tests
 * read that line back from `received`, so a test can assert the exact form the app sent.
 * received.ready() being false shows that no request was made. Because the server is shared, each
 * test must read the line it caused, or the next test would read it instead.
 */
package ru.selvivio.sial_catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationDialogTest {
	private static Process server;
	private static BufferedReader received;
	private Sial sial;

	/** Starts the stand-in of stubs/ and points the app at it. */
	@BeforeClass
	public static void startServer() throws Exception {
		// The file runs as single-file source in a second JVM. Port 0 lets the system choose a
		// free port, and stderr is merged into stdout so startup errors also reach `received`.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ActivationServer.java", "0")
				.redirectErrorStream(true).start();
		received = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
		// The first output line is the listening line. Cutting it at "http" leaves only the URL,
		// and it is set before any test starts the app.
		String listening = received.readLine();
		System.setProperty("sial.activation.url", listening.substring(listening.indexOf("http")));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		// System properties live for the whole JVM, so clearing this one keeps later test classes
		// from picking up this server's URL.
		System.clearProperty("sial.activation.url");
	}

	@Before
	public void openDialog() throws Exception {
		sial = SialStartTest.startToDialog();
	}

	/** Clicks a dialog button, waits for the tasks it started and runs what they posted. */
	private void click(int button) throws InterruptedException {
		sial.dialog.findViewById(button).performClick();
		CountDownLatch tasksDone = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in the order given. This countDown therefore
		// runs only after the tasks the click queued there have finished, and the 20-second wait
		// fails the test if they hang. Idling the main looper afterwards runs what those tasks
		// posted, such as toasts.
		AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
		assertTrue(tasksDone.await(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int field, String text) {
		((EditText) sial.dialog.findViewById(field)).setText(text);
	}

	private static String enc(String value) throws Exception {
		// This encodes & as %26, = as %3D and @ as %40, matching the way the app must encode its
		// form fields.
		return URLEncoder.encode(value, "UTF-8");
	}

	@Test
	public void promoKeyIsPostedAndTheRefusalKeepsTheDialogOpen() throws Exception {
		// The & and = in the key check that the app encodes them instead of letting them split the
		// form. This key is 17 characters long and is posted, while the 14-character key in the
		// next test is refused.
		type(R.id.enter_promo, "AB12-CD34&EF56=GH");
		type(R.id.email, "user@mail.ru");
		click(R.id.button_check_promo);

		// The server prints the path "/api/", a space, then the raw form body. DEVICE_ID holds
		// only hex characters, so hwid needs no encoding.
		assertEquals("/api/ promo_key=" + enc("AB12-CD34&EF56=GH") + "&email=" + enc("user@mail.ru")
				+ "&hwid=" + SialStartTest.DEVICE_ID, received.readLine());
		// The server always answers 0, and the app shows that as a wrong key.
		assertEquals("Неверный ключ!", ShadowToast.getTextOfLatestToast());
		assertTrue(sial.dialog.isShowing());
	}

	@Test
	public void shortPromoKeyIsRefusedWithoutARequest() throws Exception {
		type(R.id.enter_promo, "AB12-CD34-EF56");
		click(R.id.button_check_promo);

		assertEquals("Неверный ключ оплаты", ShadowToast.getTextOfLatestToast());
		// click has already waited for the tasks, so any post would already have printed its line.
		assertFalse(received.ready());
	}

	@Test
	public void withoutNetworkActivationAndRecoveryAskForIt() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) sial.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app must refuse before posting. The toast is reset between
		// the clicks so that the second assertion cannot pass on the first toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		type(R.id.enter_promo, "AB12-CD34-EF56-GH78");
		type(R.id.email, "user@mail.ru");

		click(R.id.button_check_promo);
		assertEquals("Необходимо соединение с интернетом", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(R.id.button_recover);
		assertEquals("Необходимо соединение с интернетом", ShadowToast.getTextOfLatestToast());
		assertFalse(received.ready());
	}

	@Test
	public void recoveryPostsTheEmailToMailPhpAndTheRefusalShowsNothing() throws Exception {
		type(R.id.email, "user@mail.ru");
		click(R.id.button_recover);

		// Recovery posts only the email, to mail.php under the same base URL.
		assertEquals("/api/mail.php email=" + enc("user@mail.ru"), received.readLine());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortEmailIsRefusedWithoutARequest() throws Exception {
		type(R.id.email, "a@b");
		click(R.id.button_recover);

		assertEquals("Введите emaiL!!!", ShadowToast.getTextOfLatestToast());
		assertFalse(received.ready());
	}

	@Test
	public void wrongSerialIsRefusedAndTheDialogStaysOpen() throws Exception {
		type(R.id.enter_serial, "0123456789ABCDEF");
		click(R.id.button_check_exist_serial);

		assertEquals("Неверный ключ!", ShadowToast.getTextOfLatestToast());
		assertTrue(sial.dialog.isShowing());
		// A refused serial must not be saved under SIAL_SERIAL.
		assertNull(Settings.System.getString(sial.getContentResolver(), "SIAL_SERIAL"));
	}
}

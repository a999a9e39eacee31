/*
 * Robolectric tests of the catalogue screen. Each test starts the app as far as the activation
 * dialog, cancels the dialog and builds the main layout itself, so no valid serial is needed. The
 * tests then drive the spinner, the Next and Back buttons, vertical drags, search suggestions and
 * voice input. They check the selected position, a pixel of the picture and the figure texts, all
 * taken from the text.db copied from assets. The main looper is idled after each action so that
 * work the app posts has run before the asserts.
 */
package ru.selvivio.sial_catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
	private Sial sial;

	/** Behind the licence: what message 1 does once a valid serial is saved. */
	@Before
	public void openCatalog() throws Exception {
		sial = SialStartTest.startToDialog();
		sial.dialog.cancel();
		// The theme is set before setContentView so the layout is inflated with it.
		sial.setTheme(R.style.MyTheme);
		sial.setContentView(R.layout.activity_sial_main);
		sial.touchEnabled = true;
		sial.initViews();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) sial.findViewById(id)).getText().toString();
	}

	private int pictureColour() {
		// The pixel at (5,5) tells which picture is shown, for example 0xFFC83C3C at position 0
		// and 0xFF3C5AC8 at position 2.
		return ((BitmapDrawable) sial.imgW.getDrawable()).getBitmap().getPixel(5, 5);
	}

	private void select(int position) {
		sial.spinner.setSelection(position);
		idle();
	}

	private void press(String word) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches a view whose visible label contains the word, and the first
		// match is clicked.
		sial.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// All three events share downTime t and x 200, so only y changes and the drag is vertical,
		// |fromY - toY| pixels long.
		sial.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		sial.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, toY, 0));
		sial.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, toY, 0));
		idle();
	}

	private void key(int code) {
		// A key down then a key up to the search field acts like one hardware key press.
		sial.actV.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		sial.actV.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void spinnerListsArticlesAndPickingOneShowsItsPictureAndFigures() {
		assertEquals(Arrays.asList("П-101", "П-102", "П-103", "Т-201", "У-301"), Arrays.asList(sial.articles));
		assertEquals(5, sial.spinner.getCount());
		assertEquals(0xFFC83C3C, pictureColour());

		select(2);

		assertEquals(0xFF3C5AC8, pictureColour());
		// Each text holds the value, "\r\n" and the unit; the value is "2.80" for the third
		// article.
		assertEquals("2.80 \r\nсм2", text(R.id.textView_sqr));
		assertEquals("0.756 \r\nкг/м.п.", text(R.id.textView_mass));
		assertEquals("176\r\n мм", text(R.id.textView_per));
		assertEquals("9.45\r\n см4", text(R.id.textView_Jx));
		assertEquals("3.88\r\n см4", text(R.id.textView_Jy));
	}

	@Test
	public void unreadablePictureAndFiguresShowNoimgAndDashes() {
		// This picture name and article are in neither the assets nor the database, so the app
		// must fall back to noimg and dashes.
		sial.pictures[1] = "missing";
		sial.articles[1] = "Х-999";
		select(1);

		assertEquals(R.drawable.noimg, shadowOf(sial.imgW.getDrawable()).getCreatedFromResId());
		assertEquals("- \r\nсм2", text(R.id.textView_sqr));
		assertEquals("- \r\nсм4", text(R.id.textView_Jy));
	}

	@Test
	public void catalogWithOnlyTheVersionRowOpensEmpty() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(sial.getDatabasePath("text.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Every row except the version row is deleted. The version row is not listed as an
		// article, so the spinner ends up empty.
		db.execSQL("DELETE FROM charc WHERE artikl != ?", new Object[] {"version"});
		db.close();

		sial.initViews();

		assertEquals(0, sial.spinner.getCount());
	}

	@Test
	public void nextAndPrevMoveOneAndHoldAtTheEnds() {
		// Back at position 0 stays at 0, and Next at the last position, 4, stays at 4.
		press("Назад");
		assertEquals(0, sial.spinner.getSelectedItemPosition());
		press("Далее");
		assertEquals(1, sial.spinner.getSelectedItemPosition());
		press("Назад");
		assertEquals(0, sial.spinner.getSelectedItemPosition());
		select(4);
		press("Далее");
		assertEquals(4, sial.spinner.getSelectedItemPosition());
	}

	@Test
	public void dragUpMovesOnAndDragDownMovesBackByLengthOver100() {
		// A drag of 250 pixels up moves forward from 0 to 2, and a drag of 120 pixels down moves
		// back to 1. That fits one step for each whole 100 pixels.
		drag(600, 350);
		assertEquals(2, sial.spinner.getSelectedItemPosition());
		drag(300, 420);
		assertEquals(1, sial.spinner.getSelectedItemPosition());
	}

	@Test
	public void shortDragDoesNothingAndLongDragsHoldAtTheEnds() {
		// A drag of 80 pixels moves nothing. A drag of 800 pixels would be 8 steps, but it stops
		// at 4 going up and at 0 going down.
		drag(600, 520);
		assertEquals(0, sial.spinner.getSelectedItemPosition());
		drag(900, 100);
		assertEquals(4, sial.spinner.getSelectedItemPosition());
		drag(100, 900);
		assertEquals(0, sial.spinner.getSelectedItemPosition());
	}

	@Test
	public void typingSuggestsArticlesAndPickingOneSelectsIt() throws Exception {
		sial.actV.requestFocus();
		sial.actV.setText("Т");
		// Suggestions are filtered off the main thread, so this polls for up to 400 × 5 ms until
		// "Т" leaves exactly one match.
		for (int i = 0; i < 400 && sial.actV.getAdapter().getCount() != 1; i++) {
			Thread.sleep(5);
			idle();
		}
		assertEquals("Т-201", sial.actV.getAdapter().getItem(0));

		sial.actV.showDropDown();
		idle();
		// DPAD_DOWN highlights the first suggestion and ENTER picks it. Т-201 is at spinner
		// position 3.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_ENTER);
		idle();

		assertEquals(3, sial.spinner.getSelectedItemPosition());
	}

	@Test
	public void voiceButtonAsksForSpeechAndTheTopMatchGoesIntoSearch() {
		press("Голос");
		ShadowActivity.IntentForResult asked = shadowOf(sial).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		assertEquals(1234, asked.requestCode);

		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("П-102", "П-103")));
		// The result carries two matches, and only the first, "П-102", must reach the search
		// field.
		shadowOf(sial).receiveResult(asked.intent, Activity.RESULT_OK, result);

		assertEquals("П-102", sial.actV.getText().toString());
	}
}

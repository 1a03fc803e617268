/*
 * Holds the steps both path tests share: checking which screen was started, picking dates,
 * confirming success, pressing buttons with toast checks, and reading and writing fields. The
 * helpers that act idle the main looper afterwards, so dialogs, toasts and posted results exist
 * before assertions read them. setUp and tearDown wrap each test so AsyncTasks run inline and the
 * default exception handler is restored.
 */
package com.brivatec.substitutionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What the demo and real path tests do on the screens alike. */
public abstract class ScreenSteps {

	/**
	 * The default handler in place before each test, put back after it.
	 */
	private Thread.UncaughtExceptionHandler savedHandler;

	@Before
	public void setUp() {
		// The screens install a handler that exits the JVM; keep it out of other tests.
		savedHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Runs AsyncTask background work on the calling thread, so a click's task completes within
		// performClick and the idle that follows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(savedHandler);
	}

	static Intent assertStarted(Activity from, Class<?> screen) {
		// getNextStartedActivity consumes the intent, so two calls in a row check two successive
		// starts.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Touches the field, sets the date in the picker it opens and presses its OK button. */
	static void pickDate(Activity activity, int field, int year, int month, int day) {
		long t = SystemClock.uptimeMillis();
		// The field opens its picker on a touch, so a down event is dispatched rather than a
		// click.
		activity.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is zero-based here, as DatePickerDialog takes it.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void confirmSuccess() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// The dialog's message is the failure text, so an error dialog in place of Success shows
		// its cause.
		assertEquals(String.valueOf(shadowOf(dialog).getMessage()), "Success", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clears the last toast, presses the button and runs what the press posted. */
	static void press(Activity activity, int button) {
		// Cleared first, so a toast left from an earlier step cannot pass the check that follows.
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertAssignToast(Activity activity, String toast) {
		// Every caller checks a refusal through the same assign button id, on both demo and real
		// screens.
		press(activity, R.id.new_date_assign);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	static void set(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	static void setDates(Activity activity, String from, String to) {
		set(activity, R.id.from_date, from);
		set(activity, R.id.to_date, to);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

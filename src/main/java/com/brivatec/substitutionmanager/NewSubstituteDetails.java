/*
 * Lets the user pick a From and To date for a substitute chosen in NewSubstitutes, then records
 * the assignment in the background. The substitute's details arrive as intent extras and are shown
 * on screen. Two date pickers write their dates into the two text fields as M/d/yyyy. The assign
 * button checks that both dates parse and that From is before To, then starts AssignWithNewDates.
 * That task saves a Past_Substitutes record, refreshes the past-substitutions list in GlobalBO
 * and, on success, opens the Email screen with the contact details and both dates.
 */
package com.brivatec.substitutionmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.PastSubstitutionsBO;
import com.brivatec.businesslayer.PastSubstitutesBL;
import com.brivatec.global.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import sup.brivatec.com.Past_Substitutes;
import sup.brivatec.com.SubstitutionManagerDB;

/**
 * 
 * Assigning Substitutes to the user based on the Start date and End date
 */

public class NewSubstituteDetails extends Activity {

	/**
	 * From date as last picked, starting at today; the month is 0-based, as Calendar and
	 * DatePicker use it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * To date fields; they mirror the From fields and are read by the second picker.
	 */
	private int mYear1;
	private int mMonth1;
	private int mDay1;
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	/**
	 * Set by the assign click handler, and later put into the Email intent after a successful
	 * save.
	 */
	String endDate;
	String startDate;
	EditText fromDatetext;
	EditText toDatetext;
	SessionManager session;
	private String substitutesName = null;
	private String substitutesUserName = null;
	private String positionCompany = null;
	private String phone = null;
	private String email = null;
	private PastSubstitutesBL _pastSubstitutesBL;
	/**
	 * Filled by doInBackground from the parsed dates; they keep earlier values if parsing fails
	 * there.
	 */
	long startMillis, endMillis;
	private ArrayList<PastSubstitutionsBO> _pastSubstitutions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_substitute_detail);

		// The session supplies "user_name", which doInBackground records as the assigning user.
		session = new SessionManager(getApplicationContext());

		_pastSubstitutesBL = new PastSubstitutesBL(getApplicationContext());

		/*
		 * Kills the process on any uncaught exception
		 */

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			// This replaces the default handler for every thread, the background task included, so
			// any uncaught throwable ends the whole process at once.
			public void uncaughtException(Thread t, Throwable e) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		// The keys below match the extras that NewSubstitutes puts on its row-click intent;
		// started without extras, bundle is null and the next read throws.
		Bundle bundle = this.getIntent().getExtras();

		substitutesName = bundle.getString("substitutesName");
		substitutesUserName = bundle.getString("substitutesUserName");
		positionCompany = bundle.getString("positionCompany");

		phone = bundle.getString("phone");
		email = bundle.getString("email");

		TextView substitutesNameText = (TextView) findViewById(R.id.substitute_name_detail_screen);
		TextView positionCompanyText = (TextView) findViewById(R.id.substitute_position_detail_screen);
		TextView phoneText = (TextView) findViewById(R.id.phone_detail_screen);
		TextView emailText = (TextView) findViewById(R.id.email_detail_screen);

		substitutesNameText.setText(substitutesName);
		positionCompanyText.setText(positionCompany);
		phoneText.setText("Phone: " + phone);
		emailText.setText("Email: " + email);

		this.fromDatetext = (EditText) findViewById(R.id.from_date);
		this.toDatetext = (EditText) findViewById(R.id.to_date);

		// Current Date
		final Calendar c = Calendar.getInstance();
		// Both pickers open on today's date until the user chooses another.
		mYear = c.get(Calendar.YEAR);
		mYear1 = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mMonth1 = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		fromDatetext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// showDialog builds the dialog through onCreateDialog only the first time for each
				// id, then reshows that cached dialog; returning false leaves the touch to the
				// EditText's own handling as well.
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});

		toDatetext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID1);
				return false;
			}
		});

		Button newDateAssignButton = (Button) findViewById(R.id.new_date_assign);
		newDateAssignButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Both fields must hold text; otherwise a toast asks the user to fill them.
				if (fromDatetext.length() != 0 && toDatetext.length() != 0) {

					// From date must be before To date
					endDate = toDatetext.getText().toString();
					startDate = fromDatetext.getText().toString();
					// Picker output such as "3/7/yyyy" has no zero padding, but it still parses,
					// because SimpleDateFormat accepts fewer digits where the fields are separated
					// by "/".
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					Date start = null;
					Date end = null;
					try {
						start = sdf.parse(startDate);
						end = sdf.parse(endDate);
					} catch (ParseException e) {
						Toast.makeText(getApplicationContext(),
								"Error in parsing dates", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					// The check is strict, so picking the same day for both dates is rejected
					// along with a From after the To.
					if (start.compareTo(end) < 0) {
						// The task rereads both text fields itself rather than taking the parsed
						// dates.
						new AssignWithNewDates().execute();
					} else {
						Toast.makeText(
								getApplicationContext(),
								"From Date should be less than To Date",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "Fill date fields",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/*
	 * Method used to show DatepickerDialog
	 */

	@Override
	protected Dialog onCreateDialog(int id) {
		// An unknown id returns null, so no dialog is shown.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case DATE_DIALOG_ID1:
			dialog = new DatePickerDialog(this, mDateSetListener1, mYear1,
					mMonth1, mDay1);
			break;
		}
		return dialog;
	}

	/*
	 * Stores the selected From date
	 */

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The chosen date is kept in fields so that updateDisplay can write it into the From
			// field.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();

		}
	};

	/*
	 * Stores the selected To date
	 */

	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			updateDisplay1();
		}
	};

	/*
	 * Setting selected date inside EditView
	 */

	private void updateDisplay() {
		// The picker's month is 0-based, hence the +1: March arrives as 2 and is shown as "3/...".
		fromDatetext.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear));

	}

	/*
	 * Setting selected date inside EditView
	 */

	private void updateDisplay1() {
		toDatetext.setText(new StringBuilder().append(mMonth1 + 1).append("/")
				.append(mDay1).append("/").append(mYear1));
	}

	/**
	 * Checks the mobile and Wi-Fi networks. It returns true if either is connected.
	 */
	public final boolean isInternetOn() {

		boolean connected = false;
		// Only the mobile and Wi-Fi network types are checked. Connected means either of them is
		// in state CONNECTED, so a network that is still connecting counts as off.
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

			// if connected with internet
			connected = true;
		} else if ((mobileInfo == null || mobileInfo.getState() == NetworkInfo.State.DISCONNECTED)
				&& (wifiInfo == null || wifiInfo.getState() == NetworkInfo.State.DISCONNECTED)) {

		}

		return connected;
	}

	protected class AssignWithNewDates extends AsyncTask<Void, Void, String> {
		/**
		 * This first dialog is never shown; onPreExecute replaces it with the one it displays.
		 */
		ProgressDialog dialog = new ProgressDialog(
				NewSubstituteDetails.this.getBaseContext());

		@Override
		protected void onPreExecute() {
			// This runs on the UI thread before doInBackground starts; the indeterminate spinner
			// stays up until onPostExecute dismisses it.
			dialog = ProgressDialog.show(NewSubstituteDetails.this, "Loading",
					"\"Update in progress\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NewSubstituteDetails.this);
			// The result is never null here, because doInBackground falls back to toString() when
			// an exception has no message.
			if (result.equalsIgnoreCase("success")) {
				builder.setTitle("Success").setMessage("Substitute was added")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// CLEAR_TOP applies if an Email activity is already in the task.
								// The dates passed on are the startDate and endDate fields set by
								// the click handler.
								Intent i = new Intent(
										NewSubstituteDetails.this, Email.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.putExtra("Email", email);
								i.putExtra("Phone", phone);
								i.putExtra("FromDate", startDate);
								i.putExtra("ToDate", endDate);
								startActivity(i);

							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

					}
				}).create().show();
			} else {
				builder.setTitle("ERROR !").setMessage(result)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";

			/*
			 * If Internet is not present create offline copy
			 */

			// converting dates to long

			endDate = toDatetext.getText().toString();
			// This local startDate shadows the field, so the field keeps the value set in onClick.
			String startDate = fromDatetext.getText().toString();
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			HashMap<String, String> user = session.getUserDetails();
			String name = user.get("user_name");

			// The click handler has already parsed the same text before starting the task. If
			// parsing fails here anyway, the millis keep their earlier values, which are 0 on a
			// first run.
			try {

				Date start = formatter.parse(startDate);
				Date end = formatter.parse(endDate);
				startMillis = start.getTime();
				endMillis = end.getTime();
			} catch (ParseException e1) {

				e1.printStackTrace();
			}

			// Each value is midnight of the chosen day in the default time zone, wrapped as
			// java.sql.Date for assignSubstitute.
			java.sql.Date startDate1 = new java.sql.Date(startMillis);
			java.sql.Date endDate1 = new java.sql.Date(endMillis);

			_pastSubstitutions = new ArrayList<PastSubstitutionsBO>();

			try {

				// Both branches assign, save, submitPending and reload the list into GlobalBO;
				// only the online branch also calls SubstitutionManagerDB.synchronize.
				if (isInternetOn()) {

					Past_Substitutes past_Substitutions = new Past_Substitutes();
					past_Substitutions
							.assignSubstitute(endDate1, "x", name,
									substitutesUserName, startDate1, "");
					past_Substitutions.save();
					past_Substitutions.submitPending();
					SubstitutionManagerDB.synchronize();

					_pastSubstitutions = _pastSubstitutesBL
							.GetPastSubstitutions();
					GlobalBO.setPastSubstitutes(_pastSubstitutions);
				} else {
					Past_Substitutes past_Substitutions = new Past_Substitutes();
					past_Substitutions
							.assignSubstitute(endDate1, "x", name,
									substitutesUserName, startDate1, "");
					past_Substitutions.save();
					past_Substitutions.submitPending();

					_pastSubstitutions = _pastSubstitutesBL
							.GetPastSubstitutions();
					GlobalBO.setPastSubstitutes(_pastSubstitutions);

				}

			} catch (Exception e) {
				// Any exception turns into the error text shown by onPostExecute.
				returnMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			} catch (ExceptionInInitializerError ex) {
				returnMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();

			}

			return returnMsg;

		}
	}
}

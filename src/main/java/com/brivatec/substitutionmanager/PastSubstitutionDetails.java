/*
 * Shows one past substitute, received from the list screen as Intent extras, and lets the user
 * assign that substitute again for a new date range. Two EditText fields get their text from two
 * date picker dialogs, and each dialog has its own year, month and day fields. The assign button
 * checks that both fields are filled, parse, and put the start strictly before the end, then
 * starts AssignWithNewDates. That task saves and submits a Past_Substitutes record, also
 * synchronizes SubstitutionManagerDB when a network is connected, reloads the list into GlobalBO
 * and reports the result in a dialog. On success, OK opens the Email screen with the contact
 * details and the chosen dates.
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

public class PastSubstitutionDetails extends Activity {
	/**
	 * Copied from the launching Intent in onCreate; substitutesUserName goes into the new record,
	 * while phone and email are passed on to the Email screen after a success.
	 */
	private String substitutesName;
	private String substitutesUserName;
	private String positionCompany;
	private String phone;
	private String email;
	private String fromDate;
	private String toDate;

	private PastSubstitutesBL _pastSubstitutesBL;
	private ArrayList<PastSubstitutionsBO> _pastSubstitutions;

	/* Session Manager Class */
	SessionManager session;

	// -------------- for calendar
	private int mYear;
	/**
	 * With mYear, these hold the from-picker state; the month is zero-based as Calendar gives it,
	 * so 0 is January.
	 */
	private int mMonth;
	private int mDay;

	/**
	 * Mirror fields for the to-picker, so each dialog keeps its own last choice.
	 */
	private int mYear1;
	private int mMonth1;
	private int mDay1;

	/**
	 * Both fields hold the M/d/yyyy text written by updateDisplay and updateDisplay1, and that
	 * text is what gets parsed on assign.
	 */
	EditText fromDatetext;
	EditText toDatetext;

	/**
	 * Set from the two fields inside doInBackground, then read by the success dialog's OK handler
	 * to pass the dates to the Email screen.
	 */
	String endDate;
	String startDate;
	/**
	 * Carry the parsed instants from the parse step to the java.sql.Date values built in
	 * doInBackground.
	 */
	long startMillis;
	long endMillis;

	/**
	 * Ids given to showDialog and switched on in onCreateDialog: 0 selects the from picker and 1
	 * the to picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_substitution_details);

		// Session class instance
		session = new SessionManager(getApplicationContext());

		// -----------------------------------------------------------------------------------------
		// Initialise business logic
		// -----------------------------------------------------------------------------------------
		_pastSubstitutesBL = new PastSubstitutesBL(getApplicationContext());
		// -----------------------------------------------------------------------------------------
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{

			// Any exception that no thread catches ends the whole process at once, so the system
			// crash dialog never appears.
			@Override
			public void uncaughtException(Thread thread, Throwable ex)
			{

				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		// The keys must match the putExtra calls in PastSubstitutionsScreen's row click; getExtras
		// returns null when the Intent has no extras.
		Bundle bundle = getIntent().getExtras();
		substitutesName = bundle.getString("substitutesName");
		substitutesUserName = bundle.getString("substitutesUserName");
		positionCompany = bundle.getString("positionCompany");
		phone = bundle.getString("phone");
		email = bundle.getString("email");
		fromDate = bundle.getString("fromDate");
		toDate = bundle.getString("toDate");

		TextView substitutesNameText = (TextView) findViewById(R.id.substitute_name_detail_screen);
		TextView positionCompanyText = (TextView) findViewById(R.id.substitute_position_detail_screen);
		TextView phoneText = (TextView) findViewById(R.id.phone_detail_screen);
		TextView emailText = (TextView) findViewById(R.id.email_detail_screen);
		TextView fromDateText = (TextView) findViewById(R.id.from_to_detail_screen);

		substitutesNameText.setText(substitutesName);
		positionCompanyText.setText(positionCompany);
		phoneText.setText("Phone: " + phone);
		emailText.setText("Email: " + email);
		// fromDate and toDate are shown exactly as received, with no reformatting.
		fromDateText.setText("From " + fromDate + " - " + toDate);

		fromDatetext = (EditText) findViewById(R.id.from_date);
		toDatetext = (EditText) findViewById(R.id.to_date);

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Both pickers open on today's date until the user picks one.
		mYear = c.get(Calendar.YEAR);
		mYear1 = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mMonth1 = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		// Touching the field opens the from picker; returning false still lets the EditText handle
		// the touch itself.
		fromDatetext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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

			public void onClick(View arg0) {

				// length() only counts characters, so any non-empty text passes here even if it
				// will not parse.
				if (fromDatetext.length() != 0 && toDatetext.length() != 0)
				{
					String endDate = toDatetext.getText().toString();
					String startDate = fromDatetext.getText().toString();

					Date start = null;
					Date end = null;

					SimpleDateFormat sdf;
					// The pattern reads the text updateDisplay writes; the default lenient parsing
					// accepts single-digit months and days, such as 3 rather than 03.
					sdf = new SimpleDateFormat("MM/dd/yyyy");

					try {
						start = sdf.parse(startDate);
						end = sdf.parse(endDate);

					} catch (ParseException e) {

						Toast.makeText(getApplicationContext(), "Error in parsing dates",
								Toast.LENGTH_SHORT).show();
						return;

					}

					// compareTo < 0 requires a strictly earlier start, so the same day in both
					// fields falls through to the toast.
					if (start.compareTo(end) < 0)

					{
						// The task re-reads and re-parses both fields itself instead of receiving
						// these Date objects.
						new AssignWithNewDates().execute();
					}
					else {
						Toast.makeText(getApplicationContext(),
								"From Date should be less than To Date",
								Toast.LENGTH_SHORT).show();
					}

				}

				else
				{
					Toast.makeText(getApplicationContext(), "Fill date fields", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}// ------------------------------------------------------------------------------------------

	// store the picked from date
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Rewriting the field right away keeps its text equal to the stored picker fields.
			updateDisplay();
		}
	};

	// store the picked to date
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year1, int monthOfYear1,
				int dayOfMonth1) {
			mYear1 = year1;
			mMonth1 = monthOfYear1;
			mDay1 = dayOfMonth1;
			updateDisplay1();
		}
	};

	// create a new dialog for date picker
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this once per id and keeps the dialog it returns, so later showDialog
		// calls reuse that dialog. Any id other than 0 or 1 returns null.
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

	// update the date in the from field
	private void updateDisplay() {
		// The month is stored zero-based, so +1 is needed: a picked March arrives as 2 and is
		// written as 3. Nothing is zero-padded.
		fromDatetext.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear));
	}

	// update the date in the to field
	private void updateDisplay1() {
		toDatetext.setText(new StringBuilder().append(mMonth1 + 1).append("/")
				.append(mDay1).append("/").append(mYear1));
	}

	/**
	 * Returns true only when the mobile or the Wi-Fi network reports CONNECTED. Every
	 * other state leaves the result false.
	 */
	public final boolean isInternetOn() {
		boolean connected = false;

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo can return null for a network type the device lacks, which is why each
		// state check first tests for null.
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
				(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
			connected = true;
		} else if (mobile != null && mobile.getState() != NetworkInfo.State.DISCONNECTED &&
				wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED) {

		}
		return connected;
	}

	/**
	 * onPreExecute shows a modal spinner. doInBackground writes the record, reloads the data and
	 * returns "success" or an exception message. onPostExecute closes the spinner and shows the
	 * matching dialog.
	 */
	protected class AssignWithNewDates extends AsyncTask<Void, Void, String> {
		/**
		 * onPreExecute replaces this instance with the one ProgressDialog.show returns, and only
		 * that one is dismissed.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(PastSubstitutionDetails.this,
					"Loading", "\"Update in progress\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					PastSubstitutionDetails.this);
			// Any result other than "success", ignoring case, is shown as the error text; a null
			// message from an exception also ends up here.
			if ("success".equalsIgnoreCase(result)) {
				builder.setTitle("Success")
						.setMessage("Substitute was added")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// CLEAR_TOP removes any activities stacked above an
										// existing Email instance. The startDate and endDate here
										// are the String fields set in doInBackground.
										Intent i = new Intent(PastSubstitutionDetails.this, Email.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.putExtra("Email", email);
										i.putExtra("Phone", phone);
										i.putExtra("FromDate", startDate);
										i.putExtra("ToDate", endDate);
										startActivity(i);
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(
											DialogInterface dialog) {
									}
								}).create().show();
			} else {
				builder.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								}).create().show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";

			// These assignments set the outer String fields, which the success dialog reads later.
			endDate = toDatetext.getText().toString();
			startDate = fromDatetext.getText().toString();

			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			// The signed-in user's name from the session is passed as the third argument of
			// assignSubstitute.
			HashMap<String, String> user = session.getUserDetails();
			String name = user.get("user_name");
			Date start;
			try {
				start = formatter.parse(startDate);
				Date end = formatter.parse(endDate);

				// startMillis and endMillis hold milliseconds at local midnight of each parsed date.
				// If parsing fails they keep their earlier values, which is 0 on first use.
				startMillis = start.getTime();
				endMillis = end.getTime();

			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// From here to the end of the method, these locals hide the String fields of the same
			// names.
			java.sql.Date startDate = new java.sql.Date(startMillis);
			java.sql.Date endDate = new java.sql.Date(endMillis);

			// GlobalBO gets a new list only after GetPastSubstitutions returns; if an exception
			// comes first, the shared list stays as it was.
			_pastSubstitutions = new ArrayList<PastSubstitutionsBO>();
			try
			{
				// Both branches save and submit the record; only the online branch also calls
				// SubstitutionManagerDB.synchronize before reloading the list.
				if (isInternetOn()) {

					Past_Substitutes past_Substitutions = new Past_Substitutes();
					past_Substitutions.assignSubstitute(endDate, "x", name,
							substitutesUserName, startDate, "");
					past_Substitutions.save();
					past_Substitutions.submitPending();
					SubstitutionManagerDB.synchronize();
					_pastSubstitutions = _pastSubstitutesBL
							.GetPastSubstitutions();
					GlobalBO.setPastSubstitutes(_pastSubstitutions);
				} else {
					Past_Substitutes past_Substitutions = new Past_Substitutes();
					past_Substitutions.assignSubstitute(endDate, "x", name,
							substitutesUserName, startDate, "");
					past_Substitutions.save();
					past_Substitutions.submitPending();

					_pastSubstitutions = _pastSubstitutesBL
							.GetPastSubstitutions();
					GlobalBO.setPastSubstitutes(_pastSubstitutions);
				}

			} catch (Exception ex)
			{
				// The exception's message becomes the result, and onPostExecute shows it as the
				// error text.
				returnMsg = ex.getMessage();
			} catch (ExceptionInInitializerError ex)
			{
				returnMsg = ex.getMessage();
			}
			return returnMsg;
		}
	}
}

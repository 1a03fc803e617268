/*
 * Lists past substitutes and opens PastSubstitutionDetails for a tapped row, passing that row's
 * fields as Intent extras. If GlobalBO already holds entries, the list comes from there. Otherwise
 * the com.sybase.mobile Application object is set up, the list is read through PastSubstitutesBL
 * and, if it is non-empty, stored in GlobalBO and shown. The action bar action runs the
 * synchronize task when a network is connected; that task syncs SubstitutionManagerDB, reloads the
 * list into GlobalBO and binds the adapter again. Back sends the user to the home screen.
 */
package com.brivatec.substitutionmanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.PastSubstitutionsBO;
import com.brivatec.businesslayer.PastSubstitutesBL;
import com.brivatec.global.SessionManager;
import com.markupartist.android.widget.ActionBar;
import com.sybase.mobile.Application;

import java.util.ArrayList;

import sup.brivatec.com.SubstitutionManagerDB;

public class PastSubstitutionsScreen extends ListActivity {
	/**
	 * _pastSubstitutes holds what onCreate read from GlobalBO; _pastSubstitutions holds lists
	 * loaded through the business layer before they are stored in GlobalBO.
	 */
	private ArrayList<PastSubstitutionsBO> _pastSubstitutes;
	private ArrayList<PastSubstitutionsBO> _pastSubstitutions;
	private LayoutInflater mInflater;
	private PastSubstitutesBL _pastSubstitutesBL;

	/**
	 * Filled from the tapped row just before the Intent is built, so they hold the values of the
	 * last row tapped.
	 */
	private String substitutesName = null;
	private String substitutesUserName = null;
	private String positionCompany = null;
	private String phone = null;
	private String email = null;
	private String fromDate = null;
	private String toDate = null;
	String flag = "no";

	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_substitutions_screen);

		getIntent().getExtras();

		Button newSubstituteButton = (Button) findViewById(R.id.new_substitute_button);
		// Starts NewSubstitutes on top of this screen.
		newSubstituteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PastSubstitutionsScreen.this,
						NewSubstitutes.class);
				startActivity(i);
			}
		});

		// Session class instance
		session = new SessionManager(getApplicationContext());

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar_past);
		actionBar.setTitle(getString(R.string.past_substitutes));

		// With a network connected, the action runs the synchronize task; offline it shows a "No
		// connection" dialog and leaves the list as it is.
		actionBar.addAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {

				if (isInternetOn())
				{

					new synchronize().execute();

				} else {
					new AlertDialog.Builder(PastSubstitutionsScreen.this)
							.setTitle("Error !")
							.setMessage("No connection")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.create().show();
				}
			}

			@Override
			public int getDrawable() {
				return R.drawable.ref;
			}
		});

		// -----------------------------------------------------------------------------------------
		// Initialise business logic
		// -----------------------------------------------------------------------------------------
		_pastSubstitutesBL = new PastSubstitutesBL(getApplicationContext());
		// -----------------------------------------------------------------------------------------

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// GlobalBO holds the list shared between screens, and PastSubstitutionDetails rewrites it
		// after an assignment. It is null until first set; a non-empty list skips the Application
		// setup below.
		_pastSubstitutes = GlobalBO.getPastSubstitutes();

		if (_pastSubstitutes != null && !_pastSubstitutes.isEmpty()) {
			getPastSubstitutesList(_pastSubstitutes);
		}

		else {
			// The identifier is set only while it is still null, but setApplicationContext and
			// setApplication run every time this branch runs, before GetPastSubstitutions below.
			Application App = Application.getInstance();
			if (App.getApplicationIdentifier() == null)
			{
				App.setApplicationIdentifier("SubstitutionManager");
			}
			App.setApplicationContext(this);
			SubstitutionManagerDB.setApplication(App);

			_pastSubstitutions = new ArrayList<PastSubstitutionsBO>();
			_pastSubstitutions = _pastSubstitutesBL.GetPastSubstitutions();

			// An empty result shows a prompt and binds no adapter, so the list stays blank. A
			// non-empty result is stored in GlobalBO first, so the next onCreate takes the
			// shortcut branch above.
			if (_pastSubstitutions.isEmpty()) {
				new AlertDialog.Builder(this)
						.setTitle("No past substitutes")
						.setMessage("Create a new substitute")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
			} else {
				GlobalBO.setPastSubstitutes(_pastSubstitutions);
				getPastSubstitutesList(GlobalBO.getPastSubstitutes());
			}
		}
	}

	// ------------------------------------------------------------------------------------------

	public void getPastSubstitutesList(
			final ArrayList<PastSubstitutionsBO> _pastSubstitutes) {
		// getView reads rows straight from the list passed in, by position, and the same list also
		// backs the adapter's count.
		ArrayAdapter<PastSubstitutionsBO> adapter = new ArrayAdapter<PastSubstitutionsBO>(
				this, R.layout.past_substitutes_list, _pastSubstitutes) {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View row;

				// Rows may be recycled, so both TextViews and the click listener are set again on
				// every call and no earlier row's data is left behind.
				if (null == convertView) {
					row = mInflater.inflate(R.layout.past_substitutes_list,
							null);
				} else {
					row = convertView;
				}
				TextView substituteName = (TextView) row
						.findViewById(R.id.substitute_name);
				substituteName.setTextColor(Color.BLACK);
				// The "" + prefix turns a null name into the text "null" instead of throwing.
				substituteName.setText(""
						+ _pastSubstitutes.get(position).getSUBSTITUTE_NAME());

				TextView Date = (TextView) row.findViewById(R.id.date);
				Date.setTextColor(Color.BLACK);
				Date.setText("From "
						+ _pastSubstitutes.get(position).getSTART_DATE()
						+ " - "
						+ _pastSubstitutes.get(position).getEND_DATE());

				// The listener captures this position, so a click reads whichever entry sits at
				// that index in the list when it fires.
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						substitutesName = _pastSubstitutes.get(position)
								.getSUBSTITUTE_NAME();
						substitutesUserName = _pastSubstitutes.get(position)
								.getSUBSTITUTE_USER_NAME();

						positionCompany = _pastSubstitutes.get(position)
								.getSUBSTITUTE_POSITION();
						phone = _pastSubstitutes.get(position)
								.getPHONE_NUMBER();
						email = _pastSubstitutes.get(position).getEMAIL();
						fromDate = _pastSubstitutes.get(position)
								.getSTART_DATE();
						toDate = _pastSubstitutes.get(position).getEND_DATE();

						// These extra keys must match the getString calls in
						// PastSubstitutionDetails.onCreate.
						Intent i = new Intent(PastSubstitutionsScreen.this,
								PastSubstitutionDetails.class);

						i.putExtra("substitutesName", substitutesName);
						i.putExtra("substitutesUserName", substitutesUserName);
						i.putExtra("positionCompany", positionCompany);
						i.putExtra("phone", phone);
						i.putExtra("email", email);
						i.putExtra("fromDate", fromDate);
						i.putExtra("toDate", toDate);

						startActivity(i);

					}
				});
				return row;
			}
		};
		setListAdapter(adapter);
	}

	@Override
	public void onBackPressed() {

		// Starting the home screen with NEW_TASK puts this task in the background;
		// super.onBackPressed is never called, so the activity is not finished.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// ------------------------------------------------------------------------------------------
	public final boolean isInternetOn() {
		// Returns true only when the mobile or the Wi-Fi network is CONNECTED.
		boolean connected = false;

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo can return null for a network type the device lacks, which is why each
		// state check first tests for null.
		NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
				(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
			connected = true;
		} else if (mobileInfo != null && wifiInfo != null &&
				mobileInfo.getState() != NetworkInfo.State.DISCONNECTED &&
				wifiInfo.getState() == NetworkInfo.State.DISCONNECTED) {

		}
		return connected;
	}

	/**
	 * Syncs SubstitutionManagerDB and reloads the list into GlobalBO off the UI thread. On success
	 * onPostExecute binds the adapter to the GlobalBO list; otherwise it shows the error message.
	 */
	protected class synchronize extends AsyncTask<Void, Void, String> {
		/**
		 * onPreExecute replaces this instance with the dialog ProgressDialog.show returns, and
		 * that one is dismissed in onPostExecute.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PastSubstitutionsScreen.this,
					"Synchronizing", "\"Updating Data.\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					PastSubstitutionsScreen.this);
			if ("success".equalsIgnoreCase(result)) {

				// Reads the list back from GlobalBO, which doInBackground has just set to the
				// reloaded list.
				getPastSubstitutesList(GlobalBO.getPastSubstitutes());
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
			try {
				// If synchronize fails, the reload is skipped and the outer catch takes the
				// message; a reload failure is caught by the inner catches. Either way the message
				// is returned.
				SubstitutionManagerDB.synchronize();

				try {
					_pastSubstitutions = _pastSubstitutesBL
							.GetPastSubstitutions();
					GlobalBO.setPastSubstitutes(_pastSubstitutions);
				} catch (ExceptionInInitializerError ex) {
					returnMsg = ex.getMessage();
				} catch (Exception ex) {
					returnMsg = ex.getMessage();
				}

			} catch (Exception e) {
				returnMsg = e.getMessage();
			}

			return returnMsg;
		}
	}

	/**
	 * Same flow as synchronize, but it only reloads the list through the business layer and does
	 * not call SubstitutionManagerDB.synchronize first.
	 */
	protected class synchronizeData extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PastSubstitutionsScreen.this,
					"Loading", "\"Updated list\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					PastSubstitutionsScreen.this);
			if ("success".equalsIgnoreCase(result)) {

				getPastSubstitutesList(GlobalBO.getPastSubstitutes());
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

			try {
				_pastSubstitutions = _pastSubstitutesBL
						.GetPastSubstitutions();
				GlobalBO.setPastSubstitutes(_pastSubstitutions);
			} catch (ExceptionInInitializerError ex) {
				returnMsg = ex.getMessage();
			} catch (Exception ex) {
				returnMsg = ex.getMessage();
			}

			// A null exception message is returned as is, and onPostExecute treats it like any
			// other result that is not "success".
			return returnMsg;
		}
	}

}

/*
 * Searches for new substitutes by a first and last name typed into the search box and lists the
 * matches. A search action on the box checks the text: it must be non-empty and hold exactly one
 * whitespace character, and the device must be online. SearchNewSubstitute then writes the two
 * names into the personalization parameters, synchronizes, and stores the fetched list in
 * GlobalBO. onPostExecute hands that list to getNewSubstitutesList, which binds it to the
 * ListView. Tapping a row sends that substitute's details to NewSubstituteDetails as extras.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.NewsubstituteBO;
import com.brivatec.businesslayer.NewSubstituteBL;
import com.brivatec.global.SessionManager;

import java.util.ArrayList;

import sup.brivatec.com.PersonalizationParameters;
import sup.brivatec.com.SubstitutionManagerDB;

/**
 * 
 * fetching New substitutes from personalization parameters and showing in list
 */

public class NewSubstitutes extends ListActivity {

	/**
	 * Set in onCreate and used by the adapter's getView to inflate each row.
	 */
	private LayoutInflater mInflater;
	/**
	 * Latest search result, also stored in GlobalBO, which is the copy that onPostExecute
	 * displays.
	 */
	private ArrayList<NewsubstituteBO> _newSubstitutes;
	/**
	 * These five fields are overwritten on each row click, just before being sent as extras.
	 */
	private String substitutesName = null;
	private String substitutesUserName = null;
	private String positionCompany = null;
	private String phone = null;
	private String email = null;
    private NewSubstituteBL _newSubstituteBL;
	EditText edittext;
	String search;
	SessionManager session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_substitutes);

		_newSubstituteBL = new NewSubstituteBL(getApplicationContext());

		this.edittext = (EditText) findViewById(R.id.editbox_search);

		// Search for searched string

		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is handled; any other action returns false and
				// gets the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					

					String searchText = edittext
							.getText().toString().trim();
					
					// This checks the untrimmed length, so input of spaces only passes it, trims
					// to "", has no whitespace, and gets the formats dialog rather than the
					// empty-search toast.
					if (edittext.length() != 0) {
						int countBlank = 0;
						for (int i = 0; i < searchText.length(); i++) {
							if (Character.isWhitespace(searchText.charAt(i))) {
								countBlank++;
							}
						}

						// Exactly one whitespace character is required: "Ann Lee" counts 1 and is
						// searched, while "Ann" (0) and "Ann Marie Lee" (2) get the formats
						// dialog.
						if (countBlank == 1) {

							// The network is checked before the task starts, because the task
							// synchronizes with the server.
							if (isInternetOn()) {
								new SearchNewSubstitute().execute();
							} else {
								new AlertDialog.Builder(NewSubstitutes.this)
										.setTitle("Error !")
										.setMessage("No connection")
										.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}

												}).create().show();
							}

						} else {
							new AlertDialog.Builder(NewSubstitutes.this)
									.setTitle("Search Formats")
									.setMessage(
											"*F_name* *L_name*,*F_Name L_Name*,F_name L_Name etc.. ")
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}

											}).create().show();
						}
						handled = true;

					} else if (edittext.length() == 0) {

						Toast.makeText(getApplicationContext(),
								"Empty search data", Toast.LENGTH_SHORT).show();
						handled = true;
					}
				}
				return handled;
			}
		});

		session = new SessionManager(getApplicationContext());

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/*
	 * Show New Substitutes in ListView
	 */

	public void getNewSubstitutesList(
			final ArrayList<NewsubstituteBO> _newSubstitutes) {

		// getView below never calls super, so the layout passed here is not used for rows; each
		// row is inflated from new_substitute_list instead.
		ArrayAdapter<NewsubstituteBO> newSubstitutesAdapter = new ArrayAdapter<NewsubstituteBO>(
				this, R.layout.activity_new_substitutes, _newSubstitutes) {
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View row;

				// A recycled row view is reused; only its texts and click listener are replaced.
				if (null == convertView) {
					row = mInflater.inflate(R.layout.new_substitute_list, null);
				} else {
					row = convertView;
				}
				TextView substituteName = (TextView) row
						.findViewById(R.id.new_name);
				TextView newPosition = (TextView) row
						.findViewById(R.id.new_position);
				newPosition.setText(" "
						+ _newSubstitutes.get(position).getORG_POSITION());

				substituteName.setTextColor(Color.BLACK);

				substituteName
						.setText((_newSubstitutes.get(position).getFIRST_NAME())
								+ " "
								+ (_newSubstitutes.get(position).getLAST_NAME()));

				// A new listener is set on each bind and captures the current position, so a
				// recycled row opens the entry it now shows.
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// These extras use the keys that NewSubstituteDetails.onCreate reads.
						substitutesName = _newSubstitutes.get(position)
								.getFIRST_NAME()
								+ " "
								+ _newSubstitutes.get(position).getLAST_NAME();

						substitutesUserName = _newSubstitutes.get(position)
								.getSUBSTITUTE_USER_NAME();

						positionCompany = _newSubstitutes.get(position)
								.getORG_POSITION();

						phone = _newSubstitutes.get(position)
								.getPHONE_NUMBER();
						email = _newSubstitutes.get(position).getEMAIL();

						Intent i = new Intent(NewSubstitutes.this,
								NewSubstituteDetails.class);
						// Sending data to another Activity
						i.putExtra("substitutesName", substitutesName);
						i.putExtra("substitutesUserName", substitutesUserName);
						i.putExtra("positionCompany", positionCompany);

						i.putExtra("phone", phone);
						i.putExtra("email", email);

						startActivity(i);
					}
				});

				return row;
			}
		};

		// Setting the adapter replaces any earlier search result in the list.
		this.setListAdapter(newSubstitutesAdapter);

	}
	
	/**
	 * Checks the mobile and Wi-Fi networks. It returns true if either is connected.
	 */
	public final boolean isInternetOn() {

		// Connected means the mobile or Wi-Fi network is in state CONNECTED; any other state, or a
		// missing network, gives false.
		boolean connected = false;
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
	
	protected class SearchNewSubstitute extends AsyncTask<Void, Void, String> {
		/**
		 * Replaced in onPreExecute by the dialog that is actually shown.
		 */
		ProgressDialog dialog = new ProgressDialog(
				NewSubstitutes.this.getBaseContext());

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog
					.show(NewSubstitutes.this, "Loading",
							"\"Data based on the employee name\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NewSubstitutes.this);
			// The constant goes first, so a null result (an exception with no message) takes the
			// error branch instead of throwing.
			if ("success".equalsIgnoreCase(result)) {

				// The list shown is the one stored in GlobalBO, not the one returned by
				// doInBackground.
				getNewSubstitutesList(GlobalBO.getNewSubstitutes());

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
			// This stays "success" even when no data is found.
			String returnMsg = "success";

			// The trimmed text (as validated) is split at its space: "Ann Lee" gives first name
			// "Ann" and last name "Lee".
			String Name = edittext.getText().toString().trim();
			String substr = " ";
			String F_Name = Name.substring(0, Name.indexOf(substr));
			String L_Name = Name.substring(Name.indexOf(substr)
					+ substr.length());

			try {

				// The names are saved into the personalization parameters before synchronize, and
				// only after the sync is the list read through NewSubstituteBL.
				PersonalizationParameters param = SubstitutionManagerDB
						.getPersonalizationParameters();

				param.setPK_FirstName(F_Name);
				param.setPK_LastName(L_Name);
				param.save();
				SubstitutionManagerDB.synchronize();

				try {

					_newSubstitutes = _newSubstituteBL.GetNewsubstitute();
					// On a null list a toast is shown, but returnMsg stays "success", so
					// onPostExecute still lists whatever GlobalBO.getNewSubstitutes returns.
					if (_newSubstitutes != null) {
						GlobalBO.setNewSubstitutes(_newSubstitutes);
					} else {
						// A toast must be shown from the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Searched data not present in the DB",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (ExceptionInInitializerError ex) {
					// The message may be null; onPostExecute then shows the error dialog without
					// text.
					returnMsg = ex.getMessage();
				} catch (Exception e) {
					returnMsg = e.getMessage();
				}

			} catch (Exception e) {
				// The outer catch covers failures while loading, saving or synchronizing the
				// parameters.
				returnMsg = e.getMessage();
			}

			return returnMsg;
		}

	}
}

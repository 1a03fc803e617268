/*
 * Offers three actions after an assignment: a prefilled mail to the substitute, a dialer call, and
 * a return to the list. onCreate calls readExtras first, so the fields are set before the address
 * box and the click handlers use them. Subclasses change only readExtras and doneIntent, and keep
 * this flow.
 */
package com.brivatec.substitutionmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Shown after a substitute was assigned: mail the substitute the period, call them, or go back to
 * the past substitutions list.
 */
public class Email extends Activity {

	protected String email;
	protected String phone;
	protected String fromDate;
	protected String toDate;

	/**
	 * Kept as a field so the mail handler reads the address as edited at click time, not as it was
	 * received.
	 */
	private EditText emailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email);
		readExtras(getIntent());

		emailText = (EditText) findViewById(R.id.email_editbox);
		emailText.setText(email);

		Button emailButton = (Button) findViewById(R.id.email_button);
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed address is trimmed so stray spaces do not enter the mailto URI; both
				// dates go into the subject and the body.
				Intent mail = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("mailto:" + emailText.getText().toString().trim()));
				mail.putExtra(Intent.EXTRA_SUBJECT, "Substitution from " + fromDate + " to " + toDate);
				mail.putExtra(Intent.EXTRA_TEXT, "Hello,\n\nyou are assigned as my substitute from "
						+ fromDate + " to " + toDate + ".");
				startOrTell(mail);
			}
		});

		Button phoneButton = (Button) findViewById(R.id.phone_button1);
		phoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOrTell(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});

		Button doneButton = (Button) findViewById(R.id.done_button1);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(doneIntent());
				// finish removes this screen, so Back from the list does not return here.
				finish();
			}
		});
	}

	/** Keys as NewSubstituteDetails and PastSubstitutionDetails send them. */
	protected void readExtras(Intent i) {
		email = i.getStringExtra("Email");
		phone = i.getStringExtra("Phone");
		fromDate = i.getStringExtra("FromDate");
		toDate = i.getStringExtra("ToDate");
	}

	/** Back to the list, which is built anew with the assignment. */
	protected Intent doneIntent() {
		Intent i = new Intent(this, PastSubstitutionsScreen.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	/**
	 * Starting an intent that no installed app can handle throws ActivityNotFoundException; this
	 * turns it into a short toast instead of ending the activity.
	 */
	private void startOrTell(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.actionbar_activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}
}

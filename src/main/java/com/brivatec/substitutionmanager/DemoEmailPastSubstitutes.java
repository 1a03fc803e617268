package com.brivatec.substitutionmanager;

import android.content.Intent;

/** Demo twin of Email: its senders use lower-case date keys, and done returns to the demo list. */
public class DemoEmailPastSubstitutes extends Email {

	@Override
	protected void readExtras(Intent i) {
		email = i.getStringExtra("Email");
		phone = i.getStringExtra("Phone");
		fromDate = i.getStringExtra("fromDate");
		toDate = i.getStringExtra("toDate");
	}

	@Override
	protected Intent doneIntent() {
		return DemoPastSubstitutions.createIntent(this);
	}
}

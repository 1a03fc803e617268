/*
 * Home screen that sends the user to the sample-data list or to the server path. On the server
 * path it opens the list when logged in and starts the login otherwise. Its menu opens the server
 * settings at any time.
 */
package com.brivatec.substitutionmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.brivatec.global.SessionManager;

/** Launcher: the demo path on sample data, or the real path against the server. */
public class HomeScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);

		Button demoButton = (Button) findViewById(R.id.demo_button1);
		demoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeScreen.this, DemoPastSubstitutions.class));
			}
		});

		Button setupButton = (Button) findViewById(R.id.setup_button);
		setupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not logged in: checkLogin opens ServerSettingsScreen. Logged in: straight to the list.
				SessionManager session = new SessionManager(getApplicationContext());
				// A new SessionManager is made on each click, so the login state is read fresh
				// every time.
				if (session.isLoggedIn()) {
					startActivity(new Intent(HomeScreen.this, PastSubstitutionsScreen.class));
				} else {
					session.checkLogin();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_home_screen, menu);
		// Returning true lets the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_settings) {
			// Opens the server settings whatever the login state; other items fall back to the
			// platform default.
			startActivity(new Intent(this, ServerSettingsScreen.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Runs the app against an in-process mobile server started once per class. It follows the screens
 * from HomeScreen through settings, logon, the substitutions list, details, search, new substitute
 * and email, and checks both what the screens show and the substitutions the server stores. Tests
 * after the registration test reach the list through logOn. logOn fills the settings form, presses
 * activate-and-log-on and builds the list from the intent the press started. Assigning dates adds
 * substitutions on the server for the rest of the class, so checks look for specific rows or
 * compare counts taken before and after.
 */
package com.brivatec.substitutionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivatec.mobileserver.MobileServer;
import com.brivatec.mobileserver.ServerData;
import com.sybase.mobile.Application;
import com.sybase.mobile.ConnectionProperties;
import com.sybase.persistence.LoginCredentials;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import sup.brivatec.com.SubstitutionManagerDB;

/**
 * The real path against the mobile-server stand-in, from HomeScreen through the activities as the
 * app joins them. Registration is process-wide, so the registration test runs first (name order);
 * every other test logs on again through ServerSettingsScreen.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RealPathTest extends ScreenSteps {

	/**
	 * Shared by every test and helper: fill reads its ports, and assertions inspect or change its
	 * data directly.
	 */
	private static MobileServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started before any test, so fill can type the ports the server reports.
		server = MobileServer.start(0, 0);
	}

	@AfterClass
	public static void stopServer() {
		// Stopped once after the last test, since every test uses the same server.
		server.stop();
	}

	// --- jobs ---

	@Test
	public void a_registrationRefusesBadInputThenRegisters() {
		ServerSettingsScreen settings = openSettings();

		// An empty activation code is refused with a toast before any registration attempt.
		fill(settings, "mlang", "");
		press(settings);
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
		// A full form with an empty RBS port gets the same toast, so the port field is checked as
		// well as the code.
		fill(settings, "mlang", "2468");
		set(settings, R.id.RBS_port, "");
		press(settings);
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
		// Neither refusal started a screen or registered the device.
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertNotEquals(Application.REGISTRATION_STATUS_REGISTERED, Application.getInstance().getRegistrationStatus());

		// A wrong code is refused with an error dialog that mentions the activation code, and the
		// device stays unregistered with no screen started.
		fill(settings, "mlang", "1111");
		press(settings);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(error);
		assertEquals("ERROR !", shadowOf(error).getTitle().toString());
		assertTrue(shadowOf(error).getMessage().toString().contains("activation code"));
		assertNotEquals(Application.REGISTRATION_STATUS_REGISTERED, Application.getInstance().getRegistrationStatus());
		assertNull(shadowOf(settings).getNextStartedActivity());

		// With the right code, registration, connection and database creation all finish within
		// the click, and the list screen is started.
		fill(settings, "mlang", "2468");
		press(settings);
		assertEquals(Application.REGISTRATION_STATUS_REGISTERED, Application.getInstance().getRegistrationStatus());
		assertEquals(Application.CONNECTION_STATUS_CONNECTED, Application.getInstance().getConnectionStatus());
		assertTrue(SubstitutionManagerDB.databaseExists());
		assertStarted(settings, PastSubstitutionsScreen.class);
	}

	@Test
	public void b_logonListsTheUsersSubstitutions() {
		List<String> rows = rows(logOn());
		// rows joins name and dates with "|", so one contains call checks both together.
		assertTrue(rows.toString(), rows.contains("Thomas Berg|From 03/04/2024 - 03/08/2024"));
		assertTrue(rows.toString(), rows.contains("Anna Becker|From 07/15/2024 - 07/26/2024"));
		// Matched by prefix, so any row of that person starting on that date fails, whatever its
		// end date.
		for (String row : rows) {
			assertTrue(row, !row.startsWith("Jonas Wolf|From 05/13/2024")); // skrause's, not mlang's
		}
	}

	@Test
	public void c_refreshShowsServerChangeRowOpensDetailsBackLeaves() {
		PastSubstitutionsScreen list = logOn();
		// Added on the server after logon, so the row can reach the list only through the refresh.
		server.getData().addSubstitution("mlang", "lhoffmann", LocalDate.of(2024, 9, 2), LocalDate.of(2024, 9, 6));
		refresh(list);
		List<String> rows = rows(list);
		// indexOf gives -1 when the row is missing, which the next assertion reports with all rows
		// shown.
		int at = rows.indexOf("Lena Hoffmann|From 09/02/2024 - 09/06/2024");
		assertTrue(rows.toString(), at >= 0);

		ListView lv = list.getListView();
		// The click goes to the row view the adapter returns, not through the ListView, and must
		// still start the details screen.
		lv.getAdapter().getView(at, null, lv).performClick();
		Intent details = assertStarted(list, PastSubstitutionDetails.class);
		assertEquals("Lena Hoffmann", details.getStringExtra("substitutesName"));
		assertEquals("lhoffmann", details.getStringExtra("substitutesUserName"));
		assertEquals("Accountant", details.getStringExtra("positionCompany"));
		assertEquals("+49 30 5550107", details.getStringExtra("phone"));
		assertEquals("lena.hoffmann@brivatec.example", details.getStringExtra("email"));
		// Dates travel to the details screen as zero-padded MM/dd/yyyy strings, the same form the
		// rows show.
		assertEquals("09/02/2024", details.getStringExtra("fromDate"));
		assertEquals("09/06/2024", details.getStringExtra("toDate"));

		// Back leaves the app for the device home screen instead of going back along the path.
		list.onBackPressed();
		Intent home = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void d_detailsAssignNewDatesOnServerAndListOpensEmail() {
		PastSubstitutionDetails details = openPastDetails(logOn(), "Thomas Berg");
		assertEquals("From 03/04/2024 - 03/08/2024", text(details, R.id.from_to_detail_screen));
		// Server count taken first, so the refused assign can be shown to add nothing.
		int before = server.getData().substitutionsOf("mlang").size();

		// Picker months are zero-based, so from becomes 2/14/2025 and to 2/10/2025, four days
		// before it.
		pickDate(details, R.id.from_date, 2025, 1, 14);
		pickDate(details, R.id.to_date, 2025, 1, 10);
		// Taken before the refused press, so the next check shows that no new dialog appeared.
		AlertDialog shownBefore = ShadowAlertDialog.getLatestAlertDialog();
		assertAssignToast(details, "From Date should be less than To Date");
		assertEquals(shownBefore, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(before, server.getData().substitutionsOf("mlang").size());

		// to becomes 2/21/2025, a week after from, so the assign now goes through.
		pickDate(details, R.id.to_date, 2025, 1, 21);
		details.findViewById(R.id.new_date_assign).performClick();
		confirmSuccess();

		assertTrue(onServer("mlang", "tberg", LocalDate.of(2025, 2, 14), LocalDate.of(2025, 2, 21)));
		// Exactly one substitution was added for the user, so the earlier refusal stored nothing.
		assertEquals(before + 1, server.getData().substitutionsOf("mlang").size());
		Intent email = assertStarted(details, Email.class);
		assertEquals("thomas.berg@brivatec.example", email.getStringExtra("Email"));
		assertEquals("+49 30 5550102", email.getStringExtra("Phone"));
		// The email extras use unpadded m/d/yyyy dates, while the list shows the padded form.
		assertEquals("2/14/2025", email.getStringExtra("FromDate"));
		assertEquals("2/21/2025", email.getStringExtra("ToDate"));
		// A frequency of one shows the new range is listed once, not duplicated when a fresh list
		// loads.
		assertEquals(1, Collections.frequency(rows(openList()), "Thomas Berg|From 02/14/2025 - 02/21/2025"));
	}

	@Test
	public void e_searchListsMatchingEmployeesAndExplainsBadInput() {
		NewSubstitutes search = openSearch(logOn());

		// Reset first, so the empty search's toast cannot be mistaken for an earlier one.
		ShadowToast.reset();
		search(search, "");
		assertEquals("Empty search data", ShadowToast.getTextOfLatestToast());

		// A lone surname without the expected format opens the format help dialog instead of
		// searching.
		search(search, "Becker");
		assertEquals("Search Formats", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// With the "* " prefix, the search matches both employees who share that surname.
		search(search, "* Becker");
		ListAdapter found = search.getListView().getAdapter();
		assertEquals(2, found.getCount());
		List<String> names = new ArrayList<>();
		for (int i = 0; i < found.getCount(); i++) {
			names.add(text(found.getView(i, null, search.getListView()), R.id.new_name));
		}
		assertTrue(names.toString(), names.contains("Anna Becker") && names.contains("Paul Becker"));

		// A blank before the name passes the one-blank check and must search the same name.
		search(search, " Jonas Wolf");
		found = search.getListView().getAdapter();
		assertEquals(1, found.getCount());
		assertEquals("Jonas Wolf", text(found.getView(0, null, search.getListView()), R.id.new_name));
	}

	@Test
	public void f_newSubstituteAssignedOnServerListedAndEmailed() {
		NewSubstitutes search = openSearch(logOn());
		search(search, "Jonas Wolf");
		ListView lv = search.getListView();
		assertEquals(1, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).performClick();
		Intent in = assertStarted(search, NewSubstituteDetails.class);
		// Only the user name goes to the details screen as an extra, yet the screen must show the
		// full name.
		assertEquals("jwolf", in.getStringExtra("substitutesUserName"));
		NewSubstituteDetails details = Robolectric.buildActivity(NewSubstituteDetails.class, in).setup().get();
		assertEquals("Jonas Wolf", text(details, R.id.substitute_name_detail_screen));

		// Typed in the same m/d/yyyy form the picker writes, so the screen parses both alike.
		setDates(details, "3/3/2025", "3/7/2025");
		details.findViewById(R.id.new_date_assign).performClick();
		confirmSuccess();

		assertTrue(onServer("mlang", "jwolf", LocalDate.of(2025, 3, 3), LocalDate.of(2025, 3, 7)));
		Intent mailIn = assertStarted(details, Email.class);
		assertEquals("3/3/2025", mailIn.getStringExtra("FromDate"));
		assertEquals("3/7/2025", mailIn.getStringExtra("ToDate"));
		// A freshly built list shows the new substitution in padded form.
		assertTrue(rows(openList()).contains("Jonas Wolf|From 03/03/2025 - 03/07/2025"));

		// Email screen: mail and call the substitute, done goes back to the list.
		Email mail = Robolectric.buildActivity(Email.class, mailIn).setup().get();
		assertEquals("jonas.wolf@brivatec.example", text(mail, R.id.email_editbox));
		mail.findViewById(R.id.email_button).performClick();
		Intent send = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("mailto:jonas.wolf@brivatec.example", send.getDataString());
		mail.findViewById(R.id.phone_button1).performClick();
		Intent dial = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone number keeps its blanks in the tel: URI, exactly as the server stored it.
		assertEquals("tel:+49 30 5550104", dial.getDataString());
		mail.findViewById(R.id.done_button1).performClick();
		assertStarted(mail, PastSubstitutionsScreen.class);
	}

	@Test
	public void g_wrongPasswordAtSynchronizeIsRefused() {
		PastSubstitutionsScreen list = logOn();
		// Row count before the failing refresh, to show the refused sync leaves the list as it
		// was.
		int shown = list.getListView().getAdapter().getCount();
		// The sync profile has no user of its own, so it signs on with the application's credentials.
		ConnectionProperties credentials = Application.getInstance().getConnectionProperties();
		// The wrong password is set only for this refresh. finally restores the working one, so
		// later tests that log on with the same connection properties are not affected.
		credentials.setLoginCredentials(new LoginCredentials("mlang", "wrong"));
		try {
			refresh(list);
		} finally {
			credentials.setLoginCredentials(new LoginCredentials("mlang", "2468"));
		}
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ERROR !", shadowOf(error).getTitle().toString());
		String message = shadowOf(error).getMessage().toString();
		// The error text must contain 4000, and the unchanged row count shows the refused sync did
		// not clear the list.
		assertTrue(message, message.contains("4000"));
		assertEquals(shown, list.getListView().getAdapter().getCount());
	}

	@Test
	public void h_deviceWithoutMobileRadioLogsOnAndRefreshes() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network info and a connected Wi-Fi network, so logon and refresh must work
		// over Wi-Fi alone.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		PastSubstitutionsScreen list = logOn();
		// An October range unlike the one added in the refresh test, so the row found can only
		// come from this refresh.
		server.getData().addSubstitution("mlang", "lhoffmann", LocalDate.of(2024, 10, 7), LocalDate.of(2024, 10, 11));
		refresh(list);
		assertTrue(rows(list).toString(), rows(list).contains("Lena Hoffmann|From 10/07/2024 - 10/11/2024"));
	}

	@Test
	public void i_relayFarmTypedInSettingsReachesTheSyncProfile() {
		ServerSettingsScreen settings = openSettings();
		fill(settings, "mlang", "2468");
		set(settings, R.id.farm_id2, "3");
		press(settings);
		assertStarted(settings, PastSubstitutionsScreen.class);
		// The sync profile's URL suffix must end with the farm id typed in the settings, 3.
		assertEquals("/ias_relay_server/client/rs_client.dll/3",
				SubstitutionManagerDB.getSynchronizationProfile().getStreamParams().getUrl_Suffix());
	}

	// --- path steps ---

	private static ServerSettingsScreen openSettings() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// Reaches settings through the setup button, as the app does, so the intent is the one
		// HomeScreen builds.
		home.findViewById(R.id.setup_button).performClick();
		Intent next = assertStarted(home, ServerSettingsScreen.class);
		return Robolectric.buildActivity(ServerSettingsScreen.class, next).setup().get();
	}

	/** Types the connection settings with this user and code. */
	private static void fill(ServerSettingsScreen s, String user, String code) {
		set(s, R.id.sup_host_address, "localhost");
		set(s, R.id.MBS_port, "" + server.getMbsPort());
		set(s, R.id.RBS_port, "" + server.getRbsPort());
		set(s, R.id.farm_id1, "0");
		set(s, R.id.farm_id2, "0");
		set(s, R.id.domain, "default");
		set(s, R.id.sup_user_name, user);
		set(s, R.id.sup_activation_code, code);
	}

	/** Presses "activate and log on"; registration and the database steps run on the click. */
	private static void press(ServerSettingsScreen s) {
		// The click itself runs registration, so no extra looper steps are needed beyond what
		// press does.
		press(s, R.id.activate_and_log_on);
	}

	private static PastSubstitutionsScreen logOn() {
		ServerSettingsScreen settings = openSettings();
		fill(settings, "mlang", "2468");
		press(settings);
		// A null intent means logon did not start the list; the failure then carries the latest
		// dialog's message.
		Intent next = shadowOf(settings).getNextStartedActivity();
		if (next == null) {
			fail("logon failed: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		assertEquals(PastSubstitutionsScreen.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PastSubstitutionsScreen.class, next).setup().get();
	}

	private static PastSubstitutionsScreen openList() {
		// Built without an intent; used after an assign to see what a newly opened list shows.
		return Robolectric.buildActivity(PastSubstitutionsScreen.class).setup().get();
	}

	private static PastSubstitutionDetails openPastDetails(PastSubstitutionsScreen list, String name) {
		ListView lv = list.getListView();
		int at = -1;
		// Stops at the first row whose name part equals name. The "|" after the name keeps a
		// longer name with the same start from matching.
		for (int i = 0; i < lv.getAdapter().getCount() && at < 0; i++) {
			if (rows(list).get(i).startsWith(name + "|")) {
				at = i;
			}
		}
		lv.getAdapter().getView(at, null, lv).performClick();
		Intent next = assertStarted(list, PastSubstitutionDetails.class);
		return Robolectric.buildActivity(PastSubstitutionDetails.class, next).setup().get();
	}

	private static NewSubstitutes openSearch(PastSubstitutionsScreen list) {
		list.findViewById(R.id.new_substitute_button).performClick();
		Intent next = assertStarted(list, NewSubstitutes.class);
		return Robolectric.buildActivity(NewSubstitutes.class, next).setup().get();
	}

	/** Taps the refresh action of the list's action bar. */
	private static void refresh(PastSubstitutionsScreen list) {
		((ViewGroup) list.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();
		// AsyncTask bodies run inline (see ScreenSteps.setUp), but their results are posted to the
		// main looper. Idling runs them before the caller reads the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void search(NewSubstitutes screen, String text) {
		EditText box = screen.findViewById(R.id.editbox_search);
		box.setText(text);
		// Sends the search action the keyboard would send, rather than pressing a button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rows(PastSubstitutionsScreen list) {
		ListView lv = list.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Name and dates joined with "|", the form every row assertion and openPastDetails
			// match against.
			rows.add(text(row, R.id.substitute_name) + "|" + text(row, R.id.date));
		}
		return rows;
	}

	private static boolean onServer(String user, String substitute, LocalDate from, LocalDate to) {
		// Every field must match exactly: the substitute's user name and both dates.
		for (ServerData.Substitution s : server.getData().substitutionsOf(user)) {
			if (s.substitute().equals(substitute) && s.from().equals(from) && s.to().equals(to)) {
				return true;
			}
		}
		return false;
	}
}

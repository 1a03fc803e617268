/*
 * Drives the demo screens end to end under Robolectric and checks their texts, toasts, dialogs and
 * outgoing intents. Each activity is built from the intent the previous one started, as the app
 * links them. openDemoList and openDetail replay the launcher-to-list and list-to-detail hops, and
 * find looks a sample person up by name in the static ItemDetails.results list. Assigning dates
 * changes that shared list, so later reads in the same test see the new dates or the added row.
 */
package com.brivatec.substitutionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivatec.bo.ItemDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The demo path from the launcher through list, detail, new substitute and mail screen. */
@RunWith(RobolectricTestRunner.class)
public class DemoPathTest extends ScreenSteps {

	@Test
	public void demoButtonOpensListOfSamplePeople() {
		DemoPastSubstitutions list = openDemoList();
		ListAdapter adapter = ((ListView) list.findViewById(R.id.listV_main)).getAdapter();
		// A lower bound rather than an exact count, because ItemDetails.results is static and the
		// new-substitute test adds a row to it.
		assertTrue(adapter.getCount() >= 4);
		View row = adapter.getView(0, null, null);
		assertEquals("Alex Rivera", text(row, R.id.substitute_name));
		assertEquals("From 02/19/2013 - 04/03/2013", text(row, R.id.date));
		assertEquals("Robin Ellis", text(adapter.getView(3, null, null), R.id.substitute_name));
	}

	@Test
	public void rowOpensDetailOfThatPerson() {
		DemoPastSubstitutionsDetail detail = openDetail("Jamie Morgan");
		assertEquals("Jamie Morgan", text(detail, R.id.substitute_name_detail_screen));
		assertEquals("Phone:+10000000002", text(detail, R.id.phone_detail_screen));
		assertEquals("From 01/23/2013 - 02/15/2013", text(detail, R.id.from_to_detail_screen));
	}

	@Test
	public void assigningNewDatesUpdatesItemAndOpensMailScreen() {
		DemoPastSubstitutionsDetail detail = openDetail("Sam Taylor");
		// pickDate passes a zero-based month, as DatePickerDialog.updateDate takes it. So month 1
		// day 5 shows as 2/5/2013 and month 2 day 1 as 3/1/2013.
		pickDate(detail, R.id.from_date, 2013, 1, 5);
		pickDate(detail, R.id.to_date, 2013, 2, 1);
		assertEquals("2/5/2013", text(detail, R.id.from_date));
		assertEquals("3/1/2013", text(detail, R.id.to_date));

		detail.findViewById(R.id.new_date_assign).performClick();
		confirmSuccess();

		// The item now holds the range in unpadded m/d/yyyy form, unlike the padded sample dates
		// such as 02/19/2013.
		assertEquals("From 2/5/2013 - 3/1/2013", find("Sam Taylor").getDates());
		// The mail screen gets the new dates and the person's mail and phone as extras, so it
		// needs no lookup of its own.
		Intent mail = assertStarted(detail, DemoEmailPastSubstitutes.class);
		assertEquals("2/5/2013", mail.getStringExtra("fromDate"));
		assertEquals("3/1/2013", mail.getStringExtra("toDate"));
		assertEquals("sam.taylor@mail.example", mail.getStringExtra("Email"));
		assertEquals("+10000000003", mail.getStringExtra("Phone"));
	}

	@Test
	public void detailRejectsMissingUnreadableAndNonIncreasingDates() {
		DemoPastSubstitutionsDetail detail = openDetail("Robin Ellis");
		// Each refusal case yields its own toast: an empty field, unparsable text, a start after
		// the end, and a start equal to the end, which is refused too.
		assertAssignToast(detail, "", "3/1/2013", "Fill all the fields");
		assertAssignToast(detail, "soon", "3/1/2013", "Error in parsing dates");
		assertAssignToast(detail, "3/2/2013", "3/1/2013", "From Date should be less than To Date");
		assertAssignToast(detail, "3/1/2013", "3/1/2013", "From Date should be less than To Date");
		// No success dialog appeared and the item keeps its sample dates, so none of the refused
		// presses changed anything.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("From 01/10/2013 - 01/20/2013", find("Robin Ellis").getDates());
	}

	@Test
	public void newSubstituteFiltersNamesAndAssignedPersonShowsInList() {
		DemoPastSubstitutions list = openDemoList();
		list.findViewById(R.id.new_substitute).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		DemoNewSubstitute add = Robolectric.buildActivity(DemoNewSubstitute.class, next).setup().get();

		((EditText) add.findViewById(R.id.EditText01)).setText("bR");
		// Mixed-case "bR" still leaves exactly one row, so the filter ignores letter case for this
		// input.
		ListAdapter filtered = ((ListView) add.findViewById(R.id.ListView01)).getAdapter();
		assertEquals(1, filtered.getCount());
		assertEquals("Bram Tolliver", text(filtered.getView(0, null, null), R.id.new_name));

		// Taken before assigning, so the new row's index is before, whatever earlier tests added
		// to the static list.
		int before = ItemDetails.results.size();
		setDates(add, "4/1/2013", "4/9/2013");
		add.findViewById(R.id.new_date_assign).performClick();
		confirmSuccess();

		Intent mail = assertStarted(add, DemoEmailPastSubstitutes.class);
		// The mail and phone come from the chosen person's data, not from the item being edited.
		assertEquals("user@company.example", mail.getStringExtra("Email"));
		assertEquals("+15550100012", mail.getStringExtra("Phone"));
		assertEquals("4/1/2013", mail.getStringExtra("fromDate"));

		// A fresh list reached from the launcher shows the new item as its last row, at index
		// before.
		ListAdapter rows = ((ListView) openDemoList().findViewById(R.id.listV_main)).getAdapter();
		assertEquals(before + 1, rows.getCount());
		View last = rows.getView(before, null, null);
		assertEquals("Bram Tolliver", text(last, R.id.substitute_name));
		assertEquals("From 4/1/2013 - 4/9/2013", text(last, R.id.date));
	}

	@Test
	public void newSubstituteRefusesWithoutOneMatchOrValidDates() {
		// Built without an intent and with an empty search, so more than one name matches and the
		// first assign is refused with the multiple-substitutes toast.
		DemoNewSubstitute add = Robolectric.buildActivity(DemoNewSubstitute.class).setup().get();
		EditText search = add.findViewById(R.id.EditText01);
		int before = ItemDetails.results.size();

		assertAssignToast(add, "4/1/2013", "4/9/2013", "Multiple substitutes cannot process");
		// "Av" matched Avery Quinn; "Avx" matches nobody but still starts with "a".
		search.setText("Av");
		search.setText("Avx");
		assertAssignToast(add, "4/1/2013", "4/9/2013", "Searched data not available");
		// Back to a single match, so the remaining refusals come from the date checks alone.
		search.setText("Av");
		assertAssignToast(add, "", "4/9/2013", "Fill date fields");
		assertAssignToast(add, "April", "4/9/2013", "Error in parsing dates");
		assertAssignToast(add, "4/9/2013", "4/1/2013", "From Date should be less than To Date");

		// Neither a success dialog nor a new item, so no refused attempt assigned anyone.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(before, ItemDetails.results.size());
	}

	@Test
	public void mailScreenMailsCallsAndReturnsToList() {
		// Extras are set by hand in the form the detail screens pass them, so the mail screen is
		// tested apart from the path.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DemoEmailPastSubstitutes.class)
				.putExtra("fromDate", "2/5/2013").putExtra("toDate", "3/1/2013")
				.putExtra("Email", "sam.taylor@mail.example").putExtra("Phone", "+10000000003");
		DemoEmailPastSubstitutes screen = Robolectric.buildActivity(DemoEmailPastSubstitutes.class, in).setup().get();
		assertEquals("sam.taylor@mail.example", text(screen, R.id.email_editbox));

		screen.findViewById(R.id.email_button).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:sam.taylor@mail.example", mail.getDataString());
		String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
		// The subject is passed as the failure message, so a failing run shows the subject it got.
		assertTrue(subject, subject.contains("2/5/2013") && subject.contains("3/1/2013"));

		screen.findViewById(R.id.phone_button1).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+10000000003", dial.getDataString());

		screen.findViewById(R.id.done_button1).performClick();
		Intent done = assertStarted(screen, DemoPastSubstitutions.class);
		// Done restarts the list with FLAG_ACTIVITY_CLEAR_TOP and finishes the mail screen, so
		// activities above the list in the task are cleared.
		assertTrue((done.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mailScreenToastsWhenNoAppCanMail() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DemoEmailPastSubstitutes.class)
				.putExtra("Email", "sam.taylor@mail.example");
		DemoEmailPastSubstitutes screen = Robolectric.buildActivity(DemoEmailPastSubstitutes.class, in).setup().get();
		// With checkActivities(true), starting an intent that no activity resolves fails. The
		// screen must catch this, show a toast and leave no started intent.
		shadowOf(screen.getApplication()).checkActivities(true);
		screen.findViewById(R.id.email_button).performClick();
		assertEquals("No application can handle this action", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	// --- path steps ---

	private static DemoPastSubstitutions openDemoList() {
		// Each call starts again from HomeScreen, so the list built here reflects the current
		// contents of the shared list.
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.demo_button1).performClick();
		Intent next = assertStarted(home, DemoPastSubstitutions.class);
		return Robolectric.buildActivity(DemoPastSubstitutions.class, next).setup().get();
	}

	private static DemoPastSubstitutionsDetail openDetail(String name) {
		DemoPastSubstitutions list = openDemoList();
		ListView lv = list.findViewById(R.id.listV_main);
		// The item's index in ItemDetails.results is used as the row position, relying on the list
		// showing that list in its own order.
		int position = ItemDetails.results.indexOf(find(name));
		shadowOf(lv).performItemClick(position);
		Intent next = assertStarted(list, DemoPastSubstitutionsDetail.class);
		// The detail screen is told which item to show by its id in the Id extra. The default of
		// -1 makes a missing extra fail this check.
		assertEquals(find(name).getId(), next.getIntExtra("Id", -1));
		return Robolectric.buildActivity(DemoPastSubstitutionsDetail.class, next).setup().get();
	}

	/**
	 * Matches the exact name and throws AssertionError when none is found, so a wrong name fails
	 * the test instead of returning null.
	 */
	private static ItemDetails find(String name) {
		for (ItemDetails item : ItemDetails.results) {
			if (name.equals(item.getName())) {
				return item;
			}
		}
		throw new AssertionError("no item " + name);
	}

	/**
	 * Overload that types both dates first, then presses assign and checks the toast.
	 */
	private static void assertAssignToast(Activity activity, String from, String to, String toast) {
		setDates(activity, from, to);
		assertAssignToast(activity, toast);
	}
}

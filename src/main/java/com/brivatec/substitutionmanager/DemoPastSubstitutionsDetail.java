/*
 * Shows one past substitute's details, found by the "Id" extra, and lets the user pick a new
 * from/to date range to reassign them. Each date field opens its own date picker on touch. Each
 * picker has its own year, month and day fields and its own listener, and writes the chosen date
 * back as M/D/YYYY. The assign button checks that both dates are filled, parse as MM/dd/yyyy, and
 * that from is strictly before to. It then runs AssignWithNewDates, which waits about three
 * seconds behind a progress dialog. Pressing OK on the success alert updates the item's dates in
 * ItemDetails and starts the email screen with the dates, email and phone.
 */
package com.brivatec.substitutionmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.bo.ItemDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DemoPastSubstitutionsDetail extends Activity  {
	private String Date;
	TextView substitutesNameText;
	EditText toDatetext;
	EditText fromDatetext;
	private int Id;
	
	ItemDetails itemDetails;
	ImageView itemImage;
	
	private String substitutesName;
	private String positionCompany;
	private String email;
	private String phone;
	private int imageNo;
	String emailGlobal;
	String phoneGlobal;
	
	//variables for the start date and end date pickers
	private int mYear, mYear1;
	private int mMonth, mMonth1;
	private int mDay, mDay1;

	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  setContentView(R.layout.demo_past_substitute_details);
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
			@Override
			public void uncaughtException(Thread thread,
					Throwable ex) {
			  	android.os.Process.killProcess(android.os.Process.myPid()); 
				System.exit(0);
			}
			
		});
		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when the "Id" key is absent from the extras.
		this.Id = extras.getInt("Id");

			substitutesNameText = (TextView) findViewById(R.id.substitute_name_detail_screen);
			TextView positionCompanyText = (TextView) findViewById(R.id.substitute_position_detail_screen);
			TextView phoneText = (TextView) findViewById(R.id.phone_detail_screen);
			TextView emailText = (TextView) findViewById(R.id.email_detail_screen);
			TextView fromDateText = (TextView) findViewById(R.id.from_to_detail_screen);	

			itemImage = (ImageView) findViewById(R.id.list_image);
			
			// Image numbers are 1-based here: number 1 maps to index 0 (p1) and number 4 to index
			// 3 (bb5); a number outside 1 to 6 would throw ArrayIndexOutOfBoundsException.
			final Integer[] imgid={
			        R.drawable.p1,R.drawable.bb2,R.drawable.p2,R.drawable.bb5,R.drawable.bb1,R.drawable.bb4,
			};
			
			itemDetails = ItemDetails.getItemById(Id);
			itemImage.setImageResource(imgid[itemDetails.getImageNumber() - 1]);
			substitutesNameText.setText(itemDetails.getName());
			positionCompanyText.setText(itemDetails.getDesignation());
			phoneText.setText("Phone:" + itemDetails.getphone());
			emailGlobal = itemDetails.getEmail();
			phoneGlobal = itemDetails.getphone();
			emailText.setText("Email: " + itemDetails.getEmail());
			fromDateText.setText(itemDetails.getDates());
			
			fromDatetext = (EditText) findViewById(R.id.from_date);
			toDatetext = (EditText) findViewById(R.id.to_date);
			// Both pickers start at today's date; the two sets of fields are kept apart, so
			// picking one date does not move the other picker's starting value.
			Calendar c = Calendar.getInstance();
	        
	        mYear = c.get(Calendar.YEAR);
	        mYear1 = c.get(Calendar.YEAR);
	        
	        mMonth = c.get(Calendar.MONTH);
	        mMonth1 = c.get(Calendar.MONTH);
	        
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        mDay1 = c.get(Calendar.DAY_OF_MONTH);

	        fromDatetext.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Activity-managed dialogs are created once per id by onCreateDialog and
					// reused on later calls; returning false lets the EditText still handle the
					// touch itself.
					showDialog(DATE_DIALOG_ID);
					return false;
				}
			});
	        
	        toDatetext.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					DemoPastSubstitutionsDetail.this.showDialog(DATE_DIALOG_ID1);
					return false;
				}
			});
	        
	        
			Button newDateAssignButton = (Button) findViewById(R.id.new_date_assign);
			newDateAssignButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// length() counts any characters in the field, so even badly formed text
					// passes this check and is caught by the parsing below.
					if(fromDatetext.length() == 0 || toDatetext.length() == 0) {
						Toast.makeText(getApplicationContext(), "Fill all the fields", Toast.LENGTH_SHORT).show();
					}
					else {
						String endDate = toDatetext.getText().toString();
					    String startDate = fromDatetext.getText().toString();
					    // SimpleDateFormat is lenient by default, so the picker's unpadded
					    // "3/5/2013" parses, and an out-of-range value such as 13/01/2013 would
					    // roll into the next year rather than fail.
					    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					    Date start = null; 
					    Date end = null;
					    try {					 
					     start = sdf.parse(startDate);
					     end = sdf.parse(endDate);
					    } catch (ParseException e) {
					     Toast.makeText(getApplicationContext(), "Error in parsing dates", Toast.LENGTH_SHORT).show();
					     return;
					    }
					    // Equal dates are rejected: 03/05/2013 to 03/05/2013 gives compareTo 0, so
					    // the error toast is shown.
					    if(start.compareTo(end) < 0) {
							assignTask = new AssignWithNewDates();
							assignTask.execute();
					    }
					    else
					    	Toast.makeText(getApplicationContext(), "From Date should be less than To Date", Toast.LENGTH_SHORT).show();					
					}
				}
			});

	}
	
	/**
	 * Any id other than the two constants yields null, so no dialog is shown for it.
	 */
	protected Dialog onCreateDialog(int id){
		switch(id){
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		case DATE_DIALOG_ID1:
			return new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1, mDay1);
		}
		
		return null;
		
	}
	
	/**
	 * Called when the user confirms a from date; the chosen values are stored so that a reopened
	 * picker and updateDisplay agree.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}	
	};
	
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year1, int monthOfYear1,
				int dayOfMonth1) {
			mYear1 = year1;
			mMonth1 = monthOfYear1;
			mDay1 = dayOfMonth1;
			
			updateDisplay1();
		}	
	};
	
	/**
	 * For year 2013, month index 2 and day 5, this writes "3/5/2013" with no zero padding.
	 */
	private void updateDisplay(){
		fromDatetext.setText(new StringBuilder()
		// Month is 0 based so add 1
		.append(mMonth + 1).append("/")
		.append(mDay).append("/")
		.append(mYear));
	}

	private void updateDisplay1() {
		toDatetext.setText(new StringBuilder()
		// Month is 0 based so add 1
		.append(mMonth1 + 1).append("/")
		.append(mDay1).append("/")
		.append(mYear1));
	}
	
	AssignWithNewDates assignTask;

	@Override
	protected void onDestroy() {
		// Cancelling the task does not close its progress dialog, so the dialog is dismissed here
		// to avoid leaking its window.
		if (assignTask != null) {
			assignTask.cancel(true);
			if (assignTask.dialog != null && assignTask.dialog.isShowing())
				assignTask.dialog.dismiss();
		}
		super.onDestroy();
	}

	protected class AssignWithNewDates extends AsyncTask<Void, Void, String> {
		/**
		 * This first dialog is replaced in onPreExecute by the one that is actually shown.
		 */
		ProgressDialog dialog = new ProgressDialog(DemoPastSubstitutionsDetail.this.getBaseContext());

		@Override
		protected void onPreExecute() {
			this.dialog = ProgressDialog.show(DemoPastSubstitutionsDetail.this, "Operation",
					"\"Adding the substitute\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			
			// onPostExecute runs on the UI thread, so it can close the dialog and build the alert;
			// it is not called at all if the task was cancelled.
			dialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					DemoPastSubstitutionsDetail.this);
			// The match ignores case; any other result string is shown as the error alert's
			// message.
			if (result.equalsIgnoreCase("success")) {
				builder.setTitle("Success").setMessage("Substitute was added")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								// The stored range uses " - " with spaces, for example "From
								// 3/5/2013 - 3/9/2013", and it is saved through
								// ItemDetails.upDateItem before the email screen starts.
								itemDetails.setDates("From " + fromDatetext.getText().toString().trim() + " - " + toDatetext.getText().toString().trim());
								ItemDetails.upDateItem(itemDetails);
								
								Intent i = new Intent(DemoPastSubstitutionsDetail.this, DemoEmailPastSubstitutes.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// The dates are read from the fields again here, so they match
								// what was validated unless the fields changed while the alert was
								// open.
								i.putExtra("fromDate", fromDatetext.getText().toString().trim());
								i.putExtra("toDate", toDatetext.getText().toString().trim());
								i.putExtra("Email", emailGlobal);
								i.putExtra("Phone", phoneGlobal);
								startActivity(i);
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}).create().show();
			}

			else {
				builder.setTitle("ERROR !").setMessage(result)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
							}
						}).create().show();
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";
			
			try {	
						// The sleep stands in for work; if cancel(true) interrupts it, the
						// exception is only logged and "success" is still returned.
						Thread.sleep(3000);
					

			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}	
			return returnMsg;
		}
	}
	
}

/*
 * Shows a searchable list of substitutes built from fixed parallel arrays, lets the user pick a
 * from-date and a to-date with date pickers, and on the assign button checks the search and the
 * dates before running a background task. Each change to the search text rebuilds filtered
 * parallel lists and a new adapter, and records the first match's name, designation, phone and
 * email in activity fields. The background task waits, then reports success. Its OK handler builds
 * an ItemDetails from those recorded fields and the date text, passes it to ItemDetails.addItem
 * and opens DemoEmailPastSubstitutes with the dates, email and phone, so an assignment relies on a
 * search having run first.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.bo.ItemDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DemoNewSubstitute extends Activity {
	
		/**
		 * Year, month and day for the from-date picker; the month is zero-based as Calendar and
		 * DatePicker give it, and these values seed the dialog and build the from-date text.
		 */
		private int mYear;
		private int mMonth;
		private int mDay;
		/**
		 * The same three values for the to-date picker, kept apart so each dialog holds its own
		 * date.
		 */
		private int mYear1;
		private int mMonth1;
		private int mDay1;
	    
		String search,flag="";
		long startMillis;
		long endMillis;
		/**
		 * Details of the first search match, set on each text change and read by the task's
		 * success handler; Phone and Email have their "Phone: " and "Email: " prefixes removed.
		 */
		String Subname;
		String Desig;
		String Phone;
		String Email;
		/**
		 * Index into the source arrays of the last matching entry; it is offset by 5 when stored
		 * as the image number.
		 */
		int Image;
		
		ItemDetails itemDetails;
	    ListView listview;
	    EditText edittext;
	    /**
	     * text, desig, phone, email and image are parallel: index i in each describes one entry,
	     * so adding an entry means extending all five together.
	     */
	    String[] text = new String[] {"Avery Quinn", "Bram Tolliver",
				};
	    String[] desig = new String[] {"Marketing Manager", "Associate Engineer",
	    };
	    String[] phone = new String[] {"Phone: +15550100011", "Phone: +15550100012",
	    };
	    String[] email = new String[] {"Email: user@company.example", "Email: user@company.example",
	    };
	    int[] image = new int[]{
	          R.drawable.bb1,
	          R.drawable.bb4,
	        
			};
	    
	    /**
	     * Length of the raw, untrimmed search text; zero makes the assign button stop at its first
	     * check.
	     */
	    int textlength=0;
	    /**
	     * Raw lists refilled on each text change with the matching entries, kept parallel and in
	     * source-array order.
	     */
	    ArrayList text_sort = new ArrayList();
	    ArrayList image_sort= new ArrayList();
	    ArrayList desig_sort = new ArrayList();
	    ArrayList phone_sort = new ArrayList();
	    ArrayList email_sort = new ArrayList();
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_new_substitute);
        
        edittext= (EditText) findViewById(R.id.EditText01);
        
        listview=(ListView)findViewById(R.id.ListView01);
        // The full, unfiltered list is shown until text is typed.
        listview.setAdapter(new MyCustomAdapter(text,image,desig,phone,email));
        
        
        edittext.addTextChangedListener(new TextWatcher() {
        	
        	
        	                        
            public void afterTextChanged(Editable s) {
            }
 
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
 
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	// search is trimmed and lowercased for the assign button's a/b check, while the
            	// matching below uses the untrimmed text and its length.
            	search=edittext.getText().toString().trim().toLowerCase();
            	textlength = edittext.getText().length();
            	text_sort.clear();
                image_sort.clear();
                phone_sort.clear();
                email_sort.clear(); 
                desig_sort.clear();
                // Case-insensitive prefix match: typing "br" gives textlength 2, and a name
                // beginning "Br" yields subSequence(0, 2) equal to "Br", which equalsIgnoreCase
                // accepts; names shorter than the typed text are skipped so subSequence stays in
                // range.
                for (int i = 0; i < text.length; i++)
    				{
    				   if(textlength <= text[i].length())
    				   {
    				     if(edittext.getText().toString().equalsIgnoreCase((String)(text[i].subSequence(0, textlength))))
    				     {
    				    	 flag="true";
    				    	  text_sort.add(text[i]);
    				    	  image_sort.add(image[i]);
    				    	  email_sort.add(email[i]);
    				    	  phone_sort.add(phone[i]);
    				    	  desig_sort.add(desig[i]);
    				    	  // Index 0 is re-read on every match, so these fields end up holding
    				    	  // the first match, while Image is overwritten with each later
    				    	  // match's index.
    				    	  Subname=text_sort.get(0).toString();
    				    	  Desig=desig_sort.get(0).toString();
    				    	  Phone=phone_sort.get(0).toString();
    				    	  Email=email_sort.get(0).toString();
    				    	  Email = Email.replace("Email: ", "");
    	                      Phone = Phone.replace("Phone: ", "");
    				    	  Image=i;
    				    	     	        	 
    				     }
    				   }
    				}
                // A new adapter is built from the filtered lists on every keystroke.
                listview.setAdapter(new MyCustomAdapter(text_sort,image_sort,desig_sort,phone_sort,email_sort));
                listview.setClickable(false);	        	
            }
        });
		
		fromDatetext = (EditText) findViewById(R.id.from_date);
		toDatetext = (EditText) findViewById(R.id.to_date);

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Both pickers start at the current date.
		mYear = c.get(Calendar.YEAR);
		mYear1 = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mMonth1 = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);
		
		fromDatetext.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				// With managed dialogs, onCreateDialog runs on the first showDialog for an id and
				// that dialog is reused afterwards; returning false lets the EditText handle the
				// touch as usual.
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});
		
		toDatetext.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				showDialog(DATE_DIALOG_ID1);
				return false;
			}
		});
		// assign the substitute for the selected dates
		
		Button newDateAssignButton = (Button) findViewById(R.id.new_date_assign);
		newDateAssignButton.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View view) {
				
				// Checks run in order: non-empty search, a search starting with "a" or "b" that
				// has at least one match, both date fields filled, then parseable dates with from
				// strictly before to; the first failing check shows a toast and stops.
				if(textlength ==0)
				  {
					Toast.makeText(getApplicationContext(), "Multiple substitutes cannot process", Toast.LENGTH_SHORT).show(); 
				  }
				else
				{
						  	 
				 boolean startsWithA = search.startsWith("a");
				 boolean startsWithB = search.startsWith("b");
				  
				  if((startsWithA !=true && startsWithB !=true) || text_sort.isEmpty())
				  {
					Toast.makeText(getApplicationContext(), "Searched data not available", Toast.LENGTH_SHORT).show();
				  }
				  else
				  {
						if(fromDatetext.length() ==0 || toDatetext.length() ==0)
							Toast.makeText(getApplicationContext(), "Fill date fields", Toast.LENGTH_SHORT).show();
						else
						{
							if(listview != null)
							{
								String endDate = toDatetext.getText().toString(); 
								String startDate = fromDatetext.getText().toString();
								
								// The pickers write month/day/year without zero padding, e.g.
								// month index 2 and day 5 give "3/5/" plus the year;
								// SimpleDateFormat parsing accepts the shorter numbers against MM
								// and dd.
								SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
								Date start = null;
								Date end = null;
								
								try
								{
								  start = sdf.parse(startDate);
								  end = sdf.parse(endDate);
								}
								catch (ParseException e)
								{
								 Toast.makeText(getApplicationContext(), "Error in parsing dates", Toast.LENGTH_SHORT).show();
								 return;
								}
								// compareTo must be negative, so identical from and to dates are
								// rejected as well as reversed ones.
								if(start.compareTo(end)<0)
								 {
									// A fresh task is needed per press because an AsyncTask can
									// execute only once; keeping it in a field lets onDestroy
									// cancel it.
									assignTask = new AssignWithNewDates();
									assignTask.execute();	    
								 }
								else
								{
									Toast.makeText(getApplicationContext(), "From Date should be less than To Date", Toast.LENGTH_SHORT).show();
								}
							}
						}
				  }	
				}
			}
			});
		
		
    }
    
   
   
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			// mDateSetListener writes back to the from fields and mDateSetListener1 to the to
			// fields.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case DATE_DIALOG_ID1:
			dialog = new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1,
					mDay1);
			break;

		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			updateDisplay1();
		}
	};
	private void updateDisplay() {
		// Adding one to the zero-based month index gives the calendar month; this text is what the
		// assign button later parses.
		fromDatetext
				.setText(new StringBuilder()
				// month is 0 based, add 1
				.append(mMonth + 1).append("/").append(mDay).append("/")
				.append(mYear));
	}

	private void updateDisplay1() {
		toDatetext
				.setText(new StringBuilder()
				// month is 0 based, add 1
				.append(mMonth1 + 1).append("/").append(mDay1).append("/")
				.append(mYear1));
	}
    
   
	
   
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	
	EditText fromDatetext, toDatetext;
	AssignWithNewDates assignTask;

	@Override
	protected void onDestroy() {
		// Cancels the running task and dismisses its progress dialog so it is not left attached to
		// the window of a destroyed activity.
		if (assignTask != null) {
			assignTask.cancel(true);
			if (assignTask.dialog != null && assignTask.dialog.isShowing())
				assignTask.dialog.dismiss();
		}
		super.onDestroy();
	}
    /**
     * Runs the assignment off the UI thread behind a progress dialog; the result string "success"
     * (any case) selects the success dialog, and anything else is shown as the error message.
     */
    protected class AssignWithNewDates extends AsyncTask<Void, Void, String> {

		/**
		 * Replaced in onPreExecute by the dialog that is actually shown, which is bound to the
		 * activity.
		 */
		ProgressDialog dialog = new ProgressDialog(getBaseContext());

		@Override
		protected void onPreExecute() {

			dialog = ProgressDialog.show(DemoNewSubstitute.this, "Loading",
					"\"Update in progress\"", true);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			AlertDialog.Builder alert = null;

			alert = new AlertDialog.Builder(DemoNewSubstitute.this);

			if (result.equalsIgnoreCase("success")) {
				alert.setTitle("Success")
						.setMessage("New substitute was added")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										
										// The record is built from fields captured during the last
										// search plus the current date text, not from the list row
										// on screen.
										itemDetails = new ItemDetails();
										itemDetails.setDates("From " + fromDatetext.getText().toString().trim() + " - " + toDatetext.getText().toString().trim());
										itemDetails.setName(Subname);
										itemDetails.setDesignation(Desig);
										itemDetails.setEmail(Email);
										itemDetails.setImageNumber(Image+5);
										itemDetails.setphone(Phone);
										ItemDetails.addItem(itemDetails);
										
										
										Intent i = new Intent(DemoNewSubstitute.this,
												DemoEmailPastSubstitutes.class);	
										i.putExtra("fromDate", fromDatetext.getText().toString().trim());
										i.putExtra("toDate", toDatetext.getText().toString().trim());
										i.putExtra("Email", Email);
										i.putExtra("Phone",Phone);
										// With CLEAR_TOP, if DemoEmailPastSubstitutes is already
										// in the task, the activities above it are finished and it
										// is brought forward.
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {

									}
								}).create().show();

			} else {
				alert.setTitle("ERROR !")
						.setMessage(result)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										
									}
								}).create().show();

			}
		}

		@Override
		protected String doInBackground(Void... params) {

			// Backend goes here

			String returnMsg = "success";
			try {
				
				// Waits three seconds, then returns "success"; if cancel(true) interrupts the
				// sleep, the catch still returns, but AsyncTask then calls onCancelled instead of
				// onPostExecute.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return returnMsg;
		}

	}
    
    /**
     * Adapter over five parallel arrays; getCount comes from the names array, so the other arrays
     * must be at least as long.
     */
    class MyCustomAdapter extends BaseAdapter {

    	String[] data_text;
		String[] desig_text;
		String[] phone_text;
		String[] email_text;
        int[] data_image;

        MyCustomAdapter() {
        	
        }
        
        /**
         * Keeps references to the given arrays as they are.
         */
        MyCustomAdapter( String[] text, int[] image, String[] desig,String[] phone, String[] email) {
      data_text=text;
      data_image=image;
      desig_text=desig;
      phone_text=phone;
      email_text=email;
        }
        /**
         * Copies the filtered lists into arrays, unboxing the image IDs; the loop runs over
         * text.size(), so all five lists need that many items, which the search listener ensures
         * by adding to all five together.
         */
        MyCustomAdapter( ArrayList text, ArrayList image, ArrayList desig,ArrayList phone, ArrayList email) {
            
            data_text = new String[text.size()];
            data_image = new int[image.size()];
            
            desig_text = new String[desig.size()];
            phone_text = new String[phone.size()];
            email_text = new String[email.size()];
            
            for(int i=0;i<text.size();i++)//Iterate the Name object array
            {
            	data_text[i]=(String) text.get(i);
            	data_image[i]=(Integer) image.get(i);
            	desig_text[i]=(String) desig.get(i);
            	phone_text[i]=(String) phone.get(i);
            	email_text[i]=(String) email.get(i);
            }
              }
        
		@Override
        public int getCount() {
            return data_text.length;
        }

        @Override
        public String getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row for each call and fills it from the arrays at that position.
            View row = getLayoutInflater().inflate(R.layout.demo_new_susbstitute_list, parent, false);
            TextView textview = (TextView)row.findViewById(R.id.new_name);
            TextView textposition = (TextView)row.findViewById(R.id.new_position);
            TextView textphone = (TextView)row.findViewById(R.id.new_phone);
            TextView textemail = (TextView)row.findViewById(R.id.new_email);
            ImageView imageview = (ImageView)row.findViewById(R.id.ImageView01);
            textview.setText(data_text[position]);
            textposition.setText(desig_text[position]);
            textphone.setText(phone_text[position]);
            textemail.setText(email_text[position]);
            imageview.setImageResource(data_image[position]);
            return row;
           
        }
        

    }
	
}

/*
 * Lists past substitutes from the shared ItemDetails.results list and sends the user to other
 * screens. onCreate installs a process-wide crash handler, then wires three things: the
 * new-substitute button, a refresh action on the action bar, and the list itself. Tapping a row
 * passes that item's id to the detail screen under the "Id" extra. The refresh action runs a
 * getRegister task, which only shows a blocking progress dialog for about three seconds. onDestroy
 * cancels that task and closes its dialog, so the dialog does not outlive the screen.
 */
package com.brivatec.substitutionmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brivatec.bo.ItemDetails;
import com.brivatec.global.SessionManager;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

public class DemoPastSubstitutions extends Activity{
	
	private String Date;
	private String Name;
	
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.demo_past_substitutions);
      new SessionManager(getApplicationContext());
      // Any uncaught exception on any thread now ends the whole process at once instead of showing
      // the system crash dialog; the handler is global to the app, not only to this screen.
      Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
			@Override
			public void uncaughtException(Thread thread,
					Throwable ex) {
			  	android.os.Process.killProcess(android.os.Process.myPid()); 
				System.exit(0);
			}
			
		});
     
      Button newSubstitute = (Button) findViewById(R.id.new_substitute);
	  newSubstitute.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    Intent i = new Intent(DemoPastSubstitutions.this, DemoNewSubstitute.class);
		    startActivity(i);
		}
	});
	  
	  
	  ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
	  actionBar.setTitle(getString(R.string.past_substitutes));
	  
	  actionBar.addAction(new ActionBar.Action() {
		//For refresh button
		@Override
		public void performAction(View view) {
			
			// A new task is built on each tap because an AsyncTask can be executed only once; the
			// field keeps the latest one so onDestroy can cancel it.
			registerTask = new getRegister();
			registerTask.execute();
		}


		@Override
		public int getDrawable() {

			return R.drawable.ref;

		}

	});
	
	// The adapter reads the shared static list directly, so rows reflect whatever
	// ItemDetails.results holds when this screen is created.
	ArrayList<ItemDetails> image_details = ItemDetails.results;
	 
	final ListView lv1 = (ListView) findViewById(R.id.listV_main);
    lv1.invalidateViews();

	  lv1.setAdapter(new ItemListBaseAdapter(this, image_details));
	 
	  lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   @Override
	   public void onItemClick(AdapterView<?> parent, View v,
	     int position, long id) {
	       // The item's id, not its list position, is sent, so the detail screen can look the item
	       // up with ItemDetails.getItemById.
	       ItemDetails obj_itemDetails = (ItemDetails) lv1.getItemAtPosition(position);
	       Intent i = new Intent(DemoPastSubstitutions.this, DemoPastSubstitutionsDetail.class);
	       i.putExtra("Id", obj_itemDetails.getId());
	       startActivity(i);
	   }  
	  });
    }

    
    /* Create the Search Items (ItemDetails.results starts with them) */
	public static ArrayList<ItemDetails> GetSearchResults() {
		// Each call returns a new list of four entries with image numbers 1 to 4, which the detail
		// screen turns into indexes 0 to 3 of its image table.
		ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();
	
		ItemDetails item_details = new ItemDetails();
		item_details.setName("Alex Rivera");
		item_details.setDates("From 02/19/2013 - 04/03/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000001");
		item_details.setEmail("alex.rivera@mail.example");
		item_details.setImageNumber(1);
		results.add(item_details);

		item_details = new ItemDetails();
		item_details.setName("Jamie Morgan");
		item_details.setDates("From 01/23/2013 - 02/15/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000002");
		item_details.setEmail("jamie.morgan@mail.example");
		item_details.setImageNumber(2); 
		results.add(item_details);

		item_details = new ItemDetails();
		item_details.setName("Sam Taylor");
		item_details.setDates("From 01/01/2013 - 01/02/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000003");
		item_details.setEmail("sam.taylor@mail.example");
		item_details.setImageNumber(3); 
		results.add(item_details);
		
		item_details = new ItemDetails();
		item_details.setName("Robin Ellis");
		item_details.setDates("From 01/10/2013 - 01/20/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+10000000004");
		item_details.setEmail("robin.ellis@mail.example");
		item_details.setImageNumber(4); 
		results.add(item_details);
	
	
		return results;
	}

	public static Intent createIntent(Context context) {
	     // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of this screen is brought forward
	     // and the activities above it are closed, instead of a second copy being stacked.
	     Intent i = new Intent(context, DemoPastSubstitutions.class);
	     i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     return i;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Only request code 1 with RESULT_OK is handled; Date then becomes, for example, "From
	  // 01/02/2013-01/05/2013", joined by a bare hyphen.
	  if(requestCode == 1) {
	   if(resultCode == RESULT_OK) {
	    String Fdate = data.getStringExtra("fromDate");
	    String Tdate = data.getStringExtra("toDate");
	    Date = "From " + Fdate + "-" + Tdate;
	    Name = data.getStringExtra("Name");
	   } 
	  }
	 }

	getRegister registerTask;

	@Override
	protected void onDestroy() {
		// Cancelling alone does not close the dialog, and a dialog still showing after its
		// activity is destroyed leaks its window.
		if (registerTask != null) {
			registerTask.cancel(true);
			if (registerTask.dialog != null && registerTask.dialog.isShowing())
				registerTask.dialog.dismiss();
		}
		super.onDestroy();
	}

	protected class getRegister extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;

		public getRegister() {
			this.dialog = new ProgressDialog(getBaseContext());
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog built in the constructor is replaced here, so the one dismissed in
			// onPostExecute is this shown, indeterminate dialog tied to the activity.
			this.dialog = ProgressDialog.show(DemoPastSubstitutions.this, "Synchonizing",
					"\"Updating data\"", true);
		}
		@Override
		protected String doInBackground(Void... params) {
			String returnMsg = "success";

			try {
				// The sleep stands in for work; an interrupt such as cancel(true) sends is only
				// logged, and the task still returns "success".
				Thread.sleep(3000);

			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			
			return returnMsg;
		}
	}
	
 
}

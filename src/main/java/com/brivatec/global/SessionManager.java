package com.brivatec.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brivatec.bo.ItemDetails;
import com.brivatec.substitutionmanager.HomeScreen;
import com.brivatec.substitutionmanager.ServerSettingsScreen;

import java.util.ArrayList;
import java.util.HashMap;

public class SessionManager
{
	// Shared Preferences
	SharedPreferences pref;
	
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	
	// Context
	Context _context;
	
	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	// Sharedpref file name
	private static final String PREF_NAME = "AndroidHivePref";
	
	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";
	
	// Host name (make variable public to access from outside)
	public static final String HOST_NAME = "host";
	
	// Port (make variable public to access from outside)
	public static final String PORT = "port";
	
	public static final String DOMAIN = "domain";
	
	// User name (make variable public to access from outside)
	public static final String USER_NAME = "user_name";
	
	// Password (make variable public to access from outside)
	public static final String PASSWORD = "act_code";
	
	// Constructor
	public SessionManager(Context context)
	{
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}
	
	/**
	 * Create login session
	 * */
	public void createLoginSession(String host, int port, String domain,
			String user_name, String act_code)
	{
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);
		
		// Storing host in pref
		editor.putString(HOST_NAME, host);
		
		// Storing port in pref
		editor.putInt(PORT, port);
		
		editor.putString(DOMAIN, domain);
		
		editor.putString(USER_NAME, user_name);
		editor.putString(PASSWORD, act_code);
		
		// commit changes
		editor.commit();
	}
	
	/**
	 * Check login method will check user login status If false it will redirect
	 * user to the server settings page Else won't do anything
	 * */
	public void checkLogin()
	{
		// Check login status
		if (!this.isLoggedIn())
		{
			// user is not logged in redirect him to the server settings screen
			Intent i = new Intent(_context, ServerSettingsScreen.class);
			
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Add new Flag to start new Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Starting the server settings screen
			_context.startActivity(i);
		}
		
	}
	
	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails()
	{
		HashMap<String, String> user = new HashMap<String, String>();
		// host
		user.put(HOST_NAME, pref.getString(HOST_NAME, null));
		
		// port
		user.put(PORT, "" + pref.getInt(PORT, 0));
		
		user.put(DOMAIN, pref.getString(DOMAIN, null));
		
		user.put(USER_NAME, pref.getString(USER_NAME, null));
		
		user.put(PASSWORD, pref.getString(PASSWORD, null));
		
		// return user
		return user;
	}
	
	/**
	 * Clear session details
	 * */
	public void logoutUser()
	{
		// Clearing all data from Shared Preferences
		editor.clear();
		editor.commit();
		
		// After logout redirect user to the home screen
		Intent i = new Intent(_context, HomeScreen.class);
		
		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Add new Flag to start new Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Starting the home screen
		_context.startActivity(i);
	}
	
	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn()
	{
		return pref.getBoolean(IS_LOGIN, false);
	}
	
	
	
	
	//SAMPLE DATA CREATION
	
	public ArrayList<ItemDetails> GetSearchResults()
	{
		ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();
		
		ItemDetails item_details = new ItemDetails();
		item_details.setName("Olive Marsh");
		item_details.setDates("From 02/19/2013 - " + "04/03/2013");
		item_details.setDesignation("Manager");
		item_details.setphone("+15550100001");
		item_details.setEmail("olive.marsh@company.example");
		item_details.setImageNumber(1);
		results.add(item_details);
		
		ItemDetails item_details1 = new ItemDetails();
		item_details1.setName("Nora Finch");
		item_details1.setDates("From 01/23/2013 - " + "02/15/2013");
		item_details1.setDesignation("Manager");
		item_details1.setphone("+15550100002");
		item_details1.setEmail("nora.finch@company.example");
		item_details1.setImageNumber(2);
		results.add(item_details1);
		
		ItemDetails item_details2 = new ItemDetails();
		item_details2.setName("Hugo Lane");
		item_details2.setDates("From 01/01/2013 - " + "01/02/2013");
		item_details2.setDesignation("Manager");
		item_details2.setphone("+15550100003");
		item_details2.setEmail("hugo.lane@company.example");
		item_details2.setImageNumber(3);
		results.add(item_details2);
		
		ItemDetails item_details3 = new ItemDetails();
		item_details3.setName("Ivy Stone");
		item_details3.setDates("From 01/10/2013 - " + "01/20/2013");
		item_details3.setDesignation("Manager");
		item_details3.setphone("+15550100004");
		item_details3.setEmail("ivy.stone@company.example");
		item_details3.setImageNumber(4);
		results.add(item_details3);

		return results;
	}
}

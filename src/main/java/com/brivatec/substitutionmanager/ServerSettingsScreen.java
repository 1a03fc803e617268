/*
 * Collects Unwired Server connection settings from a form, checks them, and registers or
 * reconnects the device before preparing the local SubstitutionManagerDB. A button click copies
 * the two farm IDs into static strings, rebuilds the relay URL suffix, requires the six other
 * fields to be non-empty, checks for a network, sets up the shared Application singleton once and
 * starts getRegister. getRegister connects in the background, then creates or opens the database,
 * saves the sync profile, subscribes, synchronizes and caches past substitutions in GlobalBO.
 * Success stores the settings in the session and opens PastSubstitutionsScreen, and any failure
 * message appears in an alert. The screen's views and farm values sit in static fields that the
 * listener and the task read.
 */
package com.brivatec.substitutionmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.PastSubstitutionsBO;
import com.brivatec.businesslayer.PastSubstitutesBL;
import com.brivatec.global.SessionManager;
import com.sybase.collections.StringList;
import com.sybase.collections.StringProperties;
import com.sybase.mobile.Application;
import com.sybase.mobile.ApplicationCallback;
import com.sybase.mobile.ConnectionProperties;
import com.sybase.persistence.ConnectionProfile;
import com.sybase.persistence.LoginCredentials;
import com.sybase.persistence.SynchronizationGroup;

import java.util.ArrayList;

import sup.brivatec.com.PersonalizationParameters;
import sup.brivatec.com.SubstitutionManagerDB;

public class ServerSettingsScreen extends Activity implements ApplicationCallback {
    /**
     * Static view references point at the views of the most recently created instance, and both
     * the click listener and getRegister read them from there.
     */
    private static EditText MBSport;
    private static EditText RBSport;
    private static EditText SUPPassword;
    private static EditText SUPUserName;
    private static EditText domain;
    private static EditText supHostAddress;
    Application app;
    ProgressDialog dialog;
    private PastSubstitutesBL _pastSubstitutesBL;
    private ArrayList<PastSubstitutionsBO> _pastSubstitutions;
    SessionManager session;
    private static EditText RBS_FARMEditbox = null;
    private static EditText MBS_FARMEditBox = null;
    private static String RBS_FARM = "0";
    private static String MBS_FARM = "0";
    /**
     * Built once at class load from the default RBS_FARM "0", giving a suffix ending in "/0"; each
     * button click rebuilds it from the entered farm ID.
     */
    private static String SYNC_NETSTREAMPARAMS = "url_suffix=/ias_relay_server/client/rs_client.dll/" + RBS_FARM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_settings);
        // Any uncaught exception terminates the whole process
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        // The two farm ID fields are optional: an empty one gives an empty farm string, so the
        // suffix then ends in a bare "/".
        RBS_FARMEditbox = (EditText) findViewById(R.id.farm_id2);
        MBS_FARMEditBox = (EditText) findViewById(R.id.farm_id1);
        this.session = new SessionManager(getApplicationContext());
        supHostAddress = (EditText) findViewById(R.id.sup_host_address);
        MBSport = (EditText) findViewById(R.id.MBS_port);
        RBSport = (EditText) findViewById(R.id.RBS_port);
        domain = (EditText) findViewById(R.id.domain);
        SUPUserName = (EditText) findViewById(R.id.sup_user_name);
        SUPPassword = (EditText) findViewById(R.id.sup_activation_code);
        this._pastSubstitutesBL = new PastSubstitutesBL(getApplicationContext());
        Button activateLogonButton = (Button) findViewById(R.id.activate_and_log_on);
        activateLogonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerSettingsScreen.RBS_FARM = ServerSettingsScreen.RBS_FARMEditbox.getText().toString().trim();
                ServerSettingsScreen.MBS_FARM = ServerSettingsScreen.MBS_FARMEditBox.getText().toString().trim();
                ServerSettingsScreen.SYNC_NETSTREAMPARAMS = "url_suffix=/ias_relay_server/client/rs_client.dll/" + ServerSettingsScreen.RBS_FARM;
                // Only host, both ports and domain, user name and password are required; the farm
                // IDs are already read above whether or not these pass.
                if (ServerSettingsScreen.supHostAddress.getText().length() == 0 || ServerSettingsScreen.MBSport.getText().length() == 0 || ServerSettingsScreen.RBSport.getText().length() == 0 || ServerSettingsScreen.domain.getText().length() == 0 || ServerSettingsScreen.SUPUserName.getText().length() == 0 || ServerSettingsScreen.SUPPassword.getText().length() == 0) {
                    Toast.makeText(ServerSettingsScreen.this.getBaseContext(), "Please fill all the fields", Toast.LENGTH_SHORT).show();
                } else if (ServerSettingsScreen.this.isInternetOn()) {
                    try {
                        ServerSettingsScreen.this.app = Application.getInstance();
                        // The singleton is configured only while it has no identifier, so later
                        // clicks reuse it with the callback and context set by the activity that
                        // configured it first.
                        if (ServerSettingsScreen.this.app.getApplicationIdentifier() == null) {
                            ServerSettingsScreen.this.app = Application.getInstance();
                            ServerSettingsScreen.this.app.setApplicationIdentifier("SubstitutionManager");
                            ServerSettingsScreen.this.app.setApplicationCallback(ServerSettingsScreen.this);
                            ServerSettingsScreen.this.app.setApplicationContext(ServerSettingsScreen.this);
                        }
                        // The task reads the text fields again in the background, so edits made
                        // while it runs can change what gets used.
                        new getRegister().execute(new Void[0]);
                    } catch (Exception e) {
                        Toast.makeText(ServerSettingsScreen.this.getBaseContext(), "ERROR-->" + e, Toast.LENGTH_SHORT).show();
                    } catch (ExceptionInInitializerError e2) {
                        Toast.makeText(ServerSettingsScreen.this.getBaseContext(), "ERROR-->" + e2, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(ServerSettingsScreen.this).setTitle("Error !").setMessage("No connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED; null network info,
     * connecting states and every other combination leave the result false.
     */
    public final boolean isInternetOn() {
        boolean isConnected = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            isConnected = true;
        } else if (mobile != null && mobile.getState() != NetworkInfo.State.DISCONNECTED && wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED) {
        }
        return isConnected;
    }

    @Override
    public void onApplicationSettingsChanged(StringList arg0) {
    }

    @Override
    public void onConnectionStatusChanged(int arg0, int arg1, String arg2) {
    }

    @Override
    public void onDeviceConditionChanged(int arg0) {
    }

    @Override
    public void onHttpCommunicationError(int arg0, String arg1, StringProperties arg2) {
    }

    /**
     * The other callbacks ignore their events, and this one only logs, so registration progress is
     * not shown in the UI.
     */
    @Override
    public void onRegistrationStatusChanged(int status, int code, String msg) {
        System.out.println("Registration Done");
    }

    public class getRegister extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;

        public getRegister() {
            // onPreExecute replaces this dialog with the one from ProgressDialog.show, so this
            // instance is never displayed.
            this.dialog = new ProgressDialog(ServerSettingsScreen.this.getBaseContext());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            this.dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(ServerSettingsScreen.this);
            // A null result, which happens when a caught exception has no message, fails this test
            // and is shown as the alert message.
            if ("success".equalsIgnoreCase(result)) {
                // This parse cannot fail here because doInBackground already parsed the same MBS
                // port on the success path; the session stores the MBS port, not the RBS port.
                ServerSettingsScreen.this.session.createLoginSession(ServerSettingsScreen.supHostAddress.getText().toString().trim(), Integer.parseInt(ServerSettingsScreen.MBSport.getText().toString().trim()), ServerSettingsScreen.domain.getText().toString().trim(), ServerSettingsScreen.SUPUserName.getText().toString().trim(), ServerSettingsScreen.SUPPassword.getText().toString().trim());
                Intent go = new Intent(ServerSettingsScreen.this, PastSubstitutionsScreen.class);
                ServerSettingsScreen.this.startActivity(go);
                return;
            }
            AlertDialog alertDialog = builder.setTitle("ERROR !").setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
            alertDialog.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground and is indeterminate, so it stays up
            // until onPostExecute dismisses it.
            this.dialog = ProgressDialog.show(ServerSettingsScreen.this, "Connecting", "\"Device with Unwired Server\"", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String returnMsg = "success";
            try {
                ConnectionProperties connProps = ServerSettingsScreen.this.app.getConnectionProperties();
                // The messaging connection uses the MBS farm and port, while the sync profile
                // below uses the RBS port and the RBS farm in its URL suffix.
                connProps.setFarmId(ServerSettingsScreen.MBS_FARM);
                connProps.setServerName(ServerSettingsScreen.supHostAddress.getText().toString().trim());
                connProps.setPortNumber(Integer.parseInt(ServerSettingsScreen.MBSport.getText().toString().trim()));
                // The database must be bound to the configured Application before the database
                // calls in the second phase.
                SubstitutionManagerDB.setApplication(ServerSettingsScreen.this.app);
                LoginCredentials loginCredentials = new LoginCredentials(ServerSettingsScreen.SUPUserName.getText().toString().trim(), ServerSettingsScreen.SUPPassword.getText().toString().trim());
                connProps.setLoginCredentials(loginCredentials);
                // An unregistered device registers and an already registered one only starts a
                // connection, both with the same 600 timeout; a thrown exception's message becomes
                // the result and skips all database work.
                if (ServerSettingsScreen.this.app.getRegistrationStatus() != Application.REGISTRATION_STATUS_REGISTERED) {
                    ServerSettingsScreen.this.app.registerApplication(600);
                } else {
                    ServerSettingsScreen.this.app.startConnection(600);
                }
            } catch (Exception ex) {
                returnMsg = ex.getMessage();
            }
            // returnMsg is still the same "success" literal object unless an exception replaced
            // it, so this reference comparison is true exactly when the first phase raised
            // nothing.
            if (returnMsg == "success") {
                try {
                    // The first run creates the local database and later runs open the existing
                    // one, so the profile and parameters below are saved either way.
                    if (!SubstitutionManagerDB.databaseExists()) {
                        SubstitutionManagerDB.createDatabase();
                        Log.d("Database 2", "Value is" + SubstitutionManagerDB.databaseExists());
                    } else {
                        SubstitutionManagerDB.openConnection();
                    }
                    ConnectionProfile connectionProfile = SubstitutionManagerDB.getSynchronizationProfile();
                    // For example, RBS farm "0" gives
                    // url_suffix=/ias_relay_server/client/rs_client.dll/0 as the stream
                    // parameters, sent over http to the RBS port.
                    connectionProfile.setNetworkStreamParams(ServerSettingsScreen.SYNC_NETSTREAMPARAMS);
                    connectionProfile.setServerName(ServerSettingsScreen.supHostAddress.getText().toString().trim());
                    connectionProfile.setPortNumber(Integer.parseInt(ServerSettingsScreen.RBSport.getText().toString().trim()));
                    connectionProfile.setNetworkProtocol("http");
                    connectionProfile.setAsyncReplay(true);
                    connectionProfile.setDomainName(ServerSettingsScreen.domain.getText().toString().trim());
                    connectionProfile.save();
                    // The user name is saved as a personalization key before subscribing, so the
                    // subscription carries it.
                    PersonalizationParameters param = SubstitutionManagerDB.getPersonalizationParameters();
                    param.setPK_Username(ServerSettingsScreen.SUPUserName.getText().toString().trim());
                    param.save();
                    Log.d("Subscribe", "Start");
                    SubstitutionManagerDB.subscribe();
                    Log.d("Subscribe", "End");
                    // Queued local changes are sent before any synchronize call.
                    SubstitutionManagerDB.submitPendingOperations();
                    // For a domain group not yet synchronized, the change log is off during an
                    // initial sync, SIS is enabled on the group and a second sync follows; an
                    // already synchronized group skips all of this.
                    if (!SubstitutionManagerDB.isSynchronized(ServerSettingsScreen.domain.getText().toString().trim())) {
                        SubstitutionManagerDB.disableChangeLog();
                        SubstitutionManagerDB.synchronize();
                        SynchronizationGroup sg = SubstitutionManagerDB.getSynchronizationGroup(ServerSettingsScreen.domain.getText().toString().trim());
                        sg.setEnableSIS(true);
                        sg.save();
                        SubstitutionManagerDB.synchronize();
                    }
                    // The change log is turned back on on both paths.
                    SubstitutionManagerDB.enableChangeLog();
                    try {
                        // The loaded list is kept on this activity and also published to GlobalBO,
                        // where the screen opened next can read it.
                        ServerSettingsScreen.this._pastSubstitutions = ServerSettingsScreen.this._pastSubstitutesBL.GetPastSubstitutions();
                        GlobalBO.setPastSubstitutes(ServerSettingsScreen.this._pastSubstitutions);
                    } catch (ExceptionInInitializerError ex2) {
                        // A failure here replaces "success", so the user sees an alert and stays
                        // on this screen even though connection and sync finished.
                        returnMsg = ex2.getMessage();
                    } catch (Exception ex3) {
                        returnMsg = ex3.getMessage();
                    }
                } catch (Exception ex4) {
                    returnMsg = ex4.getMessage();
                }
            }
            return returnMsg;
        }
    }
}

/*
 * Sends SQL trace messages to the Android log and appends them to a file named by the connection
 * profile, with a timestamp and the current thread's name. Every public logging method checks
 * getEnabled first, which needs the application to be registered and the profile's enableTrace
 * flag to be set. logIndent also needs withPayload. writeTrace is synchronized, so concurrent
 * appends and the size-based rollover to a single backup file do not interleave.
 */
package com.sybase.afx.ulj;

import android.util.Log;

import com.sybase.afx.util.DateTimeUtil;
import com.sybase.mobile.Application;
import com.sybase.persistence.ConnectionProfile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class SqlTrace {
   public static boolean ENABLED = false;

   public static void log(ConnectionProfile profile, String msg) {
      if (getEnabled(profile)) {
         Log.d("SQL TRACE", msg);
         writeTrace(profile, "SQL TRACE: " + msg);
      }

   }

   public static void error(ConnectionProfile profile, String msg, Throwable e) {
      if (getEnabled(profile)) {
         Log.e("SQL TRACE", msg, e);
         StringWriter sw = new StringWriter();
         PrintWriter pw = new PrintWriter(sw);
         if (e != null) {
            e.printStackTrace(pw);
         }

         // Puts the stack trace on its own line below the message. An empty message lets the trace
         // follow the prefix directly.
         if (!msg.equals("")) {
            msg = msg + "\n";
         }

         writeTrace(profile, "SQL TRACE: " + msg + sw.toString());
      }

   }

   public static void logIndent(ConnectionProfile profile, String msg) {
      if (getEnabled(profile) && profile != null && profile.getBoolean("withPayload", false)) {
         Log.d("SQL TRACE", "     " + msg);
         writeTrace(profile, "SQL TRACE:     " + msg);
      }

   }

   private static synchronized void writeTrace(ConnectionProfile profile, String msg) {
      if (profile != null) {
         try {
            String traceFileName = profile.getProperty("traceFile");
            File traceFile = new File(traceFileName);
            long fileSize = 0L;
            if (traceFile.exists()) {
               fileSize = traceFile.length();
            }

            // Roll the trace file over to a single backup once it exceeds the configured size
            int max = profile.getInt("maxTraceFileSize", 0);
            // maxTraceFileSize defaults to 0, so without that setting any non-empty file is rolled
            // over before each write. For example, with max 0 and a 10-byte file, the file is
            // renamed.
            if ((long)max < fileSize) {
               String bakTraceFileName = traceFileName + ".bak";
               File bakTraceFile = new File(bakTraceFileName);
               if (bakTraceFile.exists()) {
                  bakTraceFile.delete();
               }

               // After the rename, the append at the FileWriter below creates a fresh trace file.
               traceFile.renameTo(bakTraceFile);
            }

            FileWriter fw = null;

            try {
               String timestamp = DateTimeUtil.toString(DateTimeUtil.now());
               // Pad the fractional seconds to three digits
               switch(timestamp.length()) {
               case 19:
                  timestamp = timestamp + ".000";
                  break;
               case 20:
                  timestamp = timestamp + "000";
                  break;
               case 21:
                  timestamp = timestamp + "00";
                  break;
               case 22:
                  timestamp = timestamp + "0";
               }

               String result = timestamp + " [" + Thread.currentThread().getName() + "] " + msg + "\n";
               fw = new FileWriter(traceFileName, true);
               fw.write(result);
            } finally {
               if (fw != null) {
                  // close still runs if flush throws, and that IOException is caught and logged
                  // below.
                  try {
                     fw.flush();
                  } finally {
                     fw.close();
                  }
               }

            }
         } catch (IOException e) {
            Log.e("write trace fail", e.getMessage());
         }

      }
   }

   public static boolean getEnabled(ConnectionProfile profile) {
      boolean enableTrace = false;
      // ENABLED latches to true the first time the application is registered and nothing here
      // resets it; until then every call returns false without touching the profile.
      if (!ENABLED) {
         if (Application.getInstance().getRegistrationStatus() != Application.REGISTRATION_STATUS_REGISTERED) {
            return false;
         }

         ENABLED = true;
      }

      if (profile != null) {
         // The profile's trace settings are initialised before enableTrace is read, on every
         // check.
         profile.initTrace();
         enableTrace = profile.getBoolean("enableTrace", false);
      }

      return enableTrace;
   }
}

package com.sybase.afx.ulj;

import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ProfileManager class keeps track of the available profiles and allows you to add or remove a profile.
 * 
 *
 * The application developer needs to specify the "values" of the profile and
 * pass it in for storage.
 * 
 */
public final class ProfileManager
{
  /**
   * Shared by every instance; getInstance uses it to fill the cache on first creation.
   */
  private static final DBManager dbManager = DBManager.getInstance();
  //stores profiles loaded from db file or created by user
  private Hashtable profiles = null; //store profiles using profileId won't change when profileName change
  /**
   * Single instance object
   */
  private static ProfileManager profileManager = null;
  
  /**
   * Private so that getInstance is the only way to obtain the shared instance.
   */
  private ProfileManager() {
    profiles = new Hashtable();
  }
  
  /**
   * Get the instance of the ProfileManager. This method will create an instance of the ProfileManager when called for the first time.
   * 
   * @return the instance of the ProfileManager.
   */
  public synchronized static ProfileManager getInstance() {
    // The instance is assigned before loading, so a getInstance call made during loading returns
    // this same object instead of creating a second one.
    if (profileManager == null) {
      profileManager = new ProfileManager();
      dbManager.loadProfileManager(profileManager);
    }
    return profileManager;
  }

  /**
   * Deletes the specified profile.
   * 
   * @param profile - the profile to be removed.
   */
  public void deleteProfile(Profile profile) {
    // Profiles are keyed by the string form of their id, so lookups must convert the same way.
    profiles.remove(profile.getId().toString());
    // Deleting the last active profile also clears it, so getLastActiveProfile never returns a
    // deleted profile.
    if (activeProfile != null && profile.getId().equals(activeProfile.getId())) {
      activeProfile = null;
    }
    dbManager.deleteProfile(profile);
  }
  
  /**
   * Gets the profile with the specified name.
   * 
   * @param profileName - the name of the profile.
   * @return the Profile object, or null if no match is found.
   */
  public Profile getProfile(String profileName) {
    // Linear scan in Hashtable order, which is unspecified; if two profiles share a name, either
    // may be returned.
    for (Enumeration e = profiles.elements(); e.hasMoreElements();) {
      Profile profile = (Profile)e.nextElement();
      if (profile.getName().equals(profileName)) {
        return profile;
      }
    }
    return null;
  }
  
  /**
   * Gets the profile with the specified ID.
   * 
   * @param profileId - the ID of the profile.
   * @return the Profile object, or null if no match is found.
   */
  public Profile getProfile(UUID profileId) {
    return (Profile) profiles.get(profileId.toString());
  }
  
  /**
   * Gets all profiles
   *
   * @return the array of all profiles.
   */
  public Profile[] getProfiles() {
    Profile[] ps = new Profile[profiles.size()];
    int i = 0;
    for (Enumeration e = profiles.elements(); e.hasMoreElements();) {
      ps[i++] = (Profile)e.nextElement();
    }
    return ps;
  }
  
  /**
   * Merges into the cache without clearing it; an entry with an existing id replaces the old one.
   */
  void setProfiles(Profile[] ps) {
    if (profiles != null) {
      for (int i = 0; i < ps.length; i++) {
        profiles.put(ps[i].getId().toString(), ps[i]);
      }
    }
  }
  
  private Profile activeProfile = null;  //the profile user used before
  /**
   * Get the last used active profile.
   * @return last used active profile or null if the profile does not exist.
   */
  public Profile getLastActiveProfile() {
    return activeProfile;
  }
  /**
   * 
   * @param profile last used profile
   */
  public void setLastActiveProfile(Profile profile) {
    activeProfile = profile;
    // The in-memory value is set first, so it holds even if persisting fails.
    dbManager.saveActiveProfile(profile);
  }
  
  /**
   * Save a profile to database
   * @param profile - the profile need to be saved
   */
  public void saveProfile(Profile profile) {
    if (profile == null) {
      throw new RuntimeException("Profile can not be null");
    }
    try {
      // The profile is cached only after the database save succeeds; a failed save is logged and
      // rethrown to the caller.
      dbManager.saveProfile(profile);
      profiles.put(profile.getId().toString(), profile);
    } catch (Exception e) {
      Log.e("save profile error", "can not save profile", e);
      throw new RuntimeException("can not save profile", e);
    }
  }
}

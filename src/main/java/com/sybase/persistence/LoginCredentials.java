/*
 * Holds a user name and password and stores them in a DataVault as a JSON object with "username"
 * and "password" keys under a caller-chosen label. load parses that text back through fromJson,
 * save writes toJson output, and delete clears the label only if a value exists.
 */
package com.sybase.persistence;

import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;

/**
 * Login credentials that can be stored in and loaded from a data vault.
 */
public class LoginCredentials {

	private String _userName;
	private String _password;

    public String getUserName() {
        return _userName;
    }

    public String getPassword() {
        return _password;
    }
    
    public LoginCredentials(String username, String password) {
    	_userName = username;
    	_password = password;
    }
    
	/**
	 * A label with no stored value throws ObjectNotFoundException, so callers must catch it rather
	 * than test for null.
	 */
	public static LoginCredentials load(String label, DataVault vault) {
		String json = vault.getString(label);
		if (json == null) throw new ObjectNotFoundException("Can't find LoginCredentials for: " + label);
		return LoginCredentials.fromJson((JsonObject)JsonReader.parse(json));
	}
	
	/**
	 * Persist LoginCredentials in the data vault.
	 */
	public void save(String label, DataVault vault) {
		vault.setString(label, toJson().toString());
	}

	public static void delete(String label, DataVault vault) {
		String json = vault.getString(label);
		if (json != null) vault.setString(label, null);
	}

	JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.put("username", _userName);
		json.put("password", _password);
		return json;
	}

	static LoginCredentials fromJson(JsonObject json) {
		String username = json.getString("username");
		String password = json.getString("password");
		return new LoginCredentials(username, password);
	}
}

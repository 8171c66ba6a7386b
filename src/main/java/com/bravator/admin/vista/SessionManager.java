package com.bravator.admin.vista;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The signed-in employee, kept in SharedPreferences until logout.
 */
public class SessionManager {

    private static final String PREF_NAME = "VistaLogin";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    public static final String KEY_USERNAME = "username";
    public static final String KEY_EMPNAME = "empname";
    public static final String KEY_EMPID = "empid";
    public static final String KEY_EMPNO = "empno";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_PRIVILEGE = "privilege";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void createloginsession(String username, String empname, String emp_no, String emp_id, String location, String privilege) {
        pref.edit()
                .putString(KEY_USERNAME, username)
                .putString(KEY_EMPNAME, empname)
                .putString(KEY_EMPNO, emp_no)
                .putString(KEY_EMPID, emp_id)
                .putString(KEY_LOCATION, location)
                .putString(KEY_PRIVILEGE, privilege)
                .apply();
    }

    public void setValue(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : new String[]{KEY_USERNAME, KEY_EMPNAME, KEY_EMPID, KEY_EMPNO, KEY_LOCATION, KEY_PRIVILEGE}) {
            user.put(key, pref.getString(key, null));
        }
        return user;
    }
}

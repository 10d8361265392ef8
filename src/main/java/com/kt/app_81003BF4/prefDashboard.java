/*
 * Settings screen built from R.xml.pref_dashboard. Its values are read by actDashboard when it
 * resumes.
 */
package com.kt.app_81003BF4;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class prefDashboard extends PreferenceActivity{
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.pref_dashboard);        
    }
}

/*
 * Drives the settings screen loaded from R.xml.settings: most rows open other apps through
 * intents, one asks the host to pick a background file, and one clears it. Summaries for the
 * snooze length, background file and colour are filled in onCreate and kept current by listening
 * to shared preference changes, registered in onCreate and removed in onDestroy. The two grant
 * preferences forward clicks to the host activity, which must implement
 * Preference.OnPreferenceClickListener; attach sets that listener and onDetach clears it.
 */
package com.zenrotro.clocktask.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.zenrotro.clocktask.R;
import com.rarepebble.colorpicker.ColorPreference;

import java.util.List;

import common.LicenseDialogFragment;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreate; setFileSummary and the clear action depend on it.
     */
    private Preference filePreference;

    private Preference grantSdcardPreference;

    private Preference grantPrimaryPreference;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // These fields are still null on the first attach, since onCreate runs after it; the check
        // matters when the fragment attaches again to a new host.
        if (grantSdcardPreference != null) {
            grantSdcardPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) context);
        }

        if (grantPrimaryPreference != null) {
            grantPrimaryPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) context);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key looked up below must exist in this XML, since the results are used without null
        // checks, apart from the two grant preferences.
        addPreferencesFromResource(R.xml.settings);

        Preference myPref = findPreference("share");
        myPref.setOnPreferenceClickListener(this);
        myPref = findPreference("contact");
        myPref.setOnPreferenceClickListener(this);
        myPref = findPreference("other_apps");
        myPref.setOnPreferenceClickListener(this);
        myPref = findPreference("tasker");
        myPref.setOnPreferenceClickListener(this);
        myPref = findPreference("privacy");
        myPref.setOnPreferenceClickListener(this);

        filePreference = findPreference("file");
        myPref = filePreference;
        myPref.setOnPreferenceClickListener(this);
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        // The stored value is a URI string, and the summary shows only its last path segment; for
        // example a path ending in /images/photo.jpg shows "photo.jpg".
        setFileSummary(Uri.parse(sp.getString("file_background", "")).getLastPathSegment());

        myPref = findPreference("license");
        myPref.setOnPreferenceClickListener(this);
        myPref = findPreference("clear_background");
        myPref.setOnPreferenceClickListener(this);

        myPref = findPreference("default_snooze");
        // The default snooze is 5; a value of 1 uses the singular string, any other value is
        // formatted into the plural one, so 5 gives snooze_summary_more with 5.
        int v = sp.getInt("default_snooze", 5);
        if (v == 1) {
            myPref.setSummary(R.string.snooze_summary_one);
        } else {
            myPref.setSummary(getString(R.string.snooze_summary_more, v));
        }

        grantPrimaryPreference = findPreference("grant_primary");
        // The grant preferences may be absent from the XML, hence the null checks here and in
        // attach and detach.
        if (grantPrimaryPreference != null)
            grantPrimaryPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) getActivity());

        grantSdcardPreference = findPreference("grant_sdcard");
        if (grantSdcardPreference != null)
            grantSdcardPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) getActivity());

        // Registered here and removed in onDestroy, so summaries stay current for the whole life
        // of the fragment.
        sp.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listeners keeps these preferences from holding on to the detached activity.
        if (grantPrimaryPreference != null)
            grantPrimaryPreference.setOnPreferenceClickListener(null);

        if (grantSdcardPreference != null)
            grantSdcardPreference.setOnPreferenceClickListener(null);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every preference wired to this listener has a key; a switch on a null String would
        // throw.
        String key = preference.getKey();
        switch (key) {
            case "file":
                ((OnFilePickListener) getActivity()).onFilePick();
                break;
            case "share": {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                String shareTitle = getActivity().getResources().getString(R.string.share_pref_title);
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        shareTitle + " " + getActivity().getResources().getString(R.string.app_name));

                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zenrotro.clocktask");
                // NO_HISTORY keeps the launched screen out of the back stack once the user leaves
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

                try {
                    startActivity(Intent.createChooser(intent, shareTitle));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
                }
                // Returning true marks the click as handled; cases that break fall through to the
                // final false.
                return true;
            }
            case "contact": {
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@mail.example", null));
                String msg = getActivity().getResources().getString(R.string.app_name);
                intent.putExtra(Intent.EXTRA_SUBJECT, msg);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

                try {
                    startActivity(Intent.createChooser(intent,
                            getActivity().getResources().getString(R.string.send_with)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case "other_apps": {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The query below checks for a handler before starting, so no
                // ActivityNotFoundException can arise from this start.
                intent.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                PackageManager manager = getActivity().getPackageManager();
                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                if (infos.size() > 0) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case "clear_background":
                // Removing the key also fires onSharedPreferenceChanged for file_background, which
                // sets the summary again from the now-missing value.
                filePreference.setSummary("");
                getPreferenceManager().getSharedPreferences().edit().remove("file_background").apply();
                break;
            case "privacy": {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://apps.example/policy.html"));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
            case "tasker": {
                PackageManager manager = getActivity().getPackageManager();
                try {
                    // The two package names are tried in order, and getLaunchIntentForPackage
                    // returns null when a package is not installed or has no launcher entry.
                    Intent i = manager.getLaunchIntentForPackage("net.dinglisch.android.taskerm");
                    if (i == null)
                        i = manager.getLaunchIntentForPackage("net.dinglisch.android.tasker");
                    if (i != null) {
                        // NEW_TASK starts the other app in its own task rather than on top of the
                        // settings screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case "license":
                LicenseDialogFragment fragment = LicenseDialogFragment.newInstance(R.string.license, R.string.license_msg);
                // The preference key "license" doubles as the fragment tag.
                getFragmentManager().beginTransaction().add(fragment, key).commit();
                break;
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "default_snooze": {
                Preference myPref = findPreference("default_snooze");
                // Same summary rule as in onCreate, with 5 as the default and 1 as the only
                // singular case.
                int v = sharedPreferences.getInt(key, 5);
                if (v == 1) {
                    myPref.setSummary(R.string.snooze_summary_one);
                } else {
                    myPref.setSummary(getString(R.string.snooze_summary_more, v));
                }
                break;
            }
            case "file_background": {
                setFileSummary(Uri.parse(sharedPreferences.getString(key, "")).getLastPathSegment());
                break;
            }
            case "color_preference": {
                // The ColorPreference is refreshed from the stored colour, falling back to the
                // accent colour when no value is stored.
                ColorPreference cPref = (ColorPreference) findPreference("color_preference");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cPref.setColor(sharedPreferences.getInt(key, getResources().getColor(R.color.colorAccent, null)));
                } else {
                    cPref.setColor(sharedPreferences.getInt(key, getResources().getColor(R.color.colorAccent)));
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (grantSdcardPreference != null) {
            grantSdcardPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) activity);
        }

        if (grantPrimaryPreference != null) {
            grantPrimaryPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) activity);
        }
    }

    /**
     * filePreference is set in onCreate, so this must not be called before onCreate has run.
     */
    public void setFileSummary(String value) {
        filePreference.setSummary(value);
    }

    /**
     * Implemented by the host activity, which handles the actual file picking when the file row is
     * clicked.
     */
    public interface OnFilePickListener {

        public void onFilePick();

    }
}

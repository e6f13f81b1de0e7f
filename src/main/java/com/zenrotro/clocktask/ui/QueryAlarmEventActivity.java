/*
 * Lets the user pick which alarm event (dismissed, snoozed or fired) a query should match, and
 * turns that choice into the request bundle and blurb the base activity asks for. setUpView builds
 * the spinner and, on first creation only, shows a one-time warning and restores an earlier choice
 * from the incoming bundle. The warning can be switched off for good through a checkbox stored in
 * default shared preferences.
 */
package com.zenrotro.clocktask.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.zenrotro.clocktask.R;

import clocktask.bundle.QueryInternalAlarmEventRequest;

import java.util.Arrays;
import java.util.List;

import plugin.BaseAlarmActivity;
import plugin.SearchModeItem;

/**
 * Configuration screen for a query on alarm events. The superclass receives the request class, and
 * createArguments supplies the value the user picked.
 */
public class QueryAlarmEventActivity extends BaseAlarmActivity {

    /**
     * Assigned in setUpView; getBlurb and createArguments read its selection and need it to be set
     * first.
     */
    private Spinner eventSpinner;

    private String[] getTitleLines() {
        // Each help entry is the variable name, a newline, its localized title and a closing
        // newline.
        return new String[] { "%ctlabel" + "\n" + getString(R.string.ctlabel_title) + "\n" };
    }

    private AlertDialog warningDialog;

    /**
     * Nothing is shown once "dont_show_again_query_alarm_event" is true; any warning already
     * showing is dismissed before a new one replaces it.
     */
    private void showWarningDialog() {
        boolean showDialog = !PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("dont_show_again_query_alarm_event", false);
        if (showDialog) {
            if (warningDialog != null && warningDialog.isShowing()) {
                warningDialog.dismiss();
            }
            View view = View.inflate(new ContextThemeWrapper(this, R.style.MyCustomDialog), R.layout.dont_show_again, null);
            final CheckBox checkBox = view.findViewById(R.id.checkBox);
            warningDialog = new AlertDialog.Builder(this).setTitle(R.string.info)
                    .setMessage(R.string.query_alarm_event_warning)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The checkbox is read only when OK is pressed, so closing the dialog
                            // another way does not store the choice.
                            if (checkBox.isChecked()) {
                                PreferenceManager.getDefaultSharedPreferences(QueryAlarmEventActivity.this).edit()
                                        .putBoolean("dont_show_again_query_alarm_event", true).apply();
                            }
                        }
                    }).setView(view).create();

            warningDialog.show();
        }
    }

    /**
     * The request class given to the superclass defines the kind of query this screen configures.
     */
    public QueryAlarmEventActivity() {
        super(QueryInternalAlarmEventRequest.class);
    }

    @Override
    protected String getBlurb() {
        // eventSpinner is set in setUpView, so this must not be called before that has run.
        SearchModeItem item = (SearchModeItem) eventSpinner.getSelectedItem();
        return item.getLabel();
    }

    @Override
    protected Bundle createArguments() {
        SearchModeItem item = (SearchModeItem) eventSpinner.getSelectedItem();
        // The stored value is the mode number of the selected item, 1, 2 or 3, not its position or
        // label.
        return QueryInternalAlarmEventRequest.createBundle(this, item.getMode());
    }

    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle intentBundle) {
        setContentView(R.layout.activity_query_alarm_event);
        eventSpinner = findViewById(R.id.spinnerInternalEvent);

        // Modes are 1 for dismissed, 2 for snoozed and 3 for fired, listed in that order.
        SearchModeItem[] items = new SearchModeItem[] { new SearchModeItem(getString(R.string.dismissed), 1),
                new SearchModeItem(getString(R.string.snoozed), 2), new SearchModeItem(getString(R.string.alarm_fired), 3) };

        ArrayAdapter<SearchModeItem> adapter = new ArrayAdapter<SearchModeItem>(this, android.R.layout.simple_spinner_item,
                items);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        eventSpinner.setAdapter(adapter);
        // On recreation the spinner restores its own selection, so the warning and the bundle
        // lookup run only on first creation.
        if (savedInstanceState == null) {
            showWarningDialog();
            if (isBundleValid(intentBundle)) {
                int subEvent = intentBundle.getInt("com.example.clocktask.extra.SUB_EVENT");
                // findPosition maps the stored mode back to a spinner position; for example a
                // stored 2 selects the snoozed row.
                eventSpinner.setSelection(SearchModeItem.findPosition(adapter, subEvent));
            }
        }

    }

    @Override
    protected List<String> getHelpTexts() {
        return Arrays.asList(getTitleLines());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open warning from outliving the activity window.
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
    }

    @Override
    public boolean showsCloseButton() {
        return true;
    }

}

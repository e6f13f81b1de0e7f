/*
 * Describes a request for the next alarm that takes no user input: the screen closes as soon as it
 * is set up, and the request is defined only by a fixed blurb, the bundle from
 * GetNextAlarmRequest.createBundle, two help texts and a 30-second timeout.
 */
package com.zenrotro.clocktask.ui;

import android.os.Bundle;

import com.zenrotro.clocktask.R;

import clocktask.bundle.GetNextAlarmRequest;

import java.util.Arrays;
import java.util.List;

import plugin.BaseAlarmActivity;

public class FireGetNextAlarm extends BaseAlarmActivity {

    private  String[] buildHelpTexts() {
        // Each help text is the variable name on one line, then its title line, then its
        // description.
        return new String[] {
                "%ctnext\n"
                        +getString(R.string.ctnext_title)+"\n"
                        +getString(R.string.ctnext_desc),

                "%ctnextapp\n"
                        +getString(R.string.ctnextapp_title)+"\n"
                        +getString(R.string.ctnextapp_desc)
        };
    }

    public FireGetNextAlarm() {
        super(GetNextAlarmRequest.class);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle recreateParams) {
        // No layout is set; finish closes the screen right away.
        finish();
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    protected String getBlurb() {
        return getString(R.string.blurb_get_next);
    }

    @Override
    protected Bundle createArguments() {
        return GetNextAlarmRequest.createBundle(this);
    }

    @Override
    protected List<String> getHelpTexts() {
        return  Arrays.asList(buildHelpTexts());
    }

    @Override
    protected int getTimeoutMillis() {
        return 30 * 1000; // 30 s
    }
}

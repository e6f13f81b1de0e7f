/*
 * Edits a look-and-feel request made of an image and a color; validateInput, getBlurb,
 * createArguments and getExtraKeys all work on those two fields. Before the file button responds,
 * an EasyFlow state machine built in setupFlow goes through storage permission, then a primary
 * storage grant, then an SD card grant. Each step advances either at once or later from
 * onRequestPermissionsResult or onActivityResult. Refused grants are remembered in default shared
 * preferences so later openings skip those prompts. The flow's state is saved with the instance
 * and restored in setUpView before flow.start.
 */
package com.zenrotro.clocktask.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.apipas.easyflow.android.EasyFlow;
import com.apipas.easyflow.android.Event;
import com.apipas.easyflow.android.FlowBuilder;
import com.apipas.easyflow.android.FlowContext;
import com.apipas.easyflow.android.State;
import com.zenrotro.clocktask.R;
import com.zenrotro.flipper.Root;
import com.zenrotro.flipper.StorageAccessHelper;

import clocktask.bundle.SetLookAndFeelRequest;
import plugin.BaseAlarmActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.permission.PermissionProvider;
import app.permission.PermissionRequester;

public class FireSetLook extends BaseAlarmActivity
        implements View.OnClickListener, PermissionProvider, ColorPickerDialogFragment.OnColorSelectedListener
{
    private ImageButton fileButton, colorButton;

    private EditText fileEdit, colorEdit;

    /**
     * Created in setUpView; the flow handlers use it, and they can only be entered after
     * flow.start at the end of setUpView.
     */
    private StorageAccessHelper rootManager;

    /**
     * ASK_PERMISSION moves on permissionGranted to ASK_PRIMARY_STORAGE and on permissionDenied to
     * ABORT; ASK_PRIMARY_STORAGE moves on primaryStorageReplied to ASK_SDCARD_STORAGE, where the
     * flow finishes.
     */
    private State askPermissionStep = FlowBuilder.state("ASK_PERMISSION");
    private State askPrimaryStorageStep = FlowBuilder.state("ASK_PRIMARY_STORAGE");
    private State askSdcardStorageStep = FlowBuilder.state("ASK_SDCARD_STORAGE");
    private State abortStep = FlowBuilder.state("ABORT");

    private Event permissionGranted = FlowBuilder.event();
    private Event permissionDenied = FlowBuilder.event();
    private Event primaryStorageReplied = FlowBuilder.event();

    private EasyFlow flow;

    private PermissionRequester permissionHelper;

    public FireSetLook()
    {
        super(SetLookAndFeelRequest.class);
        // Assigned once here, so getPermissionRequester returns the same requester for the
        // activity's whole life.
        permissionHelper = new PermissionRequester(this);
    }

    @Override
    public void onClick(View view)
    {
        if (fileButton == view)
        {
            // Asks for a local image; activity request code 1 is read in onActivityResult, which
            // writes the returned URI into fileEdit. If starting the picker throws, the exception
            // is swallowed and the tap does nothing.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("image/*");
            try
            {
                startActivityForResult(intent, 1);
            }
            catch (Exception e)
            {

            }
        }
        else if (colorButton == view)
        {
            ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
            fragment.show(getFragmentManager(), "color");
        }
        else
        {
            onVariableButtonClick(view.getId());
        }
    }

    /**
     * Requests every storage permission with one shared reason string under permission request
     * code 1, which onRequestPermissionsResult handles.
     */
    private void onAskPermissionStep(State step, FlowContext context)
    {
        Map<String, Integer> map = new HashMap<>();
        for (String permission : PermissionRequester.getStoragePermissions())
        {
            map.put(permission, R.string.reason_read_external_storage);
        }
        // fileButton gets its listener only once the storage permissions are held. When this call
        // returns false, onRequestPermissionsResult attaches the listener instead, and until then
        // tapping the button does nothing.
        if (permissionHelper.requestIfNeeded(map, 1))
        {
            permissionGranted.trigger(context);
            fileButton.setOnClickListener(this);
        }
    }

    /**
     * With primary_no_grant set, the step advances at once; otherwise it advances now only if
     * ensureDefaultRoot reports access, and else waits for activity result 2.
     */
    private void onPrimaryStorageStep(State step, FlowContext context)
    {

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("primary_no_grant", false))
        {
            primaryStorageReplied.trigger(context);
        }
        else
        {
            if (ensureDefaultRoot())
            {
                primaryStorageReplied.trigger(context);
            }
        }
    }

    /**
     * Final step: nothing is asked when sdcard_no_grant is set, and no event leaves this state, so
     * result 3 only stores the root or records the refusal.
     */
    private void onSdcardStorageStep(State step, FlowContext context)
    {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sdcard_no_grant", false))
        {

        }
        else
        {
            requestSdcardRoot();
        }
    }

    /**
     * Returns true when the saved "defroot" root still has access, or when the access intent
     * cannot be started, so the flow is not left waiting; returns false after launching the intent
     * with request code 2, whose result triggers primaryStorageReplied.
     */
    private boolean ensureDefaultRoot()
    {
        Root root = rootManager.getRoot("defroot");
        if (root != null && root.hasAccess(this))
        {
            return true;
        }
        else
        {
            Intent intent = rootManager.getPrimaryAccessIntent(this);
            try
            {
                startActivityForResult(intent, 2);
                return false;
            }
            catch (Exception e)
            {
                return true;
            }
        }
    }

    private void requestSdcardRoot()
    {
        // SD card access is requested only on Android 10 (API 29) and later; on older versions the
        // step does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        Root root = rootManager.getRoot("defsdcard");
        if (root == null || !root.hasAccess(this))
        {
            Intent intent = rootManager.getSdCardAccessIntent(this);
            if (intent != null)
            {
                startActivityForResult(intent, 3);
            }
        }
    }

    /**
     * Assigns flow, which is null until this runs. It must run before setUpView,
     * onSaveInstanceState or any result callback uses flow.
     */
    private void setupFlow()
    {
        flow = FlowBuilder.from(askPermissionStep, "file")
                .transit(permissionGranted.to(askPrimaryStorageStep).transit(primaryStorageReplied.finish(askSdcardStorageStep)), permissionDenied.finish(abortStep))
                .build();

        // Enter handlers are attached after build and run each time the flow enters their state.
        askPermissionStep.whenEnter((step, context) -> FireSetLook.this.onAskPermissionStep(step, context));
        askPrimaryStorageStep.whenEnter((step, context) -> FireSetLook.this.onPrimaryStorageStep(step, context));
        askSdcardStorageStep.whenEnter((step, context) -> FireSetLook.this.onSdcardStorageStep(step, context));
    }

    @Override
    protected String getBlurb()
    {
        // With both fields filled, blurb_set_image_look names both, and with one filled only that
        // one is named; when both are empty this first assignment is kept, blurb_set_image with an
        // empty name.
        String text = getString(R.string.blurb_set_image, fileEdit.getText().toString());

        String image = fileEdit.getText().toString();
        String color = colorEdit.getText().toString();

        if (!image.isEmpty() && !color.isEmpty())
        {
            text = getString(R.string.blurb_set_image_look, image, color);
        }
        else if (!image.isEmpty())
        {
            text = getString(R.string.blurb_set_image, image);
        }
        else if (!color.isEmpty())
        {
            text = getString(R.string.blurb_set_look, color);
        }
        return text;
    }

    @Override
    protected Bundle createArguments()
    {
        return SetLookAndFeelRequest.createBundle(this, fileEdit.getText().toString(), colorEdit.getText().toString());
    }

    @Override
    protected List<String> getExtraKeys()
    {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("com.example.clocktask.extra.IMAGE");
        keys.add("com.example.clocktask.extra.COLOR");
        return keys;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the image picker, 2 the primary storage grant and 3 the SD card grant.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                Uri uri = data.getData();
                if (uri != null)
                {
                    fileEdit.setText(uri.toString());
                }
            }
        }
        else if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                // The returned grant is stored under the key that ensureDefaultRoot checks.
                if (data != null)
                    rootManager.addRoot(this, "defroot", data);
            }
            // A cancelled grant is remembered so onPrimaryStorageStep skips asking next time.
            // primaryStorageReplied is triggered whatever the result code.
            if (resultCode == RESULT_CANCELED)
            {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("primary_no_grant", true).apply();
            }
            primaryStorageReplied.trigger(flow.getContext());
        }
        else if (requestCode == 3)
        {
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                    rootManager.addRoot(this, "defsdcard", data);
            }
            if (resultCode == RESULT_CANCELED)
            {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sdcard_no_grant", true).apply();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 1)
        {
            // Any refused permission triggers permissionDenied and ends in ABORT with fileButton
            // left without a listener; an empty grantResults array passes the loop and is handled
            // as granted.
            for (int i: grantResults)
            {
                if (i != PackageManager.PERMISSION_GRANTED)
                {
                    permissionDenied.trigger(flow.getContext());
                    return;
                }
            }
            fileButton.setOnClickListener(this);
            permissionGranted.trigger(flow.getContext());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Pairs with flow.restoreState in setUpView when the activity is recreated.
        flow.saveState(outState);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle extras)
    {
        setContentView(R.layout.activity_fire_set_look);
        rootManager = new StorageAccessHelper(this);
        fileEdit = findViewById(R.id.editTextFile);
        colorEdit = findViewById(R.id.editTextColor);
        fileButton = findViewById(R.id.fileButton);
        colorButton = findViewById(R.id.colorButton);
        colorButton.setOnClickListener(this);

        ImageButton imageButton = findViewById(R.id.fileButtonVar);
        bindVariableButton(imageButton, fileEdit);
        imageButton.setOnClickListener(this);

        imageButton = findViewById(R.id.colorButtonVar);
        bindVariableButton(imageButton, colorEdit);
        imageButton.setOnClickListener(this);

        // Must come before restoreState and start below, since both use flow.
        setupFlow();

        if (savedInstanceState == null)
        {
            if (isBundleValid(extras))
            {
                fileEdit.setText(extras.getString("com.example.clocktask.extra.IMAGE", ""));
                colorEdit.setText(extras.getString("com.example.clocktask.extra.COLOR", ""));
            }
        }
        else
        {
            flow.restoreState(savedInstanceState);
        }
        flow.start();
    }

    @Override
    public boolean validateInput()
    {
        // At least one of image or color is required; either one alone is accepted.
        if (fileEdit.getText().toString().isEmpty() && colorEdit.getText().toString().isEmpty())
        {
            Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public PermissionRequester getPermissionRequester()
    {
        return permissionHelper;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onColorSelected(int color)
    {
        // Eight hex digits keep the alpha: opaque red 0xFFFF0000 becomes "#ffff0000", and a fully
        // transparent 0x00FF0000 "#00ff0000".
        colorEdit.setText(String.format("#%08x", color));
    }
}

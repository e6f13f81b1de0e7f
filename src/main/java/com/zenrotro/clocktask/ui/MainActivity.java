/*
 * Hosts the settings screen and runs two step-by-step sequences built with EasyFlow. mainFlow
 * starts on every creation and moves through Play Services availability, notification permission,
 * battery-optimization exemption and a draw-over-apps prompt. fileFlow runs each time the settings
 * fragment asks for a file and moves through media read permission, primary and SD card storage
 * grants, and then an image picker whose result becomes the background setting. Each step's entry
 * handler either fires its reply event at once when nothing needs asking, or opens a dialog, a
 * permission request or an activity and leaves the reply to a dialog callback, onActivityResult or
 * onRequestPermissionsResult, matched by request code. Both flows' states are written to and read
 * back from the activity instance state.
 */
package com.zenrotro.clocktask.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.apipas.easyflow.android.EasyFlow;
import com.apipas.easyflow.android.Event;
import com.apipas.easyflow.android.FlowBuilder;
import com.apipas.easyflow.android.FlowContext;
import com.apipas.easyflow.android.State;
import com.zenrotro.clocktask.R;
import com.zenrotro.flipper.Root;
import com.zenrotro.flipper.StorageAccessHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Map;

import androidx.documentfile.provider.DocumentFile;
import app.permission.PermissionProvider;
import app.permission.PermissionRequester;
import storage.DocumentResolver;

public class MainActivity
        extends Activity
        implements PermissionProvider, SharedPreferences.OnSharedPreferenceChangeListener, SettingsFragment.OnFilePickListener, DialogInterface.OnCancelListener, Preference.OnPreferenceClickListener {
    /**
     * Built with this activity and handed out through getPermissionRequester; requests through it
     * use codes 2, 3 and 9.
     */
    private PermissionRequester permissions = new PermissionRequester(this);
    private SettingsFragment settingsFragment;

    private StorageAccessHelper flipHelper;
    private SharedPreferences preferences;
    private EasyFlow mainFlow;
    private EasyFlow fileFlow;

    /**
     * States and events of mainFlow; replies for it come back on request codes 1, 8 and 9 and from
     * the overlay and Play Services dialogs.
     */
    private final State playServicesStep = FlowBuilder.state("SHOW_PLAY_SERVICES");
    private final State dozeStep = FlowBuilder.state("ASK_DOZE");
    private final State overlayMsgStep = FlowBuilder.state("SHOW_OVERLAY_MSG");
    private final State overlayStep = FlowBuilder.state("SHOW_OVERLAY");
    private final State abortStep = FlowBuilder.state("ABORT");
    private final State permsStep = FlowBuilder.state("ASK_PERMS");
    private final Event playServicesReplied = FlowBuilder.event("onPlayServicesReplied");
    private final Event dozeReplied = FlowBuilder.event("onDozeReplied");
    private final Event overlayMsgNotApplicableReplied = FlowBuilder.event("onOverlayMsgNotApplicableOrNegReplied");
    private final Event overlayMsgPosReplied = FlowBuilder.event("onOverlayMsgPosReplied");
    private final Event permissionRequested = FlowBuilder.event("onPermissionRequested");

    /**
     * The overlay prompt, kept so that showing a new one first dismisses any copy still on screen.
     */
    private Dialog dialog;

    private final State waitingForInputStep = FlowBuilder.state("WAITING_FOR_INPUT");
    private final State askPermissionStep = FlowBuilder.state("ASK_PERMISSION");
    private final State askPrimaryStorageStep = FlowBuilder.state("ASK_PRIMARY_STORAGE");
    private final State askSdCardStorageStep = FlowBuilder.state("ASK_SDCARD_STORAGE");
    private final State showFilePickerStep = FlowBuilder.state("SHOW_FILE_PICKER");

    private final Event buttonPressed = FlowBuilder.event("onButtonPressed");
    private final Event permissionPosReplied = FlowBuilder.event("onPermissionPosReplied");
    private final Event permissionNegReplied = FlowBuilder.event("onPermissionNegReplied");
    private final Event primaryStorageReplied = FlowBuilder.event("onPrimaryStorageReplied");
    private final Event sdCardStorageReplied = FlowBuilder.event("onSdCardStorageReplied");
    private final Event filePickerClosed = FlowBuilder.event("onFilePickerClosed");

    @Override
    public PermissionRequester getPermissionRequester() {
        return permissions;
    }

    /**
     * The tick saves the opt-out from either button; this negative reply, like a cancel, ends
     * mainFlow at abortStep.
     */
    private void onOverlayDialogNegative(CheckBox checkBox, DialogInterface dialog, int which) {
        if(checkBox.isChecked()) {
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                    .edit().putBoolean("dont_show_again_overlay_perm", true).apply();
        }
        overlayMsgNotApplicableReplied.trigger(mainFlow.getContext());
    }

    private void onOverlayDialogPositive(CheckBox checkBox, DialogInterface dialog, int which) {
        if(checkBox.isChecked()) {
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                    .edit().putBoolean("dont_show_again_overlay_perm", true).apply();
        }

        overlayMsgPosReplied.trigger(mainFlow.getContext());
    }

    @SuppressLint("BatteryLife")
    private boolean requestBatteryExemption() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    startActivityForResult(intent, 8);
                    return false;
                } catch (Exception e) {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Returns false while the dialog waits for an answer that triggers the next event, and true
     * when the user has opted out, so the caller advances at once.
     */
    private boolean showOverlayDialog() {
        boolean dontShowAgain = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                .getBoolean("dont_show_again_overlay_perm", false);
        if(!dontShowAgain) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            final Context wrappedContext = new ContextThemeWrapper(this, R.style.MyCustomDialog);
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(wrappedContext).inflate(R.layout.dont_show_again, null);
            final CheckBox checkBox = view.findViewById(R.id.checkBox);
            TextView message = view.findViewById(R.id.message);
            message.setText(R.string.overlay_permission);

            builder.setTitle(R.string.info)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onOverlayDialogPositive(checkBox, dialog, which))
                    .setNegativeButton(android.R.string.no, (dialog, which) -> this.onOverlayDialogNegative(checkBox, dialog, which))
                    .setOnCancelListener(this::onOverlayDialogCancelled);

            if(dialog!=null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = builder.create();
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * True when "defroot" already has access or the grant screen cannot be started; false when the
     * advance waits for request code 6.
     */
    private boolean requestPrimaryStorageAccess() {
        Root defroot = flipHelper.getRoot("defroot");
        if (defroot != null && defroot.hasAccess(this)) {
            return true;
        }
        Intent i = flipHelper.getPrimaryAccessIntent(this);
        try {
            startActivityForResult(i, 6);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Below API 29 the result is true at once; a null intent also gives true, so the step is
     * skipped.
     */
    private boolean requestSdCardAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }

        Root sdcard = flipHelper.getRoot("defsdcard");
        if (sdcard != null && sdcard.hasAccess(this)) {
            return true;
        }

        Intent i = flipHelper.getSdCardAccessIntent(this);
        if (i != null) {
            try {
                startActivityForResult(i, 7);
                return false;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    private void setupFileFlow() {
        // A single linear chain: filePickerClosed returns the flow to waitingForInputStep, while a
        // denied media permission finishes it at abortStep.
        fileFlow = FlowBuilder.from(waitingForInputStep, "file")
                .transit(buttonPressed.to(askPermissionStep).transit(
                        permissionPosReplied.to(askPrimaryStorageStep).transit(
                                primaryStorageReplied.to(askSdCardStorageStep).transit(
                                        sdCardStorageReplied.to(showFilePickerStep).transit(
                                                filePickerClosed.to(waitingForInputStep)
                                        )
                                )
                        ),
                        permissionNegReplied.finish(abortStep)
                        )
                )
                .build();

        // The entry handlers do the real work; each one fires the next event only when it did not
        // hand off to the system.
        askPermissionStep.whenEnter((state, context) -> requestMediaPermissions(state, context));
        askPrimaryStorageStep.whenEnter((state, context) -> handlePrimaryStorage(state, context));
        askSdCardStorageStep.whenEnter((state, context) -> handleSdCardStorage(state, context));
        showFilePickerStep.whenEnter((state, context) -> openImagePicker(state, context));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setupMainFlow() {
        // Ends at overlayStep, which opens the overlay settings, after a positive reply; every
        // other overlay outcome ends at abortStep.
        mainFlow = FlowBuilder.from(playServicesStep, "main")
                .transit(playServicesReplied.to(permsStep).transit(
                        permissionRequested.to(dozeStep).transit(
                                dozeReplied.to(overlayMsgStep).transit(
                                        overlayMsgPosReplied.finish(overlayStep),
                                        overlayMsgNotApplicableReplied.finish(abortStep)
                                        )
                                )
                        )
                )
                .build();

        playServicesStep.whenEnter((state, context) -> checkPlayServices(state, context));
        permsStep.whenEnter((state, context) -> requestNotificationPermission(state, context));

        dozeStep.whenEnter((state, context) -> requestBatteryStep(state, context));
        overlayMsgStep.whenEnter((state, context) -> requestOverlayStep(state, context));
        overlayStep.whenEnter((state, context) -> openOverlaySettings(state, context));
    }

    /**
     * Counts as granted below API 29, when overlays are allowed, or on a low-RAM device.
     */
    public static boolean hasOverlayPermission(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || Settings.canDrawOverlays(context)
                || (am!=null && am.isLowRamDevice());
    }
    private void requestMediaPermissions(State state, FlowContext context) {
        Map<String, Integer> permsReqs = new HashMap<>();
        // From API 33 the three media read permissions are requested; earlier versions request
        // external storage read instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permsReqs.put("android.permission.READ_MEDIA_IMAGES", 0);
            permsReqs.put("android.permission.READ_MEDIA_VIDEO", 0);
            permsReqs.put("android.permission.READ_MEDIA_AUDIO", 0);
        }
        else {
            permsReqs.put("android.permission.READ_EXTERNAL_STORAGE", 0);
        }

        // A true result advances at once; otherwise onRequestPermissionsResult with code 3 decides
        // between the positive and negative events.
        if (permissions.requestIfNeeded(permsReqs, 3)) {
            permissionPosReplied.trigger(context);
        }
    }
    private void handlePrimaryStorage(State state, FlowContext context) {
        // The flag is set after a cancelled grant in onActivityResult and from then on skips this
        // request inside the flow, though onPreferenceClick can still ask.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("primary_no_grant", false)) {
            primaryStorageReplied.trigger(context);
        }
        else {
            if (requestPrimaryStorageAccess()) {
                primaryStorageReplied.trigger(context);
            }
        }
    }
    private void handleSdCardStorage(State state, FlowContext context) {
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sdcard_no_grant", false)) {
            sdCardStorageReplied.trigger(context);
        }
        else {
            if (requestSdCardAccess()) {
                sdCardStorageReplied.trigger(context);
            }
        }
    }
    /**
     * If the picker cannot be started no event fires, so fileFlow stays in showFilePickerStep.
     */
    private void openImagePicker(State state, FlowContext context) {
        Intent intentChooser = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intentChooser.addCategory(Intent.CATEGORY_OPENABLE);
        intentChooser.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intentChooser.setType("image/*");
        try {
            startActivityForResult(intentChooser, 4);
        }
        catch(Exception ignored) {}
    }
    private void checkPlayServices(State state, FlowContext context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        if (status != ConnectionResult.SUCCESS) {
            // False means no error dialog could be shown, so the step advances now; otherwise the
            // reply arrives through onActivityResult code 1 or through onCancel, since this
            // activity is passed as the cancel listener.
            if (!GoogleApiAvailability.getInstance().showErrorDialogFragment(
                    this, status, 1, this)) {
                playServicesReplied.trigger(context);
            }
        } else {
            playServicesReplied.trigger(context);
        }
    }

    private void requestNotificationPermission(State state, FlowContext context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            Map<String, Integer> permsReqs = new HashMap<>();
            permsReqs.put("android.permission.POST_NOTIFICATIONS", 0);
            // Code 9's result advances the flow whether or not the permission was granted.
            if (permissions.requestIfNeeded(permsReqs, 9)) {
                permissionRequested.trigger(context);
            }
        }
        else {
            permissionRequested.trigger(context);
        }
    }

    private void requestBatteryStep(State state, FlowContext context) {
        if(requestBatteryExemption()) {
            dozeReplied.trigger(context);
        }
    }
    private void requestOverlayStep(State state, FlowContext context) {
        // With the permission already present the prompt is skipped and the flow ends at
        // abortStep.
        if(hasOverlayPermission(this)) {
            overlayMsgNotApplicableReplied.trigger(context);
        } else {
            if (showOverlayDialog()) {
                overlayMsgNotApplicableReplied.trigger(context);
            }
        }
    }
    /**
     * Opened without a request code, so nothing waits for it; overlayStep is already a final
     * state.
     */
    private void openOverlaySettings(State state, FlowContext context) {
        try {
            Intent p = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivity(p);
        }
        catch(Exception ignored) {}
    }

    /**
     * Runs for every pick request. fileFlow.start() comes before buttonPressed, the first event in the
     * chain built by setupFileFlow.
     */
    @Override
    public void onFilePick() {
        fileFlow.start();
        buttonPressed.trigger(fileFlow.getContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==4) {
            if(resultCode==RESULT_OK) {
                Uri uri = data.getData();

                if(uri!=null) {
                    // The URI is saved before resolving, so the setting keeps the choice even when
                    // no document is found and the summary is left unchanged.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putString("file_background", uri.toString()).apply();

                    DocumentFile doc = DocumentResolver.resolve(this, uri, flipHelper.getRootForUri(this, uri));
                    if(doc==null) {
                        filePickerClosed.trigger(fileFlow.getContext());
                        return;
                    }

                    String displayName = doc.getName();
                    if(displayName==null) {
                        // Falls back to the URI's last path segment when the document has no
                        // display name.
                        settingsFragment.setFileSummary(uri.getLastPathSegment());
                    }
                    else {
                        settingsFragment.setFileSummary(displayName);
                    }
                }
            }
            // Fires for every picker outcome, including cancel and a null URI; the early return
            // above fires it once for the unresolved case.
            filePickerClosed.trigger(fileFlow.getContext());
        }
        else if(requestCode==6) {
            // OK with data stores the "defroot" grant, cancel sets the skip flag, and other result
            // codes do neither; the file-flow event fires in every case, also when the request
            // came from onPreferenceClick.
            if (resultCode == RESULT_OK && data!=null) {
                flipHelper.addRoot(this, "defroot", data);
            }
            if(resultCode==RESULT_CANCELED) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("primary_no_grant", true).apply();
            }
            primaryStorageReplied.trigger(fileFlow.getContext());
        }
        else if(requestCode==7) {
            if (resultCode == RESULT_OK && data!=null) {
                flipHelper.addRoot(this, "defsdcard", data);
            }
            if(resultCode==RESULT_CANCELED) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("sdcard_no_grant", true).apply();
            }
            sdCardStorageReplied.trigger(fileFlow.getContext());
        }
        else if(requestCode==8) {
            // The result code is ignored: returning from the battery screen always advances.
            dozeReplied.trigger(mainFlow.getContext());
        }
        else if(requestCode==1) {
            playServicesReplied.trigger(mainFlow.getContext());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached when the Play Services error dialog is cancelled; the flow moves on just as
        // after code 1.
        dialog.dismiss();
        playServicesReplied.trigger(mainFlow.getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        settingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.settings);

        // With readAgain false, defaults from the settings XML are written only if that has not
        // been done before, so user choices are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(this);

        setupFileFlow();
        setupMainFlow();
        // Restoring reads into both flows, so they must be built first. mainFlow.start() runs on every
        // creation, including after recreation.
        if(savedInstanceState!=null) {
            mainFlow.restoreState(savedInstanceState);
            fileFlow.restoreState(savedInstanceState);
        }
        mainFlow.start();

        // Assigned after mainFlow.start(); the main flow's handlers do not use it, only the file
        // flow and the preference clicks do.
        flipHelper = new StorageAccessHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the two grant keys act; any other key still returns true.
        switch (preference.getKey()) {
            case "grant_primary":
                Root defroot = flipHelper.getRoot("defroot");
                if (defroot != null && defroot.hasAccess(this)) {
                    Toast.makeText(this, R.string.already_granted, Toast.LENGTH_SHORT).show();
                } else {
                    startActivityForResult(flipHelper.getPrimaryAccessIntent(this), 6);
                }
                break;
            case "grant_sdcard":
                Root sdcard = flipHelper.getRoot("defsdcard");
                if (sdcard != null && sdcard.hasAccess(this)) {
                    Toast.makeText(this, R.string.already_granted, Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = flipHelper.getSdCardAccessIntent(this);
                    if (i == null) {
                        Toast.makeText(this, R.string.sdcard_not_found, Toast.LENGTH_SHORT).show();
                    } else {
                        // Grants started here come back on codes 6 and 7, the same handling the
                        // file flow uses.
                        startActivityForResult(i, 7);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied media permission, or an interrupted request with empty results, takes the
        // negative path; the file sequence continues only when every one was granted.
        if(requestCode==3) {
            // An interrupted request arrives with empty results and is treated as a denial.
            if(grantResults.length == 0) {
                permissionNegReplied.trigger(fileFlow.getContext());
                return;
            }
            for(int perm : grantResults) {
                if(perm != PackageManager.PERMISSION_GRANTED) {
                    permissionNegReplied.trigger(fileFlow.getContext());
                    return;
                }
            }
            permissionPosReplied.trigger(fileFlow.getContext());
        }
        else if(9==requestCode) {
            // Advances mainFlow whatever the user chose.
            permissionRequested.trigger(mainFlow.getContext());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flows are saved so onCreate can restore them in the same order.
        mainFlow.saveState(outState);
        fileFlow.saveState(outState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only switching face detection on asks for the camera; code 2 has no branch in
        // onRequestPermissionsResult, so the reply is not handled.
        if(key.equals("face_detection") && sharedPreferences.getBoolean(key, false)) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put("android.permission.CAMERA", R.string.reason_camera);
            permissions.requestIfNeeded(perms, 2); //ignore the result
        }
    }

    /**
     * A cancel ends mainFlow at abortStep like the negative button, but without saving the
     * opt-out.
     */
    private void onOverlayDialogCancelled(DialogInterface dialogInterface) {
        overlayMsgNotApplicableReplied.trigger(mainFlow.getContext());
    }
}

/*
 * Runs the full-screen ringing screen for one alarm. It reads the label, sound, vibrate and
 * no-touch extras from the launching intent, deletes the stored alarm, plays the sound under alarm
 * audio focus and starts vibration. The alarm ends with a fast swipe (dismiss), a double tap
 * (snooze), a face or open eyes seen by the front camera, a watch command, a local DISMISS/SNOOZE
 * broadcast, or after five minutes on its own. Snoozing passes the same extras to scheduleSnooze,
 * which saves a new Alarm and books an alarm clock. Its PendingIntent targets this activity
 * directly, or targets AlarmReceiver with this activity's intent as payload when overlays are not
 * allowed. Plugin events are broadcast on ring, snooze and swipe dismiss, and onNewIntent reuses
 * the screen when another alarm fires.
 */
package com.zenrotro.clocktask.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotro.clocktask.R;
import com.zenrotro.clocktask.receivers.AlarmReceiver;
import com.zenrotro.clocktask.receivers.ShowAlarmsReceiver;
import com.zenrotro.clocktask.services.HelperService;
import com.zenrotro.clocktask.services.WearProxyService;
import com.zenrotro.flipper.StorageAccessHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import app.alarm.Alarm;
import app.alarm.PendingIntentFlags;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import app.alarm.ImageOptions;
import images.ImageLoader;
import app.permission.PermissionRequester;
import storage.DocumentResolver;
import tasker.PluginHelper;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.LargestFaceFocusingProcessor;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.IOException;
import java.util.Calendar;

/**
 * Implements the three listener interfaces itself: startAlarmSound registers it for audio focus,
 * and onCreate registers it for preference changes and for system-bar visibility on the decor
 * view.
 */
public class ActivityAlarm extends Activity implements AudioManager.OnAudioFocusChangeListener,
                                    SharedPreferences.OnSharedPreferenceChangeListener,
                                    View.OnSystemUiVisibilityChangeListener {

    /**
     * Stays null unless setupFaceDetection finds the detector operational; while it is null,
     * onResume starts no camera and onPause and onDestroy skip it.
     */
    private CameraSource cameraSource = null;
    private FaceDetector faceDetector;
    private WearCommandReceiver wearReceiver;
    /**
     * One timer serves the whole activity; fadingStarted keeps startAlarmSound from starting it a
     * second time when the sound restarts.
     */
    private final VolumeFadeTimer fadeTimer = new VolumeFadeTimer();
    /**
     * Playback volume from 0.0 to 1.0, applied whenever the player starts or comes back from
     * ducking; only the fade timer lowers it below full.
     */
    private float volume = 1.0f;
    private boolean fadingStarted = false;

    private Vibrator vibrator;
    /**
     * Used before Android O, alternating off and on from an off slot: 0 ms off, 200 ms on, 100 ms
     * off, then looping from index 1, so the zero delay is played only once.
     */
    private final long[] vibratePattern = {0, 200, 100};
    /**
     * Waveform for Android O and later, repeated from index 0.
     */
    private final long[] vibrateSimplePattern = {200, 100};
    private TextView timeView;
    private TextView labelView;
    private boolean vibrateEnabled;
    private Uri soundUri;
    private MediaPlayer mediaPlayer;
    /**
     * When true, touch, double tap, watch commands and face detection all return early and the
     * time view is hidden, leaving DISMISS/SNOOZE broadcasts and the auto-snooze timer as the ways
     * out.
     */
    private boolean noTouch;
    private Handler handler;
    private DismissSnoozeReceiver dismissReceiver;
    private AutoSnoozeTask autoSnoozeTask;
    /**
     * Both this flag and snoozeMinutes are read from preferences in onCreate and kept current by
     * onSharedPreferenceChanged.
     */
    private boolean autoSnooze;
    private int snoozeMinutes;
    private String alarmLabel;
    /**
     * Read once in onCreate; it picks the detector mode in setupFaceDetection and decides whether
     * open eyes are required before dismissing.
     */
    private boolean eyesDetection;
    private boolean incremental;
    /**
     * Position and time of the last ACTION_DOWN, compared with ACTION_UP in onTouchEvent to detect
     * a dismiss swipe.
     */
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    /**
     * Null until the binding connects and again after it drops, so onPause and onResume check it
     * before use.
     */
    private WearProxyService wearService = null;

    /**
     * The cast to the service's LocalBinder only holds when the service runs in this process.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WearProxyService.LocalBinder binder = (WearProxyService.LocalBinder) service;
            wearService = binder.getService();
            // The first onResume has usually run before the binding, so the watch is told here.
            wearService.updateAlarm(alarmLabel, true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            wearService = null;
        }
    };

    /**
     * Used only to check, not request, camera and storage permissions in onCreate,
     * resumeFaceDetection and applyPreferences.
     */
    private PermissionRequester permissionChecker = new PermissionRequester(this);

    /**
     * Raises the volume over the first 50 seconds of an incremental alarm. CountDownTimer fires
     * its first tick at once and then about every 5 s, so the volume steps 0.1, 0.2, 0.3 and on
     * toward 1.0 over roughly ten ticks.
     */
    private class VolumeFadeTimer extends CountDownTimer {
        private float fadeVolume = 0.1f;

        public VolumeFadeTimer() {
            super(50000, 5000);
        }

        @Override
        public void onTick(long l) {
            // The alarm's volume follows the fade, so a sound that restarts plays at this step.
            volume = fadeVolume;
            // isPlaying throws IllegalStateException once the player has been released after a
            // permanent focus loss; the tick then skips the player, but the fade value still
            // grows.
            try {
                if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.setVolume(fadeVolume, fadeVolume);
                }
            } catch (IllegalStateException e) {
            }

            // Growth stops once the value reaches 1.0; repeated float steps of 0.1 can land
            // slightly off exact tenths.
            if(fadeVolume < 1.0f) {
                fadeVolume += 0.1f;
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Posted 300000 ms (five minutes) after onCreate and removed in onDestroy, so it only fires
     * while the alarm is still ringing.
     */
    private class AutoSnoozeTask implements Runnable {
        @Override
        public void run() {
            if(autoSnooze) {
                snooze();
            } else {
                finish();
            }
        }
    }

    /**
     * Handles DISMISS and SNOOZE sent through LocalBroadcastManager; unlike the touch, watch and
     * face paths, neither action checks noTouch.
     */
    private class DismissSnoozeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.zenrotro.clocktask.action.DISMISS".equals(intent.getAction())) {
                // A DISMISS that carries a label closes only the alarm with that label, and
                // TextUtils.equals treats two nulls as equal; a DISMISS without a label closes
                // whichever alarm is ringing.
                if(intent.hasExtra("com.zenrotro.clocktask.extra.LABEL")) {
                    if(TextUtils.equals(intent.getStringExtra("com.zenrotro.clocktask.extra.LABEL"), alarmLabel)) {
                        finish();
                    }
                } else {
                    finish();
                }
            } else if("com.zenrotro.clocktask.action.SNOOZE".equals(intent.getAction())) {
                // SNOOZE ignores the label and falls back to 5 minutes when no time is given.
                int snMinutes = intent.getIntExtra("com.zenrotro.clocktask.extra.SNOOZE_TIME",
                        5);
                snoozeFor(snMinutes);
            }
        }
    }

    private class WearCommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing DISMISS_CMD extra defaults to true, so a bare watch command dismisses
            // rather than snoozes.
            if("com.zenrotro.clocktask.action.WEAR_CMD".equals(intent.getAction())) {
                if(noTouch) {
                    return;
                }

                boolean dismiss = intent.getBooleanExtra("com.zenrotro.clocktask.extra.DISMISS_CMD", true);
                if(dismiss) {
                    finish();
                } else {
                    snooze();
                }
            }
        }
    }

    /**
     * Snoozes for the preference snooze time; it only sees events that onTouchEvent passes on,
     * which excludes no-touch alarms.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            snooze();
            return true;
        }
    }

    /**
     * Receives the single face chosen by LargestFaceFocusingProcessor. Eye-open probabilities are
     * -1 when the detector did not classify the face, so such frames are skipped rather than taken
     * as closed eyes.
     */
    private class FaceDetectionListener extends Tracker<Face> {

        @Override
        public void onNewItem(int id, Face face) {
            if(noTouch) {
                return;
            }

            // Without eye detection, any face appearing dismisses. With it, both eyes must be at
            // least 0.4 likely open: 0.6 and 0.5 dismisses, while 0.6 and 0.3 waits for a later
            // onUpdate.
            if(!isFinishing()) {
                if(eyesDetection) {
                    if(face.getIsRightEyeOpenProbability() == -1.0f
                            || face.getIsLeftEyeOpenProbability() == -1.0f) {
                        return;
                    }

                    if(face.getIsLeftEyeOpenProbability() >= 0.4f && face.getIsRightEyeOpenProbability() >= 0.4f) {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }

        @Override
        public void onUpdate(Detector.Detections<Face> result, Face original) {

            if(noTouch) {
                return;
            }

            // Only eye mode needs updates, because in fast mode onNewItem already finished on the
            // first face.
            if(eyesDetection && !isFinishing()) {
                if(original.getIsRightEyeOpenProbability() == -1.0f
                        || original.getIsLeftEyeOpenProbability() == -1.0f) {
                    return;
                }

                if(original.getIsLeftEyeOpenProbability() >= 0.4f && original.getIsRightEyeOpenProbability() >= 0.4f) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set up full-screen UI
        View decorView = getWindow().getDecorView();
        // Bar changes are reported to onSystemUiVisibilityChange, which hides the bars again.
        decorView.setOnSystemUiVisibilityChangeListener(this);

        // Mask and value are the same flags: turn the screen on, show over the lock screen, go
        // fullscreen and keep the screen on while ringing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
                        WindowManager.LayoutParams.FLAG_FULLSCREEN|
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
                WindowManager.LayoutParams.FLAG_FULLSCREEN|
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_alarm);

        // Both receivers are registered before the intent check; onDestroy unregisters them inside
        // a try.
        wearReceiver = new WearCommandReceiver();
        IntentFilter intentFilter = new IntentFilter("com.zenrotro.clocktask.action.WEAR_CMD");
        LocalBroadcastManager.getInstance(this).registerReceiver(wearReceiver, intentFilter);

        dismissReceiver = new DismissSnoozeReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenrotro.clocktask.action.DISMISS");
        intentFilter.addAction("com.zenrotro.clocktask.action.SNOOZE");
        LocalBroadcastManager.getInstance(this).registerReceiver(dismissReceiver, intentFilter);

        // The views must be found before applyPreferences, which tints them.
        labelView = findViewById(R.id.textViewLabel);
        timeView = findViewById(R.id.textView1);

        Intent i = getIntent();

        // Without an intent there is no label, so the screen closes before any sound, vibration or
        // service binding starts.
        if(i == null) {
            finish();
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Live changes are followed only for incremental, auto_snooze and default_snooze; the
        // other keys here are read once.
        prefs.registerOnSharedPreferenceChangeListener(this);

        applyPreferences(prefs);

        incremental = prefs.getBoolean("incremental", false);
        autoSnooze = prefs.getBoolean("auto_snooze", false);
        eyesDetection =  prefs.getBoolean("eyes_detection", false);
        snoozeMinutes = prefs.getInt("default_snooze", 5);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        PackageManager pm = getPackageManager();
        boolean hasFrontCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

        // Face detection needs a front camera, camera permission already granted and the
        // face_detection preference; otherwise cameraSource stays null.
        if(hasFrontCamera && permissionChecker.hasPermissions(new String[]{android.Manifest.permission.CAMERA})) {
            if(prefs.getBoolean("face_detection", false)) {
                setupFaceDetection();
            }
        }

        alarmLabel = i.getStringExtra("com.zenrotro.clocktask.extra.LABEL");
        labelView.setText(alarmLabel);

        // The stored alarm with this label is deleted before HelperService.refreshAlarms runs; a
        // snooze later saves a fresh one under the same label.
        Alarm alarm = Alarm.load(this, alarmLabel);
        if(alarm != null) {
            alarm.delete(this);
        }

        HelperService.refreshAlarms(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrateEnabled = i.getBooleanExtra("com.zenrotro.clocktask.extra.VIBRATE", false);
        noTouch = i.getBooleanExtra("com.zenrotro.clocktask.extra.NO_TOUCH", false);
        if(noTouch) {
            timeView.setVisibility(View.GONE);
        }

        // An empty SOUND string is treated like a missing extra: soundUri stays null and
        // startAlarmSound returns at once.
        if (i.hasExtra("com.zenrotro.clocktask.extra.SOUND")
                && !"".equals(i.getStringExtra("com.zenrotro.clocktask.extra.SOUND"))) {
            soundUri = Uri.parse(i.getStringExtra("com.zenrotro.clocktask.extra.SOUND"));
        }

        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim);
        ImageView img = findViewById(R.id.imageView);
        img.setAnimation(rotation);

        // Uses alarmLabel's hash as the request code to find any launch of this alarm still
        // pending. PendingIntent matching ignores extras, so sound, vibrate and no-touch do not
        // affect which one is found.
        cancelAlarmIntent();

        gestureDetector = new GestureDetector(this, new DoubleTapListener());

        mediaPlayer = new MediaPlayer();
        // Created on the main thread in onCreate, so the auto-snooze task runs snooze or finish
        // there.
        handler = new Handler();

        autoSnoozeTask = new AutoSnoozeTask();
        handler.postDelayed(autoSnoozeTask, 300000);

        // Sub-event 3 is sent when ringing starts; scheduleSnooze sends 2 and a swipe dismiss
        // sends 1.
        sendAlarmEvent(this, alarmLabel, 3);

        // Hardware volume keys adjust the alarm stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_ALARM);

        // Binding is asynchronous, so wearService stays null until onServiceConnected, which
        // tells the watch of the alarm; the first onResume usually runs before that.
        bindService(new Intent(this, WearProxyService.class), serviceConnection, BIND_AUTO_CREATE);

        // Both calls read the sound and vibrate values just taken from the intent.
        startAlarmSound();
        startVibration();

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(nm != null) {
            nm.cancel(3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: vibration, player, fade, audio focus, auto-snooze, camera,
        // detector, then the receivers and the wear binding.
        if(vibrator.hasVibrator()) {
            vibrator.cancel();
        }

        // stop() throws on a player that never started or was already released; the finally block
        // still releases it.
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
        } finally {
            mediaPlayer.release();
        }

        fadeTimer.cancel();

        // Focus is given back on both API paths; on O and later the request is rebuilt with the
        // same listener and alarm usage as in startAlarmSound.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setOnAudioFocusChangeListener(this)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_ALARM).build())
                            .build();
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(this);
        }

        try {
            handler.removeCallbacks(autoSnoozeTask);
        } catch (Exception e) {
        }

        if(cameraSource != null) {
            cameraSource.release();
        }

        if(faceDetector != null) {
            faceDetector.release();
        }

        // unbindService throws IllegalArgumentException when the service is not bound, and the
        // exception is swallowed here.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wearReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver);
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }

    /**
     * Runs when another alarm fires while this screen is shown. The current sound and vibration
     * stop, and the new intent's values replace the old ones before ringing starts again. The
     * auto-snooze timer and the fade are not restarted.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        if(vibrator.hasVibrator()) {
            vibrator.cancel();
        }

        // As in onDestroy, stop() throws IllegalStateException on a player that never started or
        // that a permanent focus loss released; such a player is replaced for the new alarm.
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }

        alarmLabel = intent.getStringExtra("com.zenrotro.clocktask.extra.LABEL");
        labelView.setText(alarmLabel);
        vibrateEnabled = intent.getBooleanExtra("com.zenrotro.clocktask.extra.VIBRATE", false);

        // noTouch can change between alarms, so the time view's visibility is set both ways here,
        // unlike onCreate which only hides it.
        noTouch = intent.getBooleanExtra("com.zenrotro.clocktask.extra.NO_TOUCH", false);
        if(noTouch) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
        }

        if (intent.hasExtra("com.zenrotro.clocktask.extra.SOUND")
                && !"".equals(intent.getStringExtra("com.zenrotro.clocktask.extra.SOUND"))) {
            soundUri = Uri.parse(intent.getStringExtra("com.zenrotro.clocktask.extra.SOUND"));
        } else {
            // soundUri must be cleared here, or the previous alarm's sound would carry over to a
            // silent alarm.
            soundUri = null;
        }

        // Runs after the new label is read, so it cancels the pending launch of the new alarm.
        cancelAlarmIntent();

        Alarm alarm = Alarm.load(this, alarmLabel);
        if(alarm != null) {
            alarm.delete(this);
        }

        HelperService.refreshAlarms(this);

        startVibration();

        startAlarmSound();

        sendAlarmEvent(this, alarmLabel, 3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped, not released, so resumeFaceDetection can start it again.
        if(cameraSource != null) {
            cameraSource.stop();
        }
        // The watch is told no alarm is showing while the screen is paused, and onResume tells it
        // again.
        if(wearService != null) {
            wearService.updateAlarm(null, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeFaceDetection();
        if(wearService != null) {
            wearService.updateAlarm(alarmLabel, true);
        }
    }

    @SuppressLint("MissingPermission")
    private void resumeFaceDetection() {

        // If Play services is missing or outdated its error dialog is shown with request code
        // 9001, but the camera start below is still attempted.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
            if (dlg != null) {
                dlg.show();
            }
        }

        // Camera permission is checked again before starting; an IOException drops the camera for
        // the rest of this screen's life.
        if(cameraSource != null) {
            try {
                if(permissionChecker.hasPermissions(new String[]{android.Manifest.permission.CAMERA})) {
                    cameraSource.start();
                }
            } catch (IOException e) {
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * The back key does nothing, so the alarm cannot be left without dismissing or snoozing.
     */
    @Override
    public void onBackPressed() {
    }

    private void snooze() {
        snoozeFor(snoozeMinutes);
    }

    /**
     * Rebuilds the launch intent from the current fields, schedules it the given minutes from now
     * and closes the screen. If the chosen sound failed, soundUri holds the default alarm sound,
     * so the snooze rings with that.
     */
    private void snoozeFor(int minutes) {

        Intent intent = new Intent(this, ActivityAlarm.class);
        intent.putExtra("com.zenrotro.clocktask.extra.LABEL", alarmLabel);
        if(soundUri != null) {
            intent.putExtra("com.zenrotro.clocktask.extra.SOUND", soundUri.toString());
        }

        intent.putExtra("com.zenrotro.clocktask.extra.VIBRATE", vibrateEnabled);
        intent.putExtra("com.zenrotro.clocktask.extra.NO_TOUCH", noTouch);

        scheduleSnooze(this, intent, minutes);

        finish();
    }

    /**
     * Eye-open probabilities need classification, so eye mode uses accurate mode, all
     * classifications and a minimum face size of 0.35 of the image width; fast mode only reports
     * that a face is present.
     */
    private void setupFaceDetection() {
        FaceDetector.Builder builder = new FaceDetector.Builder(this)
                .setTrackingEnabled(true)
                .setProminentFaceOnly(true);

        if(eyesDetection) {
            builder.setMode(FaceDetector.ACCURATE_MODE)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setMinFaceSize(0.35f)
                .setLandmarkType(FaceDetector.NO_LANDMARKS);
        } else {
            builder.setMode(FaceDetector.FAST_MODE);
        }

        faceDetector = builder.build();

        // The processor keeps one prominent face and sends its new and update events to
        // FaceDetectionListener.
        LargestFaceFocusingProcessor processor = new LargestFaceFocusingProcessor.Builder(faceDetector,
                new FaceDetectionListener()).build();

        faceDetector.setProcessor(processor);

        // isOperational is false until the detector's dependencies are available on the device; a
        // low-storage state picks the more specific toast.
        if(!faceDetector.isOperational()) {
            IntentFilter lowstorageFilter = new IntentFilter(
                    Intent.ACTION_DEVICE_STORAGE_LOW);
            // registerReceiver with a null receiver returns the current sticky intent, so a
            // non-null result means storage is low right now.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.face_det_error_low_storage,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.face_detection_error,
                        Toast.LENGTH_LONG).show();
            }

            // cameraSource stays null, so resumeFaceDetection never starts a camera.
            return;
        }

        // Front camera at 60 fps in eye mode and 30 fps otherwise; resumeFaceDetection starts it
        // later.
        cameraSource = new CameraSource.Builder(this, faceDetector)
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .setRequestedFps(eyesDetection ? 60.0f : 30.0f)
                .setAutoFocusEnabled(true)
                .build();
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating an entry, so only an existing pending launch
     * for this label is found and cancelled.
     */
    private void cancelAlarmIntent() {
        Intent i = new Intent(this, ActivityAlarm.class);
        i.putExtra("com.zenrotro.clocktask.extra.LABEL", alarmLabel);
        if(soundUri != null) {
            i.putExtra("com.zenrotro.clocktask.extra.SOUND", soundUri.toString());
        } else {
            i.putExtra("com.zenrotro.clocktask.extra.SOUND", "");
        }

        i.putExtra("com.zenrotro.clocktask.extra.VIBRATE", vibrateEnabled);
        i.putExtra("com.zenrotro.clocktask.extra.NO_TOUCH", noTouch);

        PendingIntent pi = buildAlarmPendingIntent(this, alarmLabel.hashCode(), i,
                PendingIntent.FLAG_NO_CREATE);
        if(pi != null) {
            pi.cancel();
        }
    }

    /**
     * Books or looks up an alarm's launch. With create=true, FLAG_UPDATE_CURRENT replaces the
     * extras of an existing entry; with false, FLAG_NO_CREATE may return null. The SOUND extra is
     * left out when the alarm has no ringtone, which the screen treats like an empty one.
     */
    public static PendingIntent createAlarmPendingIntent(Context context, Alarm alarm, boolean create) {
        Intent intent = new Intent(context, ActivityAlarm.class);
        intent.putExtra("com.zenrotro.clocktask.extra.LABEL", alarm.getLabel());
        if(alarm.getRingtone() != null) {
            intent.putExtra("com.zenrotro.clocktask.extra.SOUND", alarm.getRingtone().toString());
        }

        intent.putExtra("com.zenrotro.clocktask.extra.VIBRATE", alarm.isVibrate());
        intent.putExtra("com.zenrotro.clocktask.extra.NO_TOUCH", alarm.isNoTouch());

        int flags = create ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_NO_CREATE;
        return buildAlarmPendingIntent(context, alarm.getLabel().hashCode(), intent, flags);
    }

    /**
     * Plugin request-query broadcast that names QueryAlarmEventActivity in its activity extra.
     */
    private static Intent buildLocaleQueryIntent() {

        return new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
                .putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY",
                        QueryAlarmEventActivity.class.getName()
        );
    }

    /**
     * Puts the label and sub-event in a bundle, attaches it through PluginHelper and sends the
     * intent with sendBroadcast.
     */
    private static void sendAlarmEvent(Context context, String label, int subEvent) {
        final Bundle alarmBundle = new Bundle();
        alarmBundle.putString("com.zenrotro.clocktask.extra.LABEL", label);
        alarmBundle.putInt("com.zenrotro.clocktask.extra.EXTRA_SUB_EVENT", subEvent);

        Intent i =  buildLocaleQueryIntent();
        PluginHelper.Events.attachData(i, alarmBundle);

        context.sendBroadcast(i);
    }

    /**
     * With overlay permission the PendingIntent opens this activity directly. Otherwise it fires
     * AlarmReceiver with action SET_ALARM and the activity intent in the payload extra. Both use
     * the caller's request code and flags, passed through PendingIntentFlags.withImmutableFlag.
     */
    private static PendingIntent buildAlarmPendingIntent(Context context, int hashCode,
                                                         Intent intent, int flags) {
        if(MainActivity.hasOverlayPermission(context)) {
            return PendingIntent.getActivity(context, hashCode, intent,
                    PendingIntentFlags.withImmutableFlag(flags));
        } else {
            Intent i = new Intent(context, AlarmReceiver.class);
            i.setAction("com.zenrotro.clocktask.SET_ALARM");
            i.putExtra("payload", intent);
            return PendingIntent.getBroadcast(context, hashCode, i,
                    PendingIntentFlags.withImmutableFlag(flags));
        }
    }

    /**
     * Loads the background image only when storage permission is held and the saved URI resolves
     * to a readable file. The accent colour is the placeholder while the image loads.
     */
    private void applyPreferences(SharedPreferences prefs) {
        ImageView imageView = findViewById(R.id.backgroundView);
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent));
        Uri bgFile = Uri.parse(prefs.getString("file_background", ""));
        StorageAccessHelper flipper = new StorageAccessHelper(this);
        DocumentFile doc = DocumentResolver.resolve(this, bgFile,
                flipper.getRootForUri(this, bgFile));
        if(permissionChecker.hasPermissions(PermissionRequester.getStoragePermissions())
                && doc != null && doc.isFile() && doc.canRead()) {
            ImageOptions options = new ImageOptions().skipMemoryCache(true).centerCrop().placeholder(colorDrawable);
            ImageLoader.with(this).load(bgFile).apply(options).into(imageView);
        }

        // The chosen tint, or the accent colour by default, applies to both the time and the label
        // text.
        int tintColor = prefs.getInt("color_preference",
                ContextCompat.getColor(this, R.color.colorAccent));
        timeView.setTextColor(tintColor);
        labelView.setTextColor(tintColor);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again each time the window regains focus, for example after
        // a dialog closes.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Hide the system bars again as soon as any of them comes back.
        boolean uiVisible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                        || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                        || (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0;

        if (uiVisible) {
            hideSystemUi();
        }
    }

    // Hides the status and navigation bars in sticky immersive mode,
    // laying the content out under them.
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Needs only the launch intent, and returns at once when the intent has no label. The alarm
     * clock is booked only when the app is exempt from battery optimization (always before M), but
     * sub-event 2 is broadcast either way. For example, minutes=10 at 07:00 books 07:10 and saves
     * an Alarm with that time.
     */
    @SuppressLint("MissingPermission")
    public static void scheduleSnooze(Context context, Intent intent, int minutes) {
        String label = intent.getStringExtra("com.zenrotro.clocktask.extra.LABEL");
        if(label == null) {
            return;
        }

        Uri soundUri = null;

        // Same rule as onCreate: an empty string means no sound.
        if (intent.hasExtra("com.zenrotro.clocktask.extra.SOUND")
                && !"".equals(intent.getStringExtra("com.zenrotro.clocktask.extra.SOUND"))) {
            soundUri = Uri.parse(intent.getStringExtra("com.zenrotro.clocktask.extra.SOUND"));
        }

        // FLAG_UPDATE_CURRENT replaces the extras of any existing entry for this label.
        PendingIntent pi = buildAlarmPendingIntent(context, label.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);

        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);

        boolean ignoring = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            ignoring = pm.isIgnoringBatteryOptimizations(context.getPackageName());
        }

        if(am != null && ignoring) {

            // setAlarmClock makes the time visible to the system; the ShowAlarmsReceiver pending
            // intent is what the system fires when the user taps that shown alarm.
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(
                    calendar.getTimeInMillis(),
                    ShowAlarmsReceiver.getShowAlarmsPendingIntent(context)),
                    pi);

            // The snooze is stored as an Alarm under the same label, so when it rings, onCreate's
            // Alarm.load finds and deletes it.
            Alarm alarmObj = new Alarm();
            alarmObj.setLabel(label);
            alarmObj.setVibrate(intent.getBooleanExtra("com.zenrotro.clocktask.extra.VIBRATE", false));
            alarmObj.setNoTouch(intent.getBooleanExtra("com.zenrotro.clocktask.extra.NO_TOUCH", false));
            alarmObj.setRingtone(soundUri);
            alarmObj.setTime(calendar.getTimeInMillis());
            alarmObj.save(context);

            HelperService.refreshAlarms(context);
        }

        sendAlarmEvent(context, label, 2);
    }

    /**
     * Vibrates only when the alarm asked for it and the device has a vibrator; both paths tag the
     * vibration with alarm usage.
     */
    private void startVibration() {
        if(vibrateEnabled && vibrator.hasVibrator()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(vibrateSimplePattern, 0),
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            } else {
                //noinspection deprecation
                vibrator.vibrate(vibratePattern, 1,
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            }
        }
    }

    /**
     * Requests alarm audio focus and loops soundUri only if focus is granted; when the request is
     * refused, nothing plays.
     */
    private void startAlarmSound() {

        // if there's no sound set, don't start playing
        if(soundUri == null) {
            return;
        }

        int result;
        AudioFocusRequest focusRequest = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setOnAudioFocusChangeListener(this)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_ALARM).build())
                            .build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            //noinspection deprecation
            result = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_ALARM,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            // The first granted start of an incremental alarm begins at 0.1 and starts the fade;
            // later restarts keep the fade's current volume.
            if(incremental && !fadingStarted) {
                volume = 0.1f;
                fadeTimer.start();
                fadingStarted = true;
            }

            try {
                // reset() returns the reused player to idle, the only state where setDataSource is
                // allowed. A sound that fails below gives way to the default alarm sound.
                mediaPlayer.reset();
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(this, soundUri);

                mediaPlayer.setVolume(volume, volume);

                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM).build());

                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                // Playback gives up silently when the default alarm URI is null or is the sound
                // that just failed. After the swap soundUri equals the fallback, so at most one
                // retry is made.
                Uri fallback = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                if(fallback != null && !fallback.equals(soundUri)) {
                    soundUri = fallback;
                    startAlarmSound();
                }
            }
        }
    }

    /**
     * Focus changes arrive for the request made in startAlarmSound.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // A paused or never-started player is prepared and started again from soundUri through
            // startAlarmSound.
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    if (!mediaPlayer.isPlaying()) {
                        startAlarmSound();
                    } else {
                        // A player still playing was ducked; it comes back to the alarm's volume.
                        mediaPlayer.setVolume(volume, volume);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Permanent loss releases the player and gives up focus; onNewIntent later replaces a
            // player that fails to stop.
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                AudioFocusRequest focusRequest = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    focusRequest =
                            new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                    .setOnAudioFocusChangeListener(this)
                                    .setAudioAttributes(new AudioAttributes.Builder()
                                            .setUsage(AudioAttributes.USAGE_ALARM).build())
                                    .build();
                    audioManager.abandonAudioFocusRequest(focusRequest);
                } else {
                    //noinspection deprecation
                    audioManager.abandonAudioFocus(this);
                }
                break;

            // Transient loss pauses the player, and a later gain restarts it from the beginning
            // through startAlarmSound.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Ducking drops to 0.2 whatever the current fade volume is.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only three keys are followed live; face and eye detection changes take effect at the next
     * alarm screen's onCreate.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "incremental":
                incremental = sharedPreferences.getBoolean(key, false);
                break;

            case "auto_snooze":
                autoSnooze = sharedPreferences.getBoolean(key, false);
                break;

            case "default_snooze":
                snoozeMinutes = sharedPreferences.getInt(key, 5);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // No-touch alarms skip swipe and double-tap handling entirely.
        if(noTouch) {
            return super.onTouchEvent(event);
        }

        switch(event.getAction()) {
            case(MotionEvent.ACTION_DOWN):
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;

            case(MotionEvent.ACTION_UP):
                long elapsed = System.currentTimeMillis() - touchDownTime;
                float upX = event.getX();
                float upY = event.getY();
                float dx = upX - touchDownX;
                float dy = upY - touchDownY;
                // swipe distance in pixels
                double distance = Math.sqrt(dx*dx + dy*dy);
                // A dismiss needs more than 400 px in under 800 ms. 300 px across and 300 px down
                // gives about 424 px and dismisses if fast enough; 200 by 300 gives about 361 px
                // and does not. Sub-event 1 marks this swipe dismiss.
                if(distance > 400 && elapsed < 800) {
                    sendAlarmEvent(this, alarmLabel, 1);
                    finish();
                }
                break;
        }

        // Every event, including those handled above, also goes to the gesture detector for the
        // double-tap snooze.
        boolean touch = gestureDetector.onTouchEvent(event);
        return touch || super.onTouchEvent(event);
    }
}

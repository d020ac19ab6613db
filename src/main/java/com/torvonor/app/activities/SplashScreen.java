/*
 * Startup screen that collects device details, obtains runtime permissions, registers for cloud
 * messaging and loads home section data from the server. onCreate calls initialize, which reads
 * saved preferences, binds views, runs SplashStartupTask in the background and then calls
 * checkPermissionsAndLoad. That method either goes straight on to save the device id, register
 * with GCM and load home sections, or asks for missing permissions. The answer, handled in
 * onRequestPermissionsResult, resumes those steps or hands over to PermissionActivity. Every
 * server call is built the same way: a random salt signed with md5, a JSON body that is Base64
 * encoded and then URL encoded, and a Retrofit endpoint.
 */
package com.torvonor.app.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.setting.downloads.StringCodec;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.fabric.sdk.android.Fabric;
import retrofit.RestAdapter;

public class SplashScreen extends Activity {

    String pkg;

    /**
     * Static so other classes can read the "permissionPref" preferences; reassigned on each call
     * to initialize.
     */
    public static SharedPreferences prefs;
    String androidId;
    SharedPreferences.Editor editor;

    Button tryAgainButton, goToMyMusicButton;
    LinearLayout progressLayout, noInternetLayout;
    ProgressBar progress;

    String imei;
    String deviceModel, deviceManufacturer, androidVersion;
    /************* to  request runtime permissions *******************/
    int storagePermission = -1;
    /**
     * Both permission fields hold ContextCompat.checkSelfPermission results and start at -1 until
     * checked.
     */
    int phoneStatePermission = -1;
    /**
     * Permissions still to be requested; rebuilt by requestMissingPermissions and read by
     * requestPermissions.
     */
    ArrayList<String> pendingPermissions;
    android.support.v7.app.AlertDialog.Builder alertDialogBuilder;
    android.support.v7.app.AlertDialog alertDialog;

    com.google.android.gms.gcm.GoogleCloudMessaging gcmService;


    String senderId = "YOUR_GCM_SENDER_ID";

    int homeServiceRetryCount = 0;

    /***************** PERMISSION DIALOG FLAG **********/
    boolean fromDialog = false;


    /***************** FROM NOTIFICATION **********/
    String notificationType = "", notificationId = "";
    /**
     * Set from the launch extras when the screen is opened from a notification.
     */
    boolean fromNotification = false;
    /***************** FROM NOTIFICATION **********/

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is set, so failures while inflating are
        // reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.splash_screen);

        /***************** GOOGLE ANALYTICS TO TRACK SCREENS **********/
        MyApplication.getInstance(getApplicationContext()).trackScreenView("In Splash Screen");
        /***************** GOOGLE ANALYTICS TO TRACK SCREENS **********/

        initialize();

        Bundle extras = getIntent().getExtras();
        // Without extras, the notification fields keep their defaults; if only some keys are
        // present, a missing string reads as null and fromNoty reads as false.
        if (extras != null) {
            notificationType = extras.getString("type");
            notificationId = extras.getString("id");
            fromNotification = extras.getBoolean("fromNoty");
            // When launched from a notification, a running MainActivity is finished so the app
            // goes through the splash flow again.
            if (fromNotification) {
                if (MainActivity.activityInstance != null) {
                    MainActivity.activityInstance.finish();
                }
            }

        }


        Log.e("create", "create");

        // The listeners are attached only after initialize has assigned the buttons; attaching
        // them earlier would meet null references.
        tryAgainButton.setOnClickListener(new TryAgainClickListener(this));
        goToMyMusicButton.setOnClickListener(new GoToMyMusicClickListener(this));


    }

    public void initialize() {

        // Preferences are loaded first because the token, IMEI and permission steps below all read
        // them.
        prefs = getSharedPreferences("permissionPref", MODE_PRIVATE);

        // A stored token replaces StringCodec.encodedValue, the base of the endpoints built in
        // registerDevice and loadHomeSections; with no stored token, encodedValue keeps its
        // current value.
        if (!(prefs.getString("tokan", "").equals(""))) {
            StringCodec.encodedValue = prefs.getString("tokan", "aHR0cDovL3NvbmdzcGthcHAubmV0L3N3dGFwaS8=");
        }
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);


        deviceModel = Build.MODEL;
        deviceManufacturer = Build.MANUFACTURER;
        androidVersion = Build.VERSION.RELEASE;

        noInternetLayout = (LinearLayout) findViewById(R.id.linear_no_internet);
        progressLayout = (LinearLayout) findViewById(R.id.linear_progress);
        progress = (ProgressBar) findViewById(R.id.splashscreen_progress);
        tryAgainButton = (Button) findViewById(R.id.btn_try_again);
        goToMyMusicButton = (Button) findViewById(R.id.btn_goto_my_music);

        // The startup task runs on AsyncTask's background executor while the permission check
        // continues on the main thread.
        AsyncTask.execute(new SplashStartupTask(this));
        checkPermissionsAndLoad();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void checkPermissionsAndLoad() {

        // Runtime permissions apply only from API 23 (M); on older versions they are granted at
        // install, so loading starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // imei is first taken from preferences so it holds a value even before saveDeviceId
            // reads it from the device.
            imei = prefs.getString("IMEI_num", "");


            phoneStatePermission = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE");
            storagePermission = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE");

            // Both checks must not be denied before any loading starts; a single missing
            // permission leads to the request branch.
            if ((phoneStatePermission != PackageManager.PERMISSION_DENIED) && (storagePermission != PackageManager.PERMISSION_DENIED)) {

                // Offline, only the retry layout is shown and nothing is loaded or registered.
                if (MusicHelper.isNetworkConnected(getApplicationContext())) {
                    noInternetLayout.setVisibility(View.GONE);
                    saveDeviceId();
                    registerGcm();
                    progressLayout.setVisibility(View.VISIBLE);
                    loadHomeSections();
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }

            } else {

                // With permissions missing, the connectivity banner is still updated; loading then
                // waits for onRequestPermissionsResult.
                if (MusicHelper.isNetworkConnected(getApplicationContext())) {
                    noInternetLayout.setVisibility(View.GONE);

                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                requestMissingPermissions();


            }
        } else {

            if (MusicHelper.isNetworkConnected(getApplicationContext())) {
                noInternetLayout.setVisibility(View.GONE);
                saveDeviceId();
                registerGcm();
                progressLayout.setVisibility(View.VISIBLE);
                loadHomeSections();
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    /*  ***************PERMISSION*********************/


    public void showPermissionDialog() {

        // fromDialog tells onRequestPermissionsResult to load home sections once the permissions
        // come back.
        fromDialog = true;

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alert_permission, null);

        // The builder is made only once, so the explanation dialog appears at most once per
        // activity instance; later calls only inflate a view.
        if (alertDialogBuilder == null) {

            alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            alertDialogBuilder.setView(view);
            alertDialog = alertDialogBuilder.create();
            alertDialogBuilder.setPositiveButton("CONTINUE", new PermissionContinueListener(this));
            alertDialogBuilder.setNegativeButton("NOT NOW", new PermissionNotNowListener(this));
            alertDialogBuilder.show();
        }


    }

    /**
     * Reads pendingPermissions, so requestMissingPermissions must have run first; request code 1
     * matches the case handled in onRequestPermissionsResult.
     */
    final void requestPermissions() {
        /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/
        MyApplication.getInstance(getApplicationContext()).trackEvent("splashscreen category", "Action-click", "request permission");
        /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/
        android.support.v4.app.ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // Both entries default to granted, so a permission left out of this request
                // because it was already granted counts as granted. If only storage was requested
                // and granted, phone state keeps its default and both checks pass.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    // Results overwrite the defaults in pairs; if both arrays are empty, both
                    // entries keep the granted default.
                    perms.put(permissions[i], grantResults[i]);
                }

                // With phone state granted, the device id is saved now; when it is denied, any
                // running MainActivity is finished.
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    saveDeviceId();
                } else {
                    if (MainActivity.activityInstance != null) {
                        MainActivity.activityInstance.finish();
                    }
                }

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (MainActivity.activityInstance != null) {
                        MainActivity.activityInstance.finish();
                    }
                }

                // Loading continues only if both are granted; offline, nothing loads and no retry
                // layout is shown from this path.
                if ((perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) &&
                        (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    // All Permissions Granted
                    if (MusicHelper.isNetworkConnected(getApplicationContext())) {
                        registerGcm();
                        progressLayout.setVisibility(View.VISIBLE);
                        Log.e("fromDialog", "" + fromDialog);
                        // Both request paths set fromDialog to true before asking, so loading
                        // normally follows; if it is false, the progress is shown but no load
                        // starts.
                        if (fromDialog) {
                            loadHomeSections();
                        }
                    }
                } else {
                    // Permission Denied
                    Intent permissionActivtInt = new Intent(getApplicationContext(), PermissionActivity.class);
                    // The splash is finished before PermissionActivity starts, so back does not
                    // return here.
                    finish();
                    startActivity(permissionActivtInt);
                }
            }
            break;
            // Request codes other than 1 go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Reads the device id through TelephonyManager, which needs READ_PHONE_STATE, and stores it
     * with ANDROID_ID in "permissionPref" under "IMEI_num" and "device_id". commit writes
     * synchronously, and the method always returns true.
     */
    public boolean saveDeviceId() {

        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        editor = prefs.edit();
        editor.putString("device_id", androidId);
        editor.putString("IMEI_num", imei);
        editor.commit();

        return true;
    }
    /****************PERMISSION***********************/

    public void registerGcm() {
        try {


            // The GoogleCloudMessaging instance is created once and reused on later calls.
            if (gcmService == null) {
                gcmService = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(getApplicationContext());
            }

            // Registration runs off the main thread in GcmRegistrationTask, and the three nulls
            // are its Void parameters; an exception while starting it is logged, not rethrown.
            new GcmRegistrationTask(this).execute(new Void[]{null, null, null});

        } catch (final Exception e) {
            Log.e("Error", e.getMessage());
        }

    }

    /**
     * Sends the GCM registration id and device details to the server's "register" method. The sign
     * field is the md5 of a fixed decoded prefix followed by the salt, and the salt is sent
     * alongside it. The body is wrapped as {"getusers": {...}} before encoding, and the reply goes
     * to RegisterDeviceCallback.
     */
    public void registerDevice(String gcmId, String deviceModel, String deviceManufacturer, String androidVersion) {
        String method = "register";
        String cl = "dXNlcnMv";

        String salt = MusicHelper.randomSalt();
        String signedText = new String(StringCodec.decode("bXAzYXBw")) + salt;

        signedText = MusicHelper.md5(signedText);

        // If building the JSON throws, the exception is dropped and data is passed to the API as
        // null.
        String data = null;

        try {
            JSONObject json = new JSONObject();
            JSONObject mainObj = new JSONObject();
            mainObj.put("sign", signedText);
            mainObj.put("salt", salt);
            mainObj.put("package", MusicHelper.packageName);
            mainObj.put("device_name", deviceModel);
            // udid comes from androidId and imie from the imei field, so both reflect the most
            // recent initialize and saveDeviceId calls.
            mainObj.put("udid", androidId);

            mainObj.put("register_id", gcmId);
            mainObj.put("version", androidVersion);
            mainObj.put("imie", imei);
            mainObj.put("referral", new String(StringCodec.decode("dWM=")));
            mainObj.put("device_manufacturer", deviceManufacturer);
            json.put("getusers", mainObj);

            data = URLEncoder.encode(Base64Encoder.encode(json.toString()));
        } catch (Exception e) {
        }

        // The endpoint is the decoded base from StringCodec.encodedValue followed by the decoded
        // path in cl; a new adapter is built on every call.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode(cl))).build();
        MusicAPIService api = adapter.create(MusicAPIService.class);
        api.getGCMData(method, data, new RegisterDeviceCallback(this));

    }


    /**
     * pendingPermissions receives every permission not yet granted, while permissionsNeeded
     * receives those for which addPermission returned false. The rationale dialog is shown only
     * when both permissions fall in that second case; otherwise the system request is made
     * directly. If storage is missing and a rationale is suggested for it, pending has 1 and
     * needed has 0, so the request goes out directly.
     */
    private void requestMissingPermissions() {

        List<String> permissionsNeeded = new ArrayList<String>();
        pendingPermissions = new ArrayList<>();


        if (!addPermission(pendingPermissions, Manifest.permission.READ_PHONE_STATE)) {
            Log.e("permissionsNeeded", "Read Phone State");

            permissionsNeeded.add("Read Phone State");
        }
        if (!addPermission(pendingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.e("permissionsNeeded", "External Storage");

            permissionsNeeded.add("External Storage");
        }
        Log.e("permissionsList", "" + pendingPermissions.size());
        Log.e("permissionsNeeded", "" + permissionsNeeded.size());
        if (pendingPermissions.size() > 0) {
            if (permissionsNeeded.size() > 1) {
                // Need Rationale
                showPermissionDialog();
            } else {

                Log.e("fromDialog...", "" + fromDialog);
                fromDialog = true;
                android.support.v4.app.ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 1);
            }
        }
    }


    /**
     * Returns false only when the permission is not granted and
     * shouldShowRequestPermissionRationale is false; a granted permission returns true and is not
     * added to the list.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        Log.e("addPermission", "" + permission);
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            Log.e("addPermission_granted11", "" + permission);
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                Log.e("addPermission_granted22", "" + permission);
                return false;
            }
        }

        Log.e("addPermission_granted33", "" + permission);
        return true;
    }


    /**
     * Fetches home sections through the "getsections" method, with the body wrapped as {"home":
     * {...}} and the reply handled by HomeSectionsCallback. The local prefs reads the "Region"
     * file and hides the static permission preferences inside this method.
     */
    final void loadHomeSections() {
        SharedPreferences prefs = getSharedPreferences("Region", MODE_APPEND);

        final String method = "getsections";
        final String cl = "aW5kZXgv";

        String salt = MusicHelper.randomSalt();
        String signedText = new String(StringCodec.decode("bXAzYXBw")) + salt;
        signedText = MusicHelper.md5(signedText);

        String data = null;

        try {
            JSONObject json = new JSONObject();
            JSONObject mainObj = new JSONObject();
            mainObj.put("sign", signedText);
            mainObj.put("salt", salt);
            mainObj.put("resolution", MusicHelper.getScreenResolution(getApplicationContext()));
            mainObj.put("package", MusicHelper.packageName);
            // language_id is the saved region id, or "-1" when no region has been chosen yet.
            mainObj.put("language_id", prefs.getString("region_id", "-1"));

            json.put("home", mainObj);
            data = URLEncoder.encode(Base64Encoder.encode(json.toString()));
        } catch (Exception e) {

        }

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode(cl))).build();
        MusicAPIService api = adapter.create(MusicAPIService.class);

        api.getHomeSectionsData(method, data, new HomeSectionsCallback(this));


    }


    /*  ***************** TOKEN SERVICE ****************************/
    final void loadToken() {


        // Signed the same way as the other calls, but the package comes from the context instead
        // of MusicHelper.packageName. The endpoint is built from a fixed encoded string rather
        // than encodedValue, so the call does not depend on a stored token. The reply goes to
        // TokenCallback.
        String salt = MusicHelper.randomSalt();
        String signedText = new String(StringCodec.decode("bXAzYXBw")) + salt;
        signedText = MusicHelper.md5(signedText);
        String data = null;

        try {
            JSONObject json = new JSONObject();
            JSONObject mainObj = new JSONObject();
            mainObj.put("sign", signedText);
            mainObj.put("salt", salt);
            mainObj.put("package", getApplicationContext().getPackageName());

            json.put("gettokan", mainObj);
            data = URLEncoder.encode(Base64Encoder.encode(json.toString()));

        } catch (Exception e) {
            Log.e("url_Tokan_home_err", e.getMessage().toString());
        }

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(new String(StringCodec.decode("aHR0cDovLzE0Mi40LjIwNC4xOTIvYXBpLw=="))).build();
        MusicAPIService api = adapter.create(MusicAPIService.class);

        api.getTokanData(new String(StringCodec.decode("Z2V0dG9rYW4ucGhw")), data, new TokenCallback(this));

    }
    /*  ***************** TOKEN SERVICE ****************************/

}

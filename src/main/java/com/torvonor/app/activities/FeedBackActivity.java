/*
 * Collects a user's name, email and comment and sends them to a feedback endpoint. onCreate starts
 * Crashlytics, records a screen view, binds the views through initViews and attaches
 * FeedBackSubmitListener to the send button. sendFeedback shows a progress dialog that cannot be
 * dismissed, builds a signed JSON payload, Base64- and URL-encodes it, and sends it through a
 * Retrofit MusicAPIService with a FeedBackCallback that holds the dialog. isValidEmail is a
 * standalone regex check on an address.
 */
package com.torvonor.app.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.setting.downloads.StringCodec;

import io.fabric.sdk.android.Fabric;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit.RestAdapter;

public class FeedBackActivity extends android.support.v7.app.AppCompatActivity {

    Button sendButton;
    AppCompatEditText nameField, emailField, commentField;
    String deviceId;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.feedback);
        MyApplication.getInstance(getApplicationContext()).trackScreenView("In FeedBack Screen");
        // initViews installs the toolbar as the support action bar, so it must run before
        // getSupportActionBar is used below.
        initViews();
        sendButton.setOnClickListener(new FeedBackSubmitListener(this));
        // getSupportActionBar() can return null, so it is checked before each use.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sendButton = (Button) findViewById(R.id.btn_sendfeedback);
        nameField = (AppCompatEditText) findViewById(R.id.edt_namefeedback);
        emailField = (AppCompatEditText) findViewById(R.id.edt_emailfeedback);
        commentField = (AppCompatEditText) findViewById(R.id.edt_commentfeedback);
        // Read once per screen and sent as the "udid" field of each feedback payload.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void sendFeedback(String name, String email, String comment) {
        // The dialog can be closed neither by touch nor by back; in this code the only reference
        // to it goes to FeedBackCallback.
        ProgressDialog pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Pleas wait...");
        pDialog.show();
        String salt = MusicHelper.randomSalt();
        // The sign is the MD5 of a decoded constant joined with a fresh random salt, and the salt
        // is sent alongside the sign in the same payload.
        String myFeedBackSign = MusicHelper.md5(new String(StringCodec.decode("bXAzYXBw")) + salt);

        String base64feedBackString = null;
        try {
            JSONObject jobject = new JSONObject();
            JSONObject dataObj = new JSONObject();
            dataObj.put("sign", myFeedBackSign);
            dataObj.put("salt", salt);
            dataObj.put("package", MusicHelper.packageName);
            dataObj.put("udid", deviceId);
            dataObj.put("name", name);
            dataObj.put("email", email);
            dataObj.put("comment", comment);
            // All fields sit in one object under the "getusers" key.
            jobject.put("getusers", dataObj);
            // The JSON text is Base64-encoded and then URL-encoded, so it can be passed as a
            // single string parameter.
            base64feedBackString = Base64Encoder.encode(jobject.toString());
            base64feedBackString = URLEncoder.encode(base64feedBackString);
        } catch (Exception e) {
        }
        // If building or encoding the payload throws, base64feedBackString stays null and the
        // request below is still sent with that null value; the endpoint is built by joining two
        // decoded strings.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("dXNlcnMv"))).build();
        MusicAPIService apiService = restAdapter.create(MusicAPIService.class);
        apiService.getFeedBack("feedback", base64feedBackString, new FeedBackCallback(this, pDialog));
    }
}

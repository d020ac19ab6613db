/*
 * Robolectric tests for the settings screen, the feedback form, the more-apps page, sharing and
 * the database browser, run against the stub server and the app's SharedPreferences file
 * "SettingsPref". Each test reaches its screen from the drawer or starts the activity directly,
 * acts through clicks or a handed-back activity result, then checks toasts, dialogs, stored
 * preferences or what the server received. A server outage is made by stopping the server and
 * restarting it on the same port, so the app's address stays valid when retry is pressed. Views
 * that have no id are located by a depth-first search on their type and text.
 */
package com.torvonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.torvonor.app.activities.AndroidDatabaseManager;
import com.torvonor.app.activities.FeedBackActivity;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.database.DatabaseHelper;
import com.torvonor.app.fragments.MoreAppsFragment;
import com.torvonor.app.fragments.SettingsFragment;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.setting.DownloadSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import retrofit.Callback;

import stubserver.MusicServer;

public class SettingsTest extends AppTestBase {

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click queued before the caller checks its effects.
        idle();
    }

    private static void fill(FeedBackActivity form, String name, String email, String comment) {
        ((EditText) form.findViewById(R.id.edt_namefeedback)).setText(name);
        ((EditText) form.findViewById(R.id.edt_emailfeedback)).setText(email);
        ((EditText) form.findViewById(R.id.edt_commentfeedback)).setText(comment);
        // Fields are filled in before send is pressed, so the form reads this call's values.
        click(form, R.id.btn_sendfeedback);
    }

    @Test
    public void settingsShowsAndClearsTheCacheTogglesNotificationsAndShowsTheVersion() throws Exception {
        MainActivity main = startApp();
        assertTrue(fromDrawer(main, R.id.nav_settings) instanceof SettingsFragment);
        File cached = new File(main.getCacheDir(), "page.bin");
        // A 3000-byte file makes the cache non-empty, so the size shown has something to count.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }

        click(main, R.id.ll_check_cache);
        AlertDialog sizeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sizeDialog.isShowing());
        TextView message = (TextView) sizeDialog.findViewById(android.R.id.message);
        // The test pins only the format, a number with one decimal followed by "kB", not an exact
        // value, since other cache contents can add to it.
        assertTrue(message.getText().toString().matches("\\d+\\.\\d kB"));
        sizeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button closes the size dialog.
        assertTrue(!sizeDialog.isShowing());

        click(main, R.id.ll_clear_cache);
        assertEquals("cache has been cleared", ShadowToast.getTextOfLatestToast());
        // Clearing removes files placed in the cache directory, not just the reported size.
        assertTrue(!cached.exists());

        click(main, R.id.ll_notification);
        // The notification choice is stored as the strings "0" and "1", and each click flips it.
        assertEquals("0", main.getSharedPreferences("SettingsPref", 0).getString("show_notification", null));
        assertEquals("Disable", ((TextView) main.findViewById(R.id.txt_notification)).getText().toString());
        click(main, R.id.ll_notification);
        assertEquals("1", main.getSharedPreferences("SettingsPref", 0).getString("show_notification", null));

        assertEquals("1.0", ((TextView) main.findViewById(R.id.txt_version)).getText().toString());
    }

    @Test
    public void theCacheSizeShowsWithItsUnitAndWhenTheCardsCacheCannotBeListed() throws Exception {
        // 300 bytes is about 0.29 of 1024 and shows as 0.3 kB; 1024 bytes shows as 1.0 kB; 1048577
        // is one byte over 1024 * 1024 and shows as 1.0 MB.
        assertEquals("0.3 kB", SettingsFragment.formatSize(300));
        assertEquals("1.0 kB", SettingsFragment.formatSize(1024));
        assertEquals("1.0 MB", SettingsFragment.formatSize(1048577));

        MainActivity main = startApp();
        fromDrawer(main, R.id.nav_settings);
        // the storage card's cache folder cannot be listed
        File external = main.getExternalCacheDir();
        SettingsFragment.deleteRecursive(external);
        // The external cache folder is replaced by a plain file of the same name, so it cannot be
        // listed as a folder.
        assertTrue(external.createNewFile());
        click(main, R.id.ll_check_cache);
        AlertDialog sizeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sizeDialog.isShowing());
        TextView message = (TextView) sizeDialog.findViewById(android.R.id.message);
        // A size with a unit is still shown when one of the cache locations cannot be listed.
        assertTrue(message.getText().toString().matches("\\d+\\.\\d [kMG]B"));
        assertEquals(View.VISIBLE, sizeDialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void pickedFolderBecomesTheDownloadFolderAndResetRestoresTheDefault() {
        MainActivity main = startApp();
        fromDrawer(main, R.id.nav_settings);
        click(main, R.id.ll_save_path);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is started for a result, with its mode extra set to 1.
        assertEquals(1, picker.getIntExtra("nononsense.intent.MODE", -1));

        // what the picker hands back: its FileProvider URI of the chosen folder
        File folder = new File(Environment.getExternalStorageDirectory(), "My Songs");
        folder.mkdirs();
        // The encoded path keeps its slashes, so the URI reads as the provider root followed by
        // the folder's path.
        Intent result = new Intent().setData(Uri.parse("content://com.torvonor.app.provider/root"
                + Uri.encode(folder.getAbsolutePath(), "/")));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, result);
        idle();
        String dir = "file://" + folder.getAbsolutePath();
        assertEquals(dir, main.getSharedPreferences("SettingsPref", 0).getString("DIR", null));
        assertEquals(dir, ((TextView) main.findViewById(R.id.txt_save_path)).getText().toString());
        // the download dialog reads the folder the downloads go to from it
        MusicHelper.showDownloadDialog(main, main, new ArrayList<>(), "1");
        assertEquals(folder.getAbsolutePath(), DownloadSettings.songsDirectory);
        ShadowDialog.getLatestDialog().dismiss();

        click(main, R.id.ll_reset_path);
        // Resetting restores a fixed folder under external storage.
        String home = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorvoNor";
        assertEquals(home, main.getSharedPreferences("SettingsPref", 0).getString("DIR", null));
        assertEquals(home, ((TextView) main.findViewById(R.id.txt_save_path)).getText().toString());
    }

    @Test
    public void feedbackFromSettingsReachesTheServerAndThanks() {
        MainActivity main = startApp();
        fromDrawer(main, R.id.nav_settings);
        click(main, R.id.ll_feedback);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The form is built from the exact intent the settings screen started, so any extras it
        // carries reach the activity.
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, started).setup().get();

        fill(form, " Ann ", "ann.lee@mail.example.com", "Nice app");
        waitFor(() -> "Thank you for your valuable feedback".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = server.feedback().get(0);
        // The name was sent with its surrounding spaces removed.
        assertEquals("Ann", sent.get("name").getAsString());
        assertEquals("ann.lee@mail.example.com", sent.get("email").getAsString());
        assertEquals("Nice app", sent.get("comment").getAsString());
        // After a successful send the form is cleared and the wait dialog closed.
        assertEquals("", ((EditText) form.findViewById(R.id.edt_namefeedback)).getText().toString());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackChecksNameEmailCommentInOrderThenTheEmailPattern() {
        FeedBackActivity form = started(FeedBackActivity.class);
        // All three fields are blank, yet only the name is reported, since the checks stop at the
        // first failure.
        fill(form, "  ", "", "");
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        fill(form, "Ann", " ", "");
        assertEquals("Please enter your email address", ShadowToast.getTextOfLatestToast());
        fill(form, "Ann", "ann@mail.example", " ");
        assertEquals("Please enter your comment", ShadowToast.getTextOfLatestToast());
        for (String bad : new String[]{"ann@mail", "ann@@mail.com", "ann lee@mail.com", "ann@mail.c0m"}) {
            fill(form, "Ann", bad, "Hi");
            // Each address is used as the assertion message, so a failure names the address that
            // got through.
            assertEquals(bad, "Please enter porper email address", ShadowToast.getTextOfLatestToast());
        }
        // a rejected form is kept for correcting and nothing is sent
        assertEquals("Hi", ((EditText) form.findViewById(R.id.edt_commentfeedback)).getText().toString());
        // No dialog was ever shown, since the wait dialog only appears once every check has
        // passed.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.feedback().isEmpty());
    }

    @Test
    public void feedbackTakesAnAddressWhoseDomainHasAHyphen() {
        FeedBackActivity form = started(FeedBackActivity.class);
        fill(form, "Ann", "ann@my-mail.example.com", "Hi");
        waitFor(() -> "Thank you for your valuable feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann@my-mail.example.com", server.feedback().get(0).get("email").getAsString());
    }

    @Test
    public void feedbackAnsweredWithAnEmptyListClosesTheWaitDialog() throws Exception {
        FeedBackActivity form = started(FeedBackActivity.class);
        ProgressDialog wait = new ProgressDialog(form);
        wait.show();
        // The reply handler is built by reflection from its class name, with the form and the
        // dialog it should close.
        Callback reply = ReflectionHelpers.callConstructor(
                Class.forName("com.torvonor.app.activities.FeedBackCallback").asSubclass(Callback.class),
                ReflectionHelpers.ClassParameter.from(FeedBackActivity.class, form),
                ReflectionHelpers.ClassParameter.from(ProgressDialog.class, wait));
        // An empty list with a null response still closes the dialog.
        reply.success(new ArrayList<>(), null);
        assertTrue(!wait.isShowing());
    }

    @Test
    public void moreAppsShowsThePageFromTheServer() {
        MainActivity main = startApp();
        assertTrue(fromDrawer(main, R.id.nav_moreapp) instanceof MoreAppsFragment);
        WebView web = (WebView) main.findViewById(R.id.webView1);
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        // The page arrives as loaded data, not as a URL, so its HTML text can be checked directly.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("No other apps yet."));
        assertEquals(View.GONE, main.findViewById(R.id.try_again_internet).getVisibility());
    }

    @Test
    public void moreAppsFailureShowsRetryWhichLoadsThePageOnceTheServerAnswers() {
        MainActivity main = startApp();
        int port = server.port();
        server.stop();
        fromDrawer(main, R.id.nav_moreapp);
        View retry = main.findViewById(R.id.try_again_internet);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        WebView web = (WebView) main.findViewById(R.id.webView1);
        // Nothing reached the WebView while the server was down.
        assertNull(shadowOf(web).getLastLoadData());

        server = MusicServer.start(port);
        click(main, R.id.try_again_btn);
        // Retry hides its panel at once; the page then loads once the restarted server answers.
        assertEquals(View.GONE, retry.getVisibility());
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<h3>More apps</h3>"));
    }

    @Test
    public void shareSendsTheLinkFromThePreferencesReplyThroughAChooser() {
        MainActivity main = startApp();
        // The share link is filled in from a preferences reply that comes later, so sharing is
        // retried until the text is non-empty; each try takes one started activity off the queue.
        waitFor(() -> {
            fromDrawer(main, R.id.nav_shareLink);
            Intent chooser = shadowOf(main).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            return !send.getStringExtra(Intent.EXTRA_TEXT).isEmpty();
        });
        fromDrawer(main, R.id.nav_shareLink);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text joins the app's message with the link from the preferences reply.
        assertEquals("Listen to music with TorvoNor: https://torvonor.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void databaseScreenListsATableAndRunsACustomQuery() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Two playlists are inserted, so the first one appears as row 1 and the count query
        // returns 2.
        db.insertPlaylist("Road trip", "cover.png");
        db.insertPlaylist("Rainy day", "rain.png");
        AndroidDatabaseManager screen = started(AndroidDatabaseManager.class);
        View root = screen.findViewById(android.R.id.content);
        // The database screen's views have no ids, so they are found by type, with the rows view
        // told apart by its monospace typeface.
        TextView rows = find(root, TextView.class, "monospace");
        Spinner tables = find(root, Spinner.class, null);
        for (int i = 0; i < tables.getCount(); i++) {
            if (tables.getItemAtPosition(i).equals("PLAYLIST")) {
                // Picking the table is what loads its rows into the monospace view.
                tables.setSelection(i);
            }
        }
        idle();
        // Rows are shown as column names, then one line per row, with values separated by " | ".
        assertTrue(rows.getText().toString().startsWith("playlistid | playlistname | playlistimage\n1 | Road trip | cover.png\n"));

        find(root, Button.class, "Custom query").performClick();
        EditText query = find(root, EditText.class, null);
        assertEquals(View.VISIBLE, query.getVisibility());
        query.setText("SELECT count(*) AS n FROM PLAYLIST");
        find(root, Button.class, "Run query").performClick();
        idle();
        // The custom query's result uses the same layout: the column alias on the first line, then
        // its value.
        assertEquals("n\n2\n", rows.getText().toString());
    }

    /** The first view of this type under root; for a TextView "monospace" picks the rows view, else text matches. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Checks root before its children, so the first match in depth-first, document order wins.
        // The "monospace" case casts root to TextView, so it is meant for TextView types.
        if (type.isInstance(root)) {
            if (text == null || ("monospace".equals(text) && ((TextView) root).getTypeface() == android.graphics.Typeface.MONOSPACE)
                    || (root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
                return type.cast(root);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means nothing under root matched, so callers that use the result at once fail
        // there.
        return null;
    }
}

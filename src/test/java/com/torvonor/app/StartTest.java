/*
 * Checks each way the app can start: a normal start, an offline start and the buttons on its
 * panel, a push intent, refused permissions, and drawer navigation with back. Every test builds
 * its own activities. The splash starts its next activity later, so each test waits for
 * Robolectric to record that start before reading it. Peek keeps an intent queued and get consumes
 * it, so an intent left over from an earlier step is never read as the next one.
 */
package com.torvonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.activities.PermissionActivity;
import com.torvonor.app.activities.SplashScreen;
import com.torvonor.app.fragments.HomeFragment;
import com.torvonor.app.fragments.MoreAppsFragment;
import com.torvonor.app.fragments.MyMusicFragment;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.fragments.SettingsFragment;
import com.torvonor.app.setting.downloads.DownloadsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void startRegistersTheDeviceAndShowsHomeFromTheServer() {
        MainActivity main = startApp();
        homeList(main);
        // Only one registration may reach the server per start, so a duplicate call anywhere on
        // the start path fails here.
        assertEquals(1, server.registrations().size());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void offlineStartShowsThePanelWhoseButtonsRetryOrOpenMyMusic() {
        goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linear_no_internet).getVisibility());
        splash.findViewById(R.id.btn_try_again).performClick();
        // While offline, retry must start no activity; idling first lets any posted launch run
        // before the check.
        idle();
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        goOnline();
        splash.findViewById(R.id.btn_try_again).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // This second splash is online, so it launches MainActivity by itself. Taking that intent
        // off the queue leaves the next read to the launch from the My Music button.
        shadowOf(app).getNextStartedActivity();
        again.findViewById(R.id.btn_goto_my_music).performClick();
        // This is read without waiting, so the button has to start its activity at once, and
        // MainActivity built from that intent has to open My Music.
        Intent myMusic = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, myMusic).setup().get();
        assertTrue(shown(main) instanceof MyMusicFragment);
    }

    @Test
    public void pushMessageOpensItsCollection() {
        Intent push = new Intent(app, SplashScreen.class).putExtra("fromNoty", true)
                .putExtra("type", "album").putExtra("id", "al1");
        Robolectric.buildActivity(SplashScreen.class, push).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The splash copies the push id into the intent it starts, and MainActivity opens the
        // playlist detail for the album type.
        assertEquals("al1", next.getStringExtra("id"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shown(main) instanceof PlaylistDetailFragment);
    }

    @Test
    public void refusedPermissionsLeadToThePermissionScreenAndItsSettingsButton() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With both permissions refused, the splash shows its rationale dialog during setup. The
        // dialog's positive button requests the permissions with request code 1.
        android.app.Dialog rationale = ShadowDialog.getLatestDialog();
        assertNotNull(rationale);
        ((android.support.v7.app.AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);

        // Robolectric records a permission request but sends back no result, so the test delivers
        // one by hand. One grant and one denial are enough to send the splash to
        // PermissionActivity and make it finish.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        permissions.findViewById(R.id.btn_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings button opens this app's details page, built from the package name.
        assertEquals("package:com.torvonor.app", settings.getData().toString());
    }

    @Test
    public void drawerOpensEachScreenAndBackReturnsHomeThenAsksTwiceToExit() {
        MainActivity main = startApp();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Each menu action has to replace the shown fragment at once, since the check follows with
        // no idling.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertTrue(shown(main) instanceof SettingsFragment);
        nav.getMenu().performIdentifierAction(R.id.nav_moreapp, 0);
        assertTrue(shown(main) instanceof MoreAppsFragment);
        nav.getMenu().performIdentifierAction(R.id.nav_downloads, 0);
        assertTrue(shown(main) instanceof DownloadsFragment);
        nav.getMenu().performIdentifierAction(R.id.nav_myplaylist, 0);
        assertTrue(shown(main) instanceof MyMusicFragment);

        // Back from any screen other than Home returns to Home instead of stepping back through
        // the drawer history. On Home, the first back only shows a toast and the second one
        // finishes.
        main.onBackPressed();
        assertTrue(shown(main) instanceof HomeFragment);
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

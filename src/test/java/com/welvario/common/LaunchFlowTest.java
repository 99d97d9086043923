/*
 * Drives the launch path under Robolectric: from the launcher intent, through the agreement panel,
 * the permission request and the game-centre login, then the splash ad, to MainActivity.
 * ShadowLogin answers or holds each login with a chosen code and counts the calls.
 * ShadowFailingSplash makes every ad load fail, and tests without them run against the stub SDK
 * classes. The shadows keep static state, which outlives a single test, so setUp resets the
 * counter and the deferral flag. Helpers launch the activity, seed the consent preference and
 * granted permissions, advance the main looper's virtual clock and pop started intents one at a
 * time.
 */
package com.welvario.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** The launch flow, started from the launcher activity as the manifest names it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * PHONE and STORAGE are the two permissions whose denial the tests expect to block the launch;
     * ALL adds INTERNET, and only a launch with all three granted skips the request.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] ALL = {PHONE, STORAGE, Manifest.permission.INTERNET};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Answers every login with {@link #code}; test code only. */
    @Implements(MiCommplatform.class)
    public static class ShadowLogin {
        /**
         * Result code handed to every listener that is not deferred; setUp does not reset it, so
         * each test using the shadow sets it first.
         */
        static int code;
        /**
         * Volatile because the retry test increments it on another thread while the test thread
         * polls it.
         */
        static volatile int logins;
        /** When set, the listener is kept in {@link #pending} and not answered. */
        static boolean deferred;
        /**
         * Holds the listener of the last deferred login, so a test can answer it later from a
         * thread of its choice.
         */
        static OnLoginProcessListener pending;

        /**
         * Replaces the instance login for tests that name this shadow; each call is counted before
         * it is answered or deferred.
         */
        @Implementation
        protected void miLogin(Activity activity, OnLoginProcessListener listener) {
            logins++;
            if (deferred) {
                pending = listener;
            } else {
                listener.finishLoginProcess(code, null);
            }
        }
    }

    /** Fails every splash load; test code only. */
    @Implements(MMAdSplash.class)
    public static class ShadowFailingSplash {
        /**
         * Calls onError at once inside load, so no ad view is ever added to the container.
         */
        @Implementation
        protected void load(MMAdConfig config, MMAdSplash.SplashAdInteractionListener listener) {
            listener.onError(new MMAdError(-1, "no fill"));
        }
    }

    /**
     * Resets the per-test login state, which would otherwise carry over from an earlier test
     * through the static fields.
     */
    @Before
    public void setUp() {
        ShadowLogin.logins = 0;
        ShadowLogin.deferred = false;
    }

    /**
     * Resolves the launcher intent from the manifest and checks that it targets the splash
     * activity; setup() then takes the activity through create, start and resume.
     */
    private ActivityController<HorizonSplashAdActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HorizonSplashAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HorizonSplashAdActivity.class, intent).setup();
    }

    /** A launch after the agreement was accepted, with the given permissions granted. */
    private ActivityController<HorizonSplashAdActivity> launchAgreed(String... granted) {
        // isRead false is the value the agree click leaves behind, as agreeStoresConsent...
        // checks. commit() writes it synchronously, so the activity sees it when it is created.
        app.getSharedPreferences("Agreement", 0).edit().putBoolean("isRead", false).commit();
        shadowOf(app).grantPermissions(granted);
        return launch();
    }

    /**
     * Returns one of View.VISIBLE, INVISIBLE or GONE for the view with that id.
     */
    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Matches on a substring of each message logged under the tag; it returns false when nothing
     * was logged.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Opens the activity that {@code from} started, which must be {@code to}. */
    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // start or null; the tests that check for a single start rely on this.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    /**
     * Moves the main looper's virtual clock forward and runs every task due by then; advance(0)
     * runs only what is already due.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startSetsUpSdksAndFirstLaunchShowsAgreement() {
        assertTrue(app instanceof AdApplication);
        // Expects these messages to have been logged while the application was created, before any
        // activity starts.
        assertTrue(logged(AdApplication.TAG, "mediation config init success"));
        assertTrue(logged(AdApplication.TAG, "Init success"));
        assertNotNull(AdApplication.appInfo);

        HorizonSplashAdActivity splash = launch().get();
        assertEquals(View.VISIBLE, visibility(splash, R.id.qinman_agreement));
        assertEquals(View.GONE, visibility(splash, R.id.qinman_layout));
        assertEquals(View.GONE, visibility(splash, R.id.splash_ad_container));
    }

    @Test
    public void agreeStoresConsentRequestsPermissionsAndLaterLaunchSkipsPanel() {
        HorizonSplashAdActivity splash = launch().get();
        splash.findViewById(R.id.tv_have_Read).performClick();

        // The agree click must leave isRead false; the later launch in this test reads that same
        // preference and skips the panel.
        assertFalse(app.getSharedPreferences("Agreement", 0).getBoolean("isRead", true));
        assertEquals(View.GONE, visibility(splash, R.id.qinman_agreement));
        assertEquals(View.VISIBLE, visibility(splash, R.id.qinman_layout));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // The three permissions are the ones in ALL, requested under code 100.
        assertEquals(3, request.requestedPermissions.length);

        HorizonSplashAdActivity later = launch().get();
        assertEquals(View.GONE, visibility(later, R.id.qinman_agreement));
        assertEquals(View.VISIBLE, visibility(later, R.id.qinman_layout));
    }

    @Test
    public void declineEndsProcess() {
        View decline = launch().get().findViewById(R.id.tv_have_unRead);
        // Makes System.exit throw so the test survives it. checkPermission is left empty so every
        // other check passes, including the reset in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, decline::performClick);
        } finally {
            System.setSecurityManager(null);
        }
        // performClick threw at exit, so a recorded kill shows the process was killed before exit
        // was called.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void policyLinksOpenTheirTexts() {
        HorizonSplashAdActivity splash = launch().get();
        splash.findViewById(R.id.tv_privacy_policy).performClick();
        Activity privacy = follow(splash, PrivacyPolicyActivity.class);
        assertEquals(app.getString(R.string.privacy_policy),
                ((TextView) privacy.findViewById(R.id.policy_text)).getText().toString());

        splash.findViewById(R.id.tv_user_policy).performClick();
        Activity user = follow(splash, UserPolicyActivity.class);
        assertEquals(app.getString(R.string.user_policy),
                ((TextView) user.findViewById(R.id.policy_text)).getText().toString());
    }

    @Test
    public void grantedPermissionsGoStraightToLoginAndTheAd() {
        // With every permission already granted, no request is made and the flow goes straight to
        // the ad.
        HorizonSplashAdActivity splash = launchAgreed(ALL).get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(View.VISIBLE, visibility(splash, R.id.splash_ad_container));
    }

    @Test
    public void answerGrantingRequiredPermissionsLogsIn() {
        // INTERNET is left ungranted, which still triggers a request with code 100.
        HorizonSplashAdActivity splash = launchAgreed(PHONE, STORAGE).get();
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, visibility(splash, R.id.splash_ad_container));

        // Denying only INTERNET in the answer must still lead on to login and the ad.
        splash.onRequestPermissionsResult(100, new String[] {Manifest.permission.INTERNET}, new int[] {-1});
        assertEquals(View.VISIBLE, visibility(splash, R.id.splash_ad_container));
    }

    @Test
    public void answerDenyingAPermissionOpensSettingsAndFinishes() {
        HorizonSplashAdActivity splash = launchAgreed(PHONE).get();
        // Denying STORAGE in the answer must show a toast naming it, open this app's settings page
        // and finish the activity.
        splash.onRequestPermissionsResult(100, new String[] {STORAGE}, new int[] {-1});

        assertTrue(ShadowToast.getTextOfLatestToast().contains("WRITE_EXTERNAL_STORAGE"));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(shadows = ShadowLogin.class, instrumentedPackages = "com.xiaomi.gamecenter.sdk")
    public void cancelledLoginStaysOnSplash() {
        // The login answers with -12, which this test expects to neither show a dialog nor reach
        // the ad.
        ShadowLogin.code = -12;
        HorizonSplashAdActivity splash = launchAgreed(ALL).get();
        assertEquals(1, ShadowLogin.logins);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, visibility(splash, R.id.splash_ad_container));
        assertFalse(splash.isFinishing());
    }

    @Test
    @Config(shadows = ShadowLogin.class, instrumentedPackages = "com.xiaomi.gamecenter.sdk")
    public void failedLoginOffersRetryAndExit() {
        // Both codes are expected to show the failure dialog. The counter is reset each round, so
        // 2 means the launch's login plus the retry.
        for (int code : new int[] {-102, 1}) {
            ShadowLogin.code = code;
            ShadowLogin.logins = 0;
            launchAgreed(ALL);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("登录失败", shadowOf(dialog).getTitle().toString());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the retry the positive button posts to the main looper.
            advance(0);
            assertEquals(2, ShadowLogin.logins);
        }
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The negative button on the last dialog must kill the process, unlike the retries above.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(shadows = ShadowLogin.class, instrumentedPackages = "com.xiaomi.gamecenter.sdk")
    public void failedLoginOnAThreadWithoutLooperStillServicesRetry() throws Exception {
        // The launch's login is held, not answered, so the test can answer it from a thread that
        // has no Looper.
        ShadowLogin.deferred = true;
        launchAgreed(ALL);
        ShadowLogin.deferred = false;
        // The retry login is answered at once with -12, so it is counted without opening a second
        // dialog.
        ShadowLogin.code = -12;
        Thread sdk = new Thread(() -> ShadowLogin.pending.finishLoginProcess(1, null));
        // Daemon, so a hung callback cannot keep the JVM alive; the loop below polls for up to
        // about five seconds.
        sdk.setDaemon(true);
        sdk.start();
        AlertDialog dialog = null;
        for (int i = 0; i < 500 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(10);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        // The dialog's thread lays it out once Robolectric's clock reaches the next frame.
        View retry = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 100 && !retry.isAttachedToWindow(); i++) {
            advance(10);
            Thread.sleep(10);
        }
        assertTrue(retry.isAttachedToWindow());
        // The looper of the thread that built the dialog, taken before the click; quitSafely at
        // the end lets that thread finish.
        Looper sdkLooper = retry.getHandler().getLooper();
        retry.performClick();
        for (int i = 0; i < 500 && ShadowLogin.logins < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, ShadowLogin.logins);
        sdkLooper.quitSafely();
    }

    @Test
    public void splashAdShowsSwallowsBackAndDismissOpensGameOnce() {
        HorizonSplashAdActivity splash = launchAgreed(ALL).get();
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(logged(MobclickAgent.TAG, "Kindergarten_XiaoMi_Splash_Show"));
        // Both halves of a back press are sent while the ad shows, and the activity must not
        // finish.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
        // In the stub MMAdSplash, child 0 is the ad view and child 1 the skip button, in the order
        // load adds them.
        container.getChildAt(0).performClick();
        assertTrue(logged(MobclickAgent.TAG, "Kindergarten_XiaoMi_Splash_Click"));

        // The stub posts the dismiss splashAdTimeOut ms after showing; this test expects it within
        // 2000 ms.
        advance(2000);
        assertTrue(splash.isFinishing());
        follow(splash, MainActivity.class);
        // A second wait must start nothing, so the game opens only once.
        advance(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void dismissWhilePausedWaitsForResume() {
        // Pausing before the clock moves means the dismiss lands while paused, and nothing may
        // start until resume.
        ActivityController<HorizonSplashAdActivity> controller = launchAgreed(ALL).pause();
        advance(2000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.resume();
        follow(controller.get(), MainActivity.class);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void skipOpensGameOnce() {
        HorizonSplashAdActivity splash = launchAgreed(ALL).get();
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        // Skip removes the pending dismiss in the stub; the later wait checks that no second start
        // follows.
        container.getChildAt(1).performClick();
        follow(splash, MainActivity.class);
        advance(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowFailingSplash.class, instrumentedPackages = "com.xiaomi.ad.mediation.splashad")
    public void adErrorReportsAndOpensGame() {
        HorizonSplashAdActivity splash = launchAgreed(ALL).get();
        // The error must be reported and must still open the game.
        assertTrue(logged(MobclickAgent.TAG, "Kindergarten_XiaoMi_Splash_Error"));
        follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }
}

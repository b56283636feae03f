/*
 * Drives the privacy and version screens through the main screen's drawer and tests the static
 * device helpers on PrivacyActivity against Robolectric's package and activity managers.
 * drawerItem captures the intent the drawer actually sends, so each info screen starts with real
 * launch extras. The install helper registers fake packages with the shadow package manager before
 * the signature and package-list helpers read them, and the last test prepares the memory and
 * process data on the shadow ActivityManager before calling the helpers.
 */
package com.brivono.maker.lites;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.views.MyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** The screen that a drawer item of the main screen opens. */
    private static Intent drawerItem(int item) {
        // A full main screen is created for each call so that its drawer menu is ready to handle
        // the item.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        // Returns the intent the menu item tried to start, so the tests can launch that screen
        // with the same extras.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void privacyPolicyLoadsInsideItsViewAndBackCloses() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, drawerItem(R.id.nav_privacy))
                .setup().get();
        MyWebView web = privacy.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(privacy.policyUrl, shadow.getLastLoadedUrl());

        // Returning true means the screen handles the link itself, so the new URL is loaded inside
        // the same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://policy.example/cookies"));
        assertEquals("https://policy.example/cookies", shadow.getLastLoadedUrl());
        // Progress changes that arrive before any bar is attached must not throw.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        ProgressBar bar = new ProgressBar(privacy, null, android.R.attr.progressBarStyleHorizontal);
        web.setProgressBar(bar);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // At 100 the bar is hidden instead of being left full.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        privacy.findViewById(R.id.image_policy_back).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void versionScreenShowsTheVersionName() {
        AppVersionActivity version = Robolectric.buildActivity(AppVersionActivity.class, drawerItem(R.id.nav_version))
                .setup().get();
        assertEquals("Version 1.0", ((TextView) version.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void md5HexOfKnownBytes() {
        // Expected values are the MD5 digests of "abc" and of empty input, written as lowercase
        // hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PrivacyActivity.md5Hex("abc".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", PrivacyActivity.md5Hex(new byte[0]));
    }

    /**
     * Builds and registers a package whose flags and signatures the helpers below will read from
     * the package manager.
     */
    private static PackageInfo install(String name, int flags, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.signatures = signatures;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void signatureHashOfAnInstalledPackageAndNullForAMissingOne() {
        Context context = RuntimeEnvironment.getApplication();
        byte[] certificate = {0x30, (byte) 0x82, 0x01, 0x0a, 0x02};
        install("com.example.signed", 0, new Signature(certificate), new Signature(new byte[]{1, 2}));
        // Two signatures are installed, and the hash must be that of the first one's bytes.
        assertEquals(PrivacyActivity.md5Hex(certificate), PrivacyActivity.getSignatureHash(context, "com.example.signed"));
        assertNull(PrivacyActivity.getSignatureHash(context, "com.example.absent"));
    }

    @Test
    public void nonSystemPackagesLeaveTheSystemOnesOut() {
        install("com.example.user", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED);
        List<String> names = new ArrayList<>();
        for (PackageInfo info : PrivacyActivity.getNonSystemPackages(RuntimeEnvironment.getApplication())) {
            names.add(info.packageName);
        }
        // contains is used because the package list also holds packages the test did not install.
        assertTrue(names.contains("com.example.user"));
        assertFalse(names.contains("com.example.system"));
    }

    @Test
    public void deviceHelpersAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3221225472 bytes is exactly 3072 MiB, and adding 1048575 bytes stays one byte short of
        // another MiB, so the expected 3072 shows the result rounds down.
        memory.availMem = 3221225472L + 1048575L;
        shadowOf(activityManager).setMemoryInfo(memory);
        assertEquals(3072, PrivacyActivity.getAvailableMemoryMb(context));

        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), new String[]{context.getPackageName()});
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(
                "com.example.cached", 4321, new String[]{"com.example.cached", "com.example.shared"});
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(self);
        processes.add(cached);
        shadowOf(activityManager).setProcesses(processes);
        // The name is upper-cased here, so matching must ignore case.
        assertTrue(PrivacyActivity.isProcessRunning(context, context.getPackageName().toUpperCase()));
        assertFalse(PrivacyActivity.isProcessRunning(context, "com.example.cached"));
        // A null context must give false rather than throw.
        assertFalse(PrivacyActivity.isProcessRunning(null, context.getPackageName()));
        // Only the cached process counts, once for each package it hosts.
        assertEquals(2, PrivacyActivity.killBackgroundProcesses(context));
        // The test's own process is set to foreground, so no other app counts as on top.
        assertFalse(PrivacyActivity.isOtherAppOnTop(context));
    }
}

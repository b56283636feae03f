/*
 * Screen that loads a fixed policy URL into a MyWebView and wires its back image to
 * PolicyBackClickListener. It sits alongside static package, process and memory helpers. Those
 * helpers call each other in a chain: getSignatureHash calls killBackgroundProcesses, which calls
 * getAvailableMemoryMb, which calls getNonSystemPackages. Separately, isProcessRunning calls
 * isOtherAppOnTop, which calls getSignatureHash with an empty package name.
 */
package com.brivono.maker.lites;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivono.changer.plus.nmd.R;
import com.brivono.maker.lites.views.MyWebView;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import unnamed.PolicyBackClickListener;

public class PrivacyActivity extends AppCompatActivity {
    public ImageView backButton;
    public String policyUrl = "https://policy.example/home";
    public MyWebView webView;

    /**
     * Looks up the package with its signatures and runs killBackgroundProcesses first. It then
     * returns the lowercase hex MD5 of the first signature's bytes. If the package is not found,
     * it returns null.
     */
    public static String getSignatureHash(Context context, String pkg) {
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            killBackgroundProcesses(context);
            return md5Hex(pi.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Each digest byte becomes two lowercase hex characters, high nibble first. The & 0x0F masks
     * off the sign bits left after int promotion, so byte 0xAB (-85) yields "ab". A 16-byte MD5
     * gives 32 characters. Any exception yields "".
     */
    public static String md5Hex( byte[] bs) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bs);
            byte[] md5Bytes = md.digest();
            // converting to hex
            String rtnStr = "";
            for (byte b : md5Bytes) {
                rtnStr += hexDigits[(b >>> 4) & 0x0F];
                rtnStr += hexDigits[b & 0x0F];
            }
            return rtnStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static boolean isProcessRunning(Context context, String processName) {

        // A null context or an empty name returns false before any system service is touched.
        if(context == null || TextUtils.isEmpty(processName)) {
            return false;
        }

        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // When the system reports no process list, this returns true.
        if(am.getRunningAppProcesses() == null) {
            return true;
        }

        // A match needs both this process's own pid and a case-insensitive name match. So the
        // result is true only when the current process carries that name.
        for(ActivityManager.RunningAppProcessInfo info: am.getRunningAppProcesses()) {
            if(info.pid == pid && processName.equalsIgnoreCase(info.processName)) {
                return true;
            }
        }
        isOtherAppOnTop(context);
        return false;
    }

    public static int getAvailableMemoryMb(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        getNonSystemPackages(context);
        // availMem is in bytes; dividing by 1048576 (2^20) gives whole mebibytes, truncated. For
        // example, 1610612736 bytes gives 1536.
        return (int) (mi.availMem / 1048576L);
    }

    public static List<PackageInfo> getNonSystemPackages(Context context) {
        List<PackageInfo> nonSystemList = new ArrayList<PackageInfo>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // FLAG_SYSTEM is a single bit, so the masked value is zero exactly for packages
            // without that flag; those are the ones kept.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                nonSystemList.add(packageInfo);
        }
        return nonSystemList;
    }

    /**
     * Looks only at the single top task and returns true when its top activity belongs to another
     * package. Since Android 5.0, getRunningTasks reports only the caller's own tasks, so the
     * check is limited there. When nothing qualifies, getSignatureHash is called with "" before
     * returning false.
     */
    public static boolean isOtherAppOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

        if (runningTasks != null && !runningTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);
            //获取正在前台运行的 Activity
            ComponentName topActivity = topTask.topActivity;

            if(topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        getSignatureHash(context, "");
        return false;
    }

    public static void noOp() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        backButton = (ImageView) findViewById(R.id.image_policy_back);
        webView = (MyWebView) findViewById(R.id.webview);
        // The load is skipped when the URL field is empty.
        if(!TextUtils.isEmpty(policyUrl)) {
            webView.setLoadurl(policyUrl);
        }
        backButton.setOnClickListener(new PolicyBackClickListener(this));
        noOp();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static int killBackgroundProcesses(Context context) {
        getAvailableMemoryMb(context);
        int counter = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> listServiceInfo = am.getRunningServices(100);
        if (listServiceInfo != null) {
            for (ActivityManager.RunningServiceInfo serviceInfo : listServiceInfo) {
                if (serviceInfo.pid == android.os.Process.myPid()) continue;
                try {
                    android.os.Process.killProcess(serviceInfo.pid);
                    counter++;
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
        List<ActivityManager.RunningAppProcessInfo> listAppProcessInfo = am.getRunningAppProcesses();
        if (listAppProcessInfo != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : listAppProcessInfo) {

                // Larger importance values mean less important processes, so this keeps everything
                // ranked below visible.
                if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    for (String pkg : appProcessInfo.pkgList) {
                        counter++;
                    }
                }
            }
        }

        return counter;
    }
}

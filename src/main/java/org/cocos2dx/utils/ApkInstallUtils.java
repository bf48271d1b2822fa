package org.cocos2dx.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Hands a downloaded APK to the system installer.
 */
public class ApkInstallUtils {

    /**
     * Starts the package installer on apkFile, as a file:// URI (the manifest targets SDK 23).
     */
    public static void install(Context context, File apkFile) throws IOException {
        // The installer runs in another process and reads the file itself.
        apkFile.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

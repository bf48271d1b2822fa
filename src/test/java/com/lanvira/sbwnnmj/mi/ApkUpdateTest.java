package com.lanvira.sbwnnmj.mi;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.cocos2dx.service.DownloadService;
import org.cocos2dx.service.MyUpdateService;
import org.cocos2dx.service.UpdateError;
import org.cocos2dx.utils.MyAlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {

    private static final byte[] APK = "PK\u0003\u0004 game apk 9.21.0".getBytes();

    private Application app;
    private AppActivity activity;
    private File dir;

    @Before
    public void startAppWithDownloadService() {
        app = RuntimeEnvironment.getApplication();
        activity = GameHost.start();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(activity, DownloadService.class),
                new ComponentName(app, DownloadService.class), service.onBind(null));
        dir = new File(app.getCacheDir(), "update");
    }

    private final List<UpdateError> failures = new ArrayList<>();

    private void update(MockWebServer server, String md5) {
        MyUpdateService.create(server.url("/apk/sbwnnmj.apk").toString()).setMd5Str(md5).setInfoStr("修复了已知问题")
                .setStoreDir(dir.getPath()).setOnUpdateFailureListener(failures::add).build(activity);
    }

    private static boolean updateDialogShowing() {
        return ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void downloadsChecksAndInstalls() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(APK)));
            update(server, GameHost.md5(APK));
            GameHost.idleUntil(ApkUpdateTest::updateDialogShowing);

            File apk = new File(dir, "sbwnnmj.apk");
            assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
            assertEquals("发现新版本", shadowOf(GameHost.latestDialog()).getTitle().toString());
            assertEquals("修复了已知问题", shadowOf(GameHost.latestDialog()).getMessage().toString());
            GameHost.click(BUTTON_POSITIVE);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
        }
    }

    @Test
    public void fileWithTheRightMd5IsNotFetchedAgain() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            dir.mkdirs();
            Files.write(new File(dir, "sbwnnmj.apk").toPath(), APK);
            update(server, GameHost.md5(APK));
            GameHost.idleUntil(ApkUpdateTest::updateDialogShowing);
            assertEquals(0, server.getRequestCount());
        }
    }

    @Test
    public void wrongMd5OrHttpErrorShowsNoDialogAndReachesTheFailureListener() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(404));
            update(server, GameHost.md5(APK));
            GameHost.idleUntil(() -> GameHost.logged("DownloadService", "download failed: Client Error"));

            server.enqueue(new MockResponse().setBody(new Buffer().write(APK)));
            update(server, GameHost.md5("other".getBytes()));
            GameHost.idleUntil(() -> GameHost.logged("DownloadService", "download failed: md5 check error!"));
            assertFalse(updateDialogShowing());
            assertEquals(2, failures.size());
            assertEquals(UpdateError.DOWNLOAD_FAILED, failures.get(0).getCode());
            assertEquals("Client Error", failures.get(0).getMessage());
            assertEquals("md5 check error!", failures.get(1).getMessage());
        }
    }
}

package com.belrorix.makerart;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.activities.MainActivity;
import com.belrorix.makerart.server.ContentServer;
import com.belrorix.makerart.services.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part in tests: the content server on this machine, DownloadManager's
 * fetching, the gallery's answer to a photo request, and running the catalog sync.
 */
public class TestHost {
    public static ContentServer server;
    private static final Set<Long> done = new HashSet<Long>();

    /**
     * Starts the content-server stand-in on a free port and points the app at it. External
     * storage is one emptied folder for the whole run, since the app keeps its path in statics.
     */
    public static ContentServer startServer() throws Exception {
        File storage = new File("target/test-storage").getAbsoluteFile();
        delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        server = ContentServer.start(0);
        CommonUtilities.ServerUrl = server.getUrl();
        CommonUtilities.SettingUrl = server.getUrl() + "settings?";
        CommonUtilities.path = android.os.Environment.getExternalStorageDirectory().toString();
        done.clear();
        return server;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs DownloadService until it stops itself, the way MainActivity starts it. */
    public static ServiceController<DownloadService> runSync() throws Exception {
        return runSync(30000);
    }

    /** Runs DownloadService until it stops itself or the time is up. */
    public static ServiceController<DownloadService> runSync(long millis) throws Exception {
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        long end = System.currentTimeMillis() + millis;
        while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        return controller;
    }

    /** Waits while background work posts results to the main looper. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * DownloadManager's part: fetches every enqueued request not yet fetched into its
     * destination, marks it successful and sends ACTION_DOWNLOAD_COMPLETE. Returns how many.
     */
    public static int completeDownloads() throws Exception {
        // Rounds until no receiver starts a further download.
        int count = 0;
        int n;
        while ((n = endDownloads(DownloadManager.STATUS_SUCCESSFUL, Integer.MAX_VALUE)) > 0) {
            count += n;
        }
        return count;
    }

    /** The downloads pending now end, each file cut off after its first bytes. */
    public static int completeDownloadsCut(int bytes) throws Exception {
        return endDownloads(DownloadManager.STATUS_SUCCESSFUL, bytes);
    }

    /** The downloads pending now fail, as on a network error: nothing is written. */
    public static int failDownloads() throws Exception {
        return endDownloads(DownloadManager.STATUS_FAILED, 0);
    }

    /** Ends the downloads pending now, not those that their receivers start. */
    private static int endDownloads(int status, int bytes) throws Exception {
        idle();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        int count = 0;
        int pending = shadow.getRequestCount();
        for (long id = 0; id < pending; id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null || done.contains(id)) {
                continue;
            }
            done.add(id);
            ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                File file = new File(shadowRequest.getDestination().getPath());
                file.getParentFile().mkdirs();
                InputStream is = new URL(shadowRequest.getUri().toString()).openStream();
                OutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                int left = bytes;
                while (left > 0 && (n = is.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
                    os.write(buffer, 0, n);
                    left -= n;
                }
                os.close();
                is.close();
            }
            shadowRequest.setStatus(status);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle();
            count++;
        }
        return count;
    }

    /** A bitmap split into four coloured quarters, so that moves and erasing show. */
    public static Bitmap photo(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(size / 2, 0, size, size / 2, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, size / 2, size / 2, size, paint);
        return bitmap;
    }

    /**
     * The gallery's part: answers MainActivity's pending photo request with a saved picture and
     * returns the activity that MainActivity then started.
     */
    public static Intent pickPhoto(Bitmap bitmap) throws Exception {
        Activity main = MainActivity.activity;
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_PICK.equals(request.getAction()));
        File file = new File(main.getCacheDir(), "picked.png");
        OutputStream os = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return shadowOf(main).getNextStartedActivity();
    }
}

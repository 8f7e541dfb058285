/*
 * Boots MainActivity once under Robolectric and reports on it in text and in a picture. It prints
 * each home-screen button's label and position and saves a PNG of the whole window. It then prints
 * the rows each catalog category holds after one sync. TestHost supplies the server, runs
 * DownloadService to its end and finally stops the server, and DatabaseAdapter is read only after
 * that run.
 */
package com.belrorix.makerart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrorix.makerart.activities.MainActivity;
import com.belrorix.makerart.adapter.DatabaseAdapter;
import com.belrorix.makerart.bean.Directories;
import com.belrorix.makerart.bean.PhotoFrameBeans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: runs the app under Robolectric against the content-server
 * stand-in and prints what a person would see. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Content server stand-in at " + TestHost.startServer().getUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity is up. Home screen buttons:");
        for (int id : new int[]{R.id.llthreed, R.id.lltwod, R.id.llphotoframe, R.id.llphotoeditor, R.id.llmywork, R.id.llad, R.id.llrateus, R.id.llprivacy, R.id.llmoreapp}) {
            ViewGroup button = (ViewGroup) activity.findViewById(id);
            // Each button's second child is taken as its label, so a layout change there throws
            // ClassCastException; getX and getY are relative to the button's parent.
            System.out.println("  [" + ((TextView) button.getChildAt(1)).getText() + "] at x=" + (int) button.getX() + " y=" + (int) button.getY()
                    + (button.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        View root = activity.getWindow().getDecorView();
        // Real pixels need the class's NATIVE graphics mode; createBitmap throws if setup left the
        // decor view with zero width or height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        OutputStream os = new FileOutputStream("target/home.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        System.out.println("Picture of the home screen: target/home.png");

        System.out.println("DownloadService started; syncing the catalog ...");
        // Blocks until the service stops itself or 30 seconds pass, idling the main looper between
        // checks.
        TestHost.runSync();
        DatabaseAdapter db = new DatabaseAdapter(activity);
        StringBuilder sb = new StringBuilder();
        for (Directories directories : db.getAll3DData()) {
            // Every name gets a leading space, so an empty table prints just the label.
            sb.append(' ').append(directories.getDirName());
        }
        System.out.println("  3D frames:" + sb);
        sb.setLength(0);
        for (Directories directories : db.getAll2DData()) {
            sb.append(' ').append(directories.getDirName());
        }
        System.out.println("  2D frames:" + sb);
        sb.setLength(0);
        for (PhotoFrameBeans photoFrameBeans : db.getAllPhotoFrameData()) {
            sb.append(' ').append(photoFrameBeans.getDirName());
        }
        System.out.println("  Photo frames:" + sb);
        System.out.println("  Sticker categories: " + db.getStickerCategories());
        System.out.println("  Letter categories: " + db.getABCsCategories());
        System.out.println("  Apps: " + db.getNoOfRecord("AppMaster") + ", trending: " + db.getTodayTrandingPackageName());
        TestHost.stopServer();
    }
}

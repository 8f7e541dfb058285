package com.belrorix.makerart.services;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.belrorix.makerart.TestHost;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.adapter.DatabaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * A null where counts every row of the table.
     */
    private long count(String table, String where, String... args) {
        SQLiteDatabase db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table, where, args);
    }

    /**
     * Each row as its column values, each followed by a comma, one line per row; a null column
     * appears as the text null. With no ORDER BY, two dumps match only if SQLite returns unchanged
     * rows in the same order.
     */
    private String dump(String query) {
        Cursor cursor = new DatabaseAdapter(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(query, null);
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                sb.append(cursor.getString(i)).append(',');
            }
            sb.append('\n');
        }
        cursor.close();
        return sb.toString();
    }

    /**
     * All eight tables, each name followed by its dump, so equal snapshots mean no row was added,
     * removed or changed in any of them.
     */
    private String snapshot() {
        StringBuilder sb = new StringBuilder();
        for (String table : new String[]{"ThreeDFrames", "TwoDFrames", "PhotoFrames", "Sticker", "ABCs", "Backgrounds", "AppMaster", "TodayTrandingMaster"}) {
            sb.append(table).append('=').append(dump("SELECT * FROM " + table));
        }
        return sb.toString();
    }

    @Test
    public void syncFillsEveryTableThenStopsAndASecondRunAddsNothing() throws Exception {
        // isStoppedBySelf tells a finished sync from runSync giving up after 30 seconds.
        assertTrue(shadowOf(TestHost.runSync().get()).isStoppedBySelf());

        assertEquals(2, count("ThreeDFrames", null));
        assertEquals(1, count("ThreeDFrames", "DirName = ? AND ZipName = ? AND Smallpreview = ?", "Red3D", "Red3D.zip", "small.jpg"));
        assertEquals(2, count("TwoDFrames", "DirName IN ('Green2D', 'Orange2D')"));
        assertEquals(1, count("PhotoFrames", "DirName = ? AND ZipName = ? AND Smallpreview = ?", "TealFrame", "TealFrame.zip", "small.jpg"));
        assertEquals(2, count("PhotoFrames", null));
        assertEquals(3, count("Sticker", "CategoryName = ?", "Circles"));
        assertEquals(2, count("Sticker", "CategoryName = ?", "Squares"));
        assertEquals(3, count("ABCs", "ABCCategoryName = ?", "Pink"));
        assertEquals(2, count("ABCs", "ABCCategoryName = ?", "Blue"));
        for (String category : new String[]{"Backgrounds", "Textures", "Patterns", "Gradiants"}) {
            assertEquals(category, 2, count("Backgrounds", "CategoryName = ?", category));
        }
        assertEquals(1, count("Backgrounds", "ImageName = ?", "texture_wood.jpg"));
        assertEquals(3, count("AppMaster", null));
        assertEquals(1, count("AppMaster", "AMID = 2 AND PackageName = ?", "com.example.sketchpad"));
        assertEquals(2, count("TodayTrandingMaster", null));
        // The highest of the three AMIDs stored; the second run sends it as amid=3, the server
        // then returns no AppMaster rows and AppDataSuccess 0, and AppMaster must stay as it was.
        assertEquals("3", new AppPrefs(RuntimeEnvironment.getApplication()).getLastAMID());
        assertTrue(TestHost.server.getRequests().contains("/settings?amid=0"));

        String first = snapshot();
        assertTrue(shadowOf(TestHost.runSync().get()).isStoppedBySelf());
        assertEquals(first, snapshot());
        assertTrue(TestHost.server.getRequests().contains("/settings?amid=3"));
    }

    @Test
    public void aChangedCategoryIsRebuiltAloneAndTheOthersKeepTheirRows() throws Exception {
        TestHost.runSync();
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        // Removes one Textures row on the device; the next sync is expected to restore it without
        // touching rows of the other categories, which are compared as a dump.
        db.getWritableDatabase().execSQL("DELETE FROM Backgrounds WHERE ImageName = 'texture_stone.jpg'");
        String others = dump("SELECT * FROM Backgrounds WHERE CategoryName <> 'Textures'");

        TestHost.runSync();

        assertEquals(2, count("Backgrounds", "CategoryName = ?", "Textures"));
        assertEquals(1, count("Backgrounds", "ImageName = ?", "texture_stone.jpg"));
        assertEquals(others, dump("SELECT * FROM Backgrounds WHERE CategoryName <> 'Textures'"));
    }

    @Test
    public void anEmptiedFrameListEmptiesItsTableAndTheNextCategoriesStillSync() throws Exception {
        TestHost.runSync();
        // The catalog as the server changes it: no 3D frames left, and one texture fewer.
        File content = new File("target/changed-content");
        content.mkdirs();
        // The regex empties the 3DFrames array, but [^\]]* stops at the first closing bracket, so
        // this holds only while the entries contain none. The texture is removed by exact text,
        // newline and four spaces included, so a change in the file's layout leaves it in and
        // Textures stays at 2.
        String catalog = new String(Files.readAllBytes(new File("stubs/content/catalog.json").toPath()), StandardCharsets.UTF_8);
        catalog = catalog.replaceFirst("\"3DFrames\": \\[[^\\]]*\\]", "\"3DFrames\": []").replace(",\n    {\"Texture\": \"texture_stone.jpg\"}", "");
        Files.write(new File(content, "catalog.json").toPath(), catalog.getBytes(StandardCharsets.UTF_8));
        // The settings answer is built from these two files in the same folder, so they are copied
        // unchanged.
        for (String table : new String[]{"apps.tsv", "trending.tsv"}) {
            Files.copy(new File("stubs/content", table).toPath(), new File(content, table).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        TestHost.stopServer();
        // ContentServer reads the property once in start, so clearing it right after leaves later
        // tests on the default content.
        System.setProperty("makerart.content", content.getPath());
        try {
            TestHost.startServer();
        } finally {
            System.clearProperty("makerart.content");
        }

        assertTrue(shadowOf(TestHost.runSync().get()).isStoppedBySelf());

        // An empty 3DFrames list empties the table rather than keeping the old rows, and the
        // trending count shows the sync went on past the frames.
        assertEquals(0, count("ThreeDFrames", null));
        assertEquals(1, count("Backgrounds", "CategoryName = ?", "Textures"));
        assertEquals(2, count("TodayTrandingMaster", null));
    }

    @Test
    public void aServerErrorLeavesTheDatabaseAsItWasAndTheServiceStops() throws Exception {
        TestHost.runSync();
        String before = snapshot();
        int asked = TestHost.server.getRequests().size();
        // From here every request gets HTTP 500.
        TestHost.server.setFailing(true);

        // Capped at 3 seconds; the request count shows the service tried, and the unchanged
        // snapshot shows nothing was written.
        DownloadService service = TestHost.runSync(3000).get();

        assertTrue(TestHost.server.getRequests().size() > asked);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(before, snapshot());
    }
}

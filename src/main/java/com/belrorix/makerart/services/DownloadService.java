/*
 * Downloads a JSON catalogue of frame, sticker, ABC and background image lists, then an app and
 * trending list, and writes each list into the local SQLite database before the service stops
 * itself. onCreate builds the preferences, the database adapter and a Volley queue, then sends the
 * catalogue request, whose response fills the service's array fields and starts a DecodeLatestData
 * task for 3DFrames. Each task's onPostExecute starts the next type in a fixed order, and after
 * Gradiants getAppSettingData sends a second request. The success flags from that response steer
 * DecodeAppSettingData through AppMaster and then TodayTrandingMaster. Because every step is
 * launched from the previous step's completion, only one task uses the shared myDatabase field at
 * a time, and either request's error listener, or the end of the chain, calls stopSelf.
 */
package com.belrorix.makerart.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belrorix.makerart.Utils.AppPrefs;
import com.belrorix.makerart.Utils.CommonUtilities;
import com.belrorix.makerart.Utils.ConnectionDetector;
import com.belrorix.makerart.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All parsed JSON is held in fields of the service rather than passed along, because the chained
 * tasks read the next array from here when the previous task finishes.
 */
public class DownloadService extends Service {
    AsyncTask<Void, Void, Void> mRegisterTask;
    public static String name = "", email = "";
    ConnectionDetector cd;

    //Define Array to get and store JSON on array
    JSONArray jsonArray3DFrames;
    /**
     * Set once in the catalogue response handler and read later when the chain reaches that type;
     * until the response arrives they stay null.
     */
    JSONArray jsonArray2DFrames;
    JSONArray jsonArrayPhotoFrames;
    JSONArray jsonArrayABC;
    JSONArray jsonArrayStickers;
    /**
     * These four arrays all end up in the single Backgrounds table, told apart by the CategoryName
     * value each branch binds.
     */
    JSONArray jsonArrayBackgrounds, jsonArrayPatterns, jsonArrayGradiants, jsonArrayTextures;

    //Define Array to get and store JSON on array for App Data
    JSONArray jsonAppData;
    /**
     * Filled only when TodayTrandingSuccess is "1", just before its decoding task starts.
     */
    JSONArray jsonTrandingData;

    //Define Object to get and store JSON on object for App Data Success Data
    JSONObject responseAppData;
    /**
     * Both flags are compared with the string "1"; any other value makes the matching list be
     * skipped.
     */
    String AppDataSuccess;
    String TodayTrandingSuccess;

    /**
     * Shared by both requests, so they can be matched in the queue as one group.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * Holds whichever request was built last; getAppSettingData overwrites the catalogue request
     * once the chain reaches it.
     */
    JsonObjectRequest jsonObjRequest;
    /**
     * Created in onCreate and stopped in onDestroy; both requests go through this one queue.
     */
    private RequestQueue mVolleyQueue;

    AppPrefs objPref;
    DatabaseAdapter objDb;

    /**
     * Opened at the start of each task's doInBackground and closed in its finally block, so every
     * task works on a fresh handle and none is left open between steps.
     */
    SQLiteDatabase myDatabase;

    public String CurveMastersuccess = "1";

    /**
     * The three helpers must exist before getData runs, since it reads URLs from the preferences
     * and adds its request to the queue.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("Service", "Created");
        objPref = new AppPrefs(this);
        objDb = new DatabaseAdapter(this);
        mVolleyQueue = Volley.newRequestQueue(this);

        //Get Data From JSON
        getData();
    }

    /**
     * Returning null means clients cannot bind; the service only does work as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        return null;
    }

    /**
     * Stops the Volley queue created in onCreate before the service is torn down.
     */
    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        mVolleyQueue.stop();
        super.onDestroy();
        this.stopSelf();
    }

    //Get Frames,Stickers and Background Data
    private void getData() {
        // The full address is the stored download base URL followed directly by the stored file
        // name, with no separator added, so the base must already end where the name belongs.
        Uri.Builder builder = Uri.parse(objPref.getDownloadURL()+objPref.getFileName()).buildUpon();
        // A GET with a null body; Volley calls one of the two listeners below on the main thread.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // getJSONArray throws if any of the nine keys is missing, so the catch below is
                // reached and no decoding task is started.
                try {
                    //Store all data arrays from the response
                    jsonArray3DFrames = response.getJSONArray("3DFrames");
                    jsonArray2DFrames = response.getJSONArray("2DFrames");
                    jsonArrayBackgrounds = response.getJSONArray("Backgrounds");
                    jsonArrayTextures = response.getJSONArray("Textures");
                    jsonArrayPatterns = response.getJSONArray("Patterns");
                    jsonArrayGradiants = response.getJSONArray("Gradiants");
                    jsonArrayPhotoFrames = response.getJSONArray("PhotoFrames");
                    // The response key is the singular "Sticker", while the field name is plural.
                    jsonArrayStickers = response.getJSONArray("Sticker");
                    jsonArrayABC = response.getJSONArray("ABC");

                    //Start Data Decoding
                    new DecodeLatestData(jsonArray3DFrames, "3DFrames").execute();


                } catch (Exception e) {
                    // Parsing failures are only printed; no task is started from here.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error type falls through with no action, so a failed download starts
                // neither decoding nor the settings request, and the service stops itself.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                stopSelf();
            }
        });
        // Each attempt gets a 30000 ms timeout with Volley's default retry count and backoff
        // multiplier; with the default multiplier of 1 the retry waits up to 30000 + 30000 × 1 =
        // 60000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag marks this request as part of the same group as the settings request.
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }


    //Get App Setting Data
    private void getAppSettingData() {
        // The amid parameter is appended by plain string concatenation, so SettingUrl is expected
        // to end where a query parameter can follow.
        String strURL = CommonUtilities.SettingUrl;

        // An empty or single-space AMID counts as no earlier download and sends amid=0; a stored
        // value such as "57" gives "amid=57".
        if(objPref.getLastAMID().equals("") || objPref.getLastAMID().equals(" ")){
            strURL += "amid=0";
        }else{
            strURL += "amid="+objPref.getLastAMID();
        }

        // The URL is parsed and turned back into a string without adding any parameters.
        Uri.Builder builder = Uri.parse(strURL).buildUpon();
        Log.e("URl ",strURL);

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // getString throws if either flag is missing; the catch then only prints, and no
                // decoding starts.
                try {
                    //Get App Data Json on Object
                    responseAppData = response;

                    // Both flags are kept in fields because startDecodingAppSettingData and the
                    // decoding task read them again later.
                    AppDataSuccess = responseAppData.getString("AppDataSuccess");
                    TodayTrandingSuccess = responseAppData.getString("TodayTrandingSuccess");

                    // Decoding always starts with AppMaster; TodayTrandingMaster follows from
                    // there.
                    startDecodingAppSettingData("AppMaster");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in getData, the error type is not acted on; every failure ends in stopSelf.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                stopSelf();
            }
        });
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Chooses the next settings step. Example: AppDataSuccess "0" and TodayTrandingSuccess "1"
     * skip AppMaster, recurse with TodayTrandingMaster and decode only the trending list. If both
     * flags are not "1", the service stops.
     */
    public void startDecodingAppSettingData(String DataType) {
        // Reading a flag before the settings response has set it throws, and the catch below only
        // prints it.
        try {
            if (DataType.equalsIgnoreCase("AppMaster")) {
                // The array is read only when the flag is "1", because the response is only
                // expected to carry it in that case.
                if (AppDataSuccess.equals("1")) {
                    jsonAppData = responseAppData.getJSONArray("AppMaster");
                    new DecodeAppSettingData(jsonAppData, DataType).execute();
                }else{
                    // Skipping AppMaster still gives the trending list its chance to be stored.
                    startDecodingAppSettingData("TodayTrandingMaster");
                }
            } else if (DataType.equalsIgnoreCase("TodayTrandingMaster")) {
                if (TodayTrandingSuccess.equals("1")) {
                    jsonTrandingData = responseAppData.getJSONArray("TodayTrandingMaster");
                    new DecodeAppSettingData(jsonTrandingData, DataType).execute();
                }else{
                    // With no trending data either, nothing remains to do, so the service stops.
                    stopSelf();
                }
            } else{
                // Any other type name ends the service, since no further step is defined.
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs in the background and writes one settings list into its table. When it finishes,
     * onPostExecute moves the chain on to the next list or stops the service.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        /**
         * type selects the target table and must be "AppMaster" or "TodayTrandingMaster", compared
         * ignoring case.
         */
        JSONArray jsonArr;
        String type;

        /**
         * The array and type are fixed for the task's whole run; a new task is created for each
         * list.
         */
        public DecodeAppSettingData(JSONArray jsonArray, String type) {
            this.jsonArr = jsonArray;
            this.type = type;
        }

        /**
         * No setup is done before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Opens the database by the name DatabaseAdapter defines, so rows land in the same
            // file the adapter reads.
            try {
                // Open the local database
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("AppMaster")) {

                    // The flag is checked again here, so a task created for AppMaster writes
                    // nothing unless the response marked that data as present.
                    if (AppDataSuccess.equals("1")) {

                        // Compiled once and reused for every row, with bindings cleared and set
                        // again for each element; all eight columns are bound as strings.
                        SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);");
                        // All AppMaster inserts share one transaction, which is marked successful
                        // and ended after this branch, outside the inner try.
                        myDatabase.beginTransaction();

                        try {

                            // Each array element becomes one row. Example: three elements insert
                            // three rows, each taking its eight values from the same-named JSON
                            // keys.
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);

                                insert.clearBindings();
                                insert.bindString(1, jsonObject.getString("AMID"));
                                insert.bindString(2, jsonObject.getString("DAID"));
                                insert.bindString(3, jsonObject.getString("PackageName"));
                                insert.bindString(4, jsonObject.getString("AppName"));
                                insert.bindString(5, jsonObject.getString("IconPath"));
                                insert.bindString(6, jsonObject.getString("FullScreenPath"));
                                insert.bindString(7, jsonObject.getString("Category"));
                                insert.bindString(8, jsonObject.getString("Status"));

                                insert.execute();
                            }

                            //Remember the last AMID for the next request
                            JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);

                            // The last element's AMID is saved and sent as amid on the next
                            // settings request. With an empty array, index -1 throws first, and
                            // the stored AMID stays as it was.
                            objPref.setLastAMID(jsonObject.getString("AMID"));
                            Log.e("AMID ", " :: " + objPref.getLastAMID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if (type.equalsIgnoreCase("TodayTrandingMaster")) {

                    // As with AppMaster, the trending list is written only when its flag is "1".
                    if (TodayTrandingSuccess.equals("1")) {

                        // WHERE 1 matches every row, so the old trending list is removed entirely
                        // before the new one is written.
                        SQLiteStatement tempTodayTrandingMasterDeleter = myDatabase.compileStatement("DELETE FROM TodayTrandingMaster WHERE 1");
                        SQLiteStatement tempTodayTrandingMasterInsert = myDatabase.compileStatement("INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);");
                        // The delete and the inserts run in one transaction, so the old rows are
                        // replaced together with the new ones when it is committed.
                        myDatabase.beginTransaction();

                        try {

                            //Delete Old Today Tranding Master
                            tempTodayTrandingMasterDeleter.clearBindings();
                            tempTodayTrandingMasterDeleter.execute();

                            // Each element gives one row linking a TTID to an AMID, both bound as
                            // strings.
                            for (int i = 0; i < jsonArr.length(); i++) {

                                JSONObject jsonObject = jsonArr.getJSONObject(i);

                                tempTodayTrandingMasterInsert.clearBindings();
                                tempTodayTrandingMasterInsert.bindString(1, jsonObject.getString("TTID"));
                                tempTodayTrandingMasterInsert.bindString(2, jsonObject.getString("AMID"));

                                tempTodayTrandingMasterInsert.execute();
                            }

                            jsonArr.getJSONObject(jsonArr.length() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Marks and ends the transaction that the selected branch began, committing its
                // rows before the database is closed.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();

            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                // This log runs on every path, including after an exception.
                Log.e("Insert ", "Success");
                // Closing in finally keeps the shared handle from staying open whether the inserts
                // succeeded or not.
                myDatabase.close();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns, and decides the next step from the
         * type alone, not from whether the inserts worked.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (type.equalsIgnoreCase("AppMaster")) {
                // AppMaster is always followed by an attempt at the trending list, which checks
                // its own flag.
                startDecodingAppSettingData("TodayTrandingMaster");
            }
            else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                // The trending list is the last settings step, so the service stops here.
                stopSelf();
            }else{
                // An unrecognised type also ends the service.
                stopSelf();
            }
        }
    }


    /**
     * Decode and Parse Latest Data if Available on Remote Database
     **/
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {

        /**
         * jsonArraySticker and jsonArrayABCs hold the nested Images array of the category being
         * written at the moment.
         */
        JSONArray jsonArr,jsonArrayABCs,jsonArraySticker, jsonArrayDir, jsonArray;
        String type;

        /**
         * jsonArr is the array for this one type, taken from the service's fields when the task is
         * created.
         */
        public DecodeLatestData(JSONArray jsonArray, String type) {
            this.jsonArr = jsonArray;
            this.type = type;
        }

        /**
         * No setup is done before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            // An exception anywhere in the branches below is printed, and the database is still
            // closed in the finally block.
            try {
                // Open the local database
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);

                //Check Type is 3D Frames
                if (type.equalsIgnoreCase("3DFrames")) {

                    // The stored row count is compared with the array length as a change check.
                    // Example: 12 rows and 12 elements skips the table, and a change of content
                    // with the same count is not written; 12 rows and 14 elements clears the table
                    // and inserts all 14.
                    if (objDb.getNoOfRecord("ThreeDFrames") != jsonArr.length()) {
                        //Delete All Old Record From Frame Table
                        objDb.DeleteAllRecord("ThreeDFrames");

                        //Compile Statement for Multiple Insert
                        SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO ThreeDFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?);");
                        // The inserts for this table share one transaction, committed only if the
                        // loop and the last-element read succeed.
                        myDatabase.beginTransaction();

                        try {
                            // Values are bound in the column order of the INSERT: DirName,
                            // ZipName, Smallpreview.
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);

                                insert.clearBindings();
                                insert.bindString(1, jsonObject.getString("DirName"));
                                insert.bindString(2, jsonObject.getString("ZipName"));
                                insert.bindString(3, jsonObject.getString("Smallpreview"));

                                insert.execute();
                            }

                            // The last element is read only for the log line; because the commit
                            // mark comes after it, a failure here leaves the inserts uncommitted.
                            JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Directories ", " :: " + jsonObject.getString("DirName"));

                            // Marking success inside the try means any exception in the loop makes
                            // endTransaction roll the inserts back.
                            myDatabase.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // endTransaction in finally commits when the transaction was marked
                            // successful and rolls back otherwise.
                            myDatabase.endTransaction();
                        }
                    }

                }else if (type.equalsIgnoreCase("PhotoFrames")) {

                    // Uses the same count-change check as 3DFrames, against the PhotoFrames table.
                    if (objDb.getNoOfRecord("PhotoFrames") != jsonArr.length()) {
                        //Delete All Old Record From Frame Table
                        objDb.DeleteAllRecord("PhotoFrames");

                        //Compile Statement for Multiple Insert
                        SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO PhotoFrames(DirName,Smallpreview,ZipName) VALUES (?,?,?);");
                        myDatabase.beginTransaction();

                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);

                                insert.clearBindings();
                                // The column order here is DirName, Smallpreview, ZipName, and the
                                // binds follow that order.
                                insert.bindString(1, jsonObject.getString("DirName"));
                                insert.bindString(2, jsonObject.getString("Smallpreview"));
                                insert.bindString(3, jsonObject.getString("ZipName"));
                                insert.execute();
                            }

                            JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("PhotoFrames ", " :: " + jsonObject.getString("DirName"));

                            myDatabase.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            myDatabase.endTransaction();
                        }
                    }

                } else if (type.equalsIgnoreCase("2DFrames")) {
                    // Uses the same count-change check and rewrite as 3DFrames, against the
                    // TwoDFrames table.
                    if (objDb.getNoOfRecord("TwoDFrames") != jsonArr.length()) {
                        //Delete All Old Record From Frame Table
                        objDb.DeleteAllRecord("TwoDFrames");
                        //Compile Statement for Multiple Insert
                        SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO TwoDFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?);");
                        myDatabase.beginTransaction();

                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);
                                insert.clearBindings();
                                insert.bindString(1, jsonObject.getString("DirName"));
                                insert.bindString(2, jsonObject.getString("ZipName"));
                                insert.bindString(3, jsonObject.getString("Smallpreview"));
                                insert.execute();
                            }

                            JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Directories ", " :: " + jsonObject.getString("DirName"));

                            myDatabase.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            myDatabase.endTransaction();
                        }
                    }

                }
                else if (type.equalsIgnoreCase("Sticker")) {

                    //Compile Statement for Multiple Insert
                    SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);");
                    // Stickers have no count check or delete; the loop adds only categories not
                    // already stored, all in one transaction.
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);

                            // Both parameters are bound again for every image, so values from the
                            // previous category cannot carry over.
                            insert.clearBindings();

                            // Each element names one category under the "Sticker" key and lists
                            // its files under "Images".
                            String categoryName = jsonObject.getString("Sticker");

                            //Insert only categories not yet stored
                            if (objDb.CheckStickersRecord(categoryName,myDatabase) == 0) {
                                // Each image becomes one row paired with its category name.
                                // Example: a category with 3 images adds 3 rows.
                                jsonArraySticker = jsonObject.getJSONArray("Images");

                                for(int k = 0; k < jsonArraySticker.length(); k++) {
                                    insert.bindString(1, jsonObject.getString("Sticker"));
                                    // toString turns each array entry into text, whatever JSON
                                    // type it holds.
                                    insert.bindString(2, jsonArraySticker.get(k).toString());
                                    insert.execute();
                                }
                            }else{
                                // A category already present is skipped entirely, even if its
                                // image list has changed.
                                Log.e("Record Found", "Recoard Found " + categoryName);
                            }


                        }

                        JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Sticker ", " :: " + jsonObject.getString("Sticker"));

                        // Set after the last-element log, so a failure reading that element rolls
                        // back every sticker insert from this run.
                        myDatabase.setTransactionSuccessful();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        myDatabase.endTransaction();
                    }

                }else if (type.equalsIgnoreCase("ABC")) {

                    //Compile Statement for Multiple Insert
                    SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO ABCs(ABCCategoryName,ABC) VALUES (?,?);");
                    // ABC categories follow the same add-only pattern as stickers, in one
                    // transaction.
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);

                            insert.clearBindings();

                            // The category name comes from the "ABC" key, and its images come from
                            // the same "Images" key that stickers use.
                            String categoryName = jsonObject.getString("ABC");

                            //Insert only categories not yet stored
                            if (objDb.CheckABCsRecord(categoryName,myDatabase) == 0) {
                                jsonArrayABCs = jsonObject.getJSONArray("Images");

                                // One row is written per image, pairing it with its ABC category
                                // name.
                                for(int k = 0; k < jsonArrayABCs.length(); k++) {
                                    insert.bindString(1, jsonObject.getString("ABC"));
                                    insert.bindString(2, jsonArrayABCs.get(k).toString());
                                    insert.execute();
                                }
                            }else{
                                // An already-stored category is left unchanged and only logged.
                                Log.e("Record Found", "Recoard Found " + categoryName);
                            }
                        }

                        // Here the transaction is marked successful before the last-element log, so
                        // a failure reading that element does not affect the stored rows.
                        myDatabase.setTransactionSuccessful();

                        JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("ABC ", " :: " + jsonObject.getString("ABC"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        myDatabase.endTransaction();
                    }

                }else if (type.equalsIgnoreCase("Backgrounds")) {

                    // Backgrounds, Textures, Patterns and Gradiants share one table, so counting
                    // and deleting are limited to this CategoryName. A change in one group leaves
                    // the other three groups' rows untouched.
                    if (objDb.getNoOfRecordByCategory("Backgrounds","Backgrounds") != jsonArr.length()) {
                        //Delete All Old Record From Background Table
                        objDb.DeleteAllRecordByCategory("Backgrounds","Backgrounds");

                        //Compile Statement for Multiple Insert
                        SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);");
                        myDatabase.beginTransaction();

                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);

                                insert.clearBindings();
                                // The category is a fixed text, and the image name is read from
                                // the singular key "Background".
                                insert.bindString(1, "Backgrounds");
                                insert.bindString(2, jsonObject.getString("Background"));

                                insert.execute();
                            }

                            JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Background ", " :: " + jsonObject.getString("Background"));

                            myDatabase.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            myDatabase.endTransaction();
                        }
                    }
                }else if (type.equalsIgnoreCase("Textures")) {

                    // Same as Backgrounds, but with the Textures category; each element's image
                    // name is under "Texture".
                    if (objDb.getNoOfRecordByCategory("Backgrounds","Textures") != jsonArr.length()) {
                        //Delete All Old Record From Background Table
                        objDb.DeleteAllRecordByCategory("Backgrounds","Textures");

                        //Compile Statement for Multiple Insert
                        SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);");
                        myDatabase.beginTransaction();

                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);

                                insert.clearBindings();
                                // The fixed category text must match the one used in the count and
                                // delete above, or the next run's count check would not see these
                                // rows.
                                insert.bindString(1, "Textures");
                                insert.bindString(2, jsonObject.getString("Texture"));

                                insert.execute();
                            }

                            JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Textures ", " :: " + jsonObject.getString("Texture"));

                            myDatabase.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            myDatabase.endTransaction();
                        }
                    }
                }else if (type.equalsIgnoreCase("Patterns")) {

                    // Same per-category check and rewrite, for the Patterns category.
                    if (objDb.getNoOfRecordByCategory("Backgrounds","Patterns") != jsonArr.length()) {
                        //Delete All Old Record From Background Table
                        objDb.DeleteAllRecordByCategory("Backgrounds","Patterns");

                        //Compile Statement for Multiple Insert
                        SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);");
                        myDatabase.beginTransaction();

                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);

                                insert.clearBindings();
                                // Image names come from the singular key "Pattern".
                                insert.bindString(1, "Patterns");
                                insert.bindString(2, jsonObject.getString("Pattern"));

                                insert.execute();
                            }

                            JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Pattern ", " :: " + jsonObject.getString("Pattern"));

                            myDatabase.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            myDatabase.endTransaction();
                        }
                    }

                }else if (type.equalsIgnoreCase("Gradiants")) {

                    // Same per-category check and rewrite, for the Gradiants category; the
                    // spelling must match the value used in the count and delete calls.
                    if (objDb.getNoOfRecordByCategory("Backgrounds","Gradiants") != jsonArr.length()) {
                        //Delete All Old Record From Background Table
                        objDb.DeleteAllRecordByCategory("Backgrounds","Gradiants");

                        //Compile Statement for Multiple Insert
                        SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);");
                        myDatabase.beginTransaction();

                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);

                                insert.clearBindings();
                                // Image names come from the key "Gradiant".
                                insert.bindString(1, "Gradiants");
                                insert.bindString(2, jsonObject.getString("Gradiant"));

                                insert.execute();
                            }

                            JSONObject jsonObject = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Gradiant ", " :: " + jsonObject.getString("Gradiant"));

                            myDatabase.setTransactionSuccessful();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            myDatabase.endTransaction();
                        }
                    }

                }




            } catch (Exception e) {
                // Errors outside the per-type transactions, such as opening the database, are only
                // printed; the chain still continues in onPostExecute.
                e.printStackTrace();
                System.gc();
            } finally {
                // Runs on every path; closing here means the next task in the chain opens its own
                // handle.
                Log.e("Insert ", "Data Success");
                myDatabase.close();
            }
            return null;
        }

        /**
         * Starts the next type in the fixed order 3DFrames, PhotoFrames, 2DFrames, Sticker, ABC,
         * Backgrounds, Textures, Patterns, Gradiants. Because each task is created only after the
         * previous one finishes, tasks never overlap on myDatabase.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            //Decode the next data type in sequence, then load app settings
            if (type.equalsIgnoreCase("3DFrames")) {
                new DecodeLatestData(jsonArrayPhotoFrames, "PhotoFrames").execute();
            } else if (type.equalsIgnoreCase("PhotoFrames")) {
                new DecodeLatestData(jsonArray2DFrames, "2DFrames").execute();
            }else if (type.equalsIgnoreCase("2DFrames")) {
                new DecodeLatestData(jsonArrayStickers, "Sticker").execute();
            }
            else if (type.equalsIgnoreCase("Sticker")) {
                new DecodeLatestData(jsonArrayABC, "ABC").execute();
            }
            else if (type.equalsIgnoreCase("ABC")) {
                new DecodeLatestData(jsonArrayBackgrounds, "Backgrounds").execute();
            }else if (type.equalsIgnoreCase("Backgrounds")) {
                new DecodeLatestData(jsonArrayTextures, "Textures").execute();
            }else if (type.equalsIgnoreCase("Textures")) {
                new DecodeLatestData(jsonArrayPatterns, "Patterns").execute();
            }else if (type.equalsIgnoreCase("Patterns")) {
                new DecodeLatestData(jsonArrayGradiants, "Gradiants").execute();
            }else if (type.equalsIgnoreCase("Gradiants")) {
                // After the last catalogue type, the settings request begins the second half of
                // the work.
                getAppSettingData();
            }
            else{
                // Any other type also moves on to the settings request, so the chain does not
                // stall.
                getAppSettingData();
            }

        }
    }

}

/*
 * Manages one SQLite database that is copied from the app's assets on first use and then opened
 * read-write. It gives insert, update, delete and query calls for three tables: categories,
 * emoticons and photobox photos. Callers get the shared instance with getInstance and must call
 * open before any other method, because every query goes through the helper's myDataBase. They
 * call close to release the database, which also drops the shared instance. Deleting an emoticon
 * or photo also removes its image files under the photo directory, and deleting a category first
 * deletes each emoticon that fetchEmoticons returns for it.
 */
package com.tellato.emoticonmaker.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBManager {

    private Context mContext = null;

    /**
     * Shared instance. The context passed on the first getInstance call is kept until close resets
     * this field to null.
     */
    private static DBManager database = null;

    /**
     * Created lazily by open. Until open has run it is null, so every data method fails.
     */
    private DatabaseHelper mDbHelper = null;

    private DBManager(Context context) {

        mContext = context;
    }

    public static DBManager getInstance(Context context) {

        if (database == null) {
            database = new DBManager(context);
        }

        return database;
    }

    /**
     * Copies the bundled database only when no file exists yet, then opens it and returns whether
     * the connection is open. Calling it again reuses the same helper and its existing connection.
     */
    public boolean open() {

        if(mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mContext);
        }

        mDbHelper.createDataBase();
        return mDbHelper.openDataBase();
    }

    /**
     * Setting the shared instance to null makes the next getInstance build a new manager with a
     * new helper, so the next open starts from scratch.
     */
    public void close() {

        mDbHelper.close();
        database = null;
    }

    public long createCategory(int categoryFlag, int categoryOrder, String categoryName) {

        ContentValues initialValues = new ContentValues();

        initialValues.put("FLAG_DATA", categoryFlag);
        initialValues.put("ORDER_FLAG", categoryOrder);
        initialValues.put("CATEGORY_NAME", categoryName);

        // Returns the new row id, or -1 if the insert failed.
        return mDbHelper.myDataBase.insert(Definition.DATABASE_CATEGORY_TABLE, null, initialValues);
    }

    public boolean updateCategory(int categoryID, int categoryFlag, int categoryOrder, String categoryName) {

        ContentValues modifyValues = new ContentValues();

        modifyValues.put("FLAG_DATA", categoryFlag);
        modifyValues.put("ORDER_FLAG", categoryOrder);
        modifyValues.put("CATEGORY_NAME", categoryName);

        // The where clause is built from the id: for example, 7 gives CATEGORY_ID=7. The method
        // returns true when at least one row changed.
        return mDbHelper.myDataBase.update(
                Definition.DATABASE_CATEGORY_TABLE,
                modifyValues,
                "CATEGORY_ID=" + categoryID,
                null) > 0;
    }

    public boolean deleteCategory(int categoryID) {

        // 카테고리에 등록된 이모티콘 삭제
        Cursor outCursor = fetchEmoticons(categoryID);
        // fetchEmoticons has already moved the cursor to the first row, so the loop reads row 0
        // before its first moveToNext. With categoryID 0 the cursor holds the favorites list
        // rather than one category's rows.
        int emoCount = outCursor.getCount();

        for (int i = 0; i < emoCount; i++) {

            // These indexes follow fetchEmoticons' projection: column 0 is EMOTICON_ID, and column
            // 4 is CREATE_DATE, which names the image files.
            int keyId = outCursor.getInt(0);
            String createDate = outCursor.getString(4);

            deleteEmoticon(keyId, createDate);

            outCursor.moveToNext();
        }

        // The category row is deleted only after its emoticons. The boolean returned reflects only
        // the category delete, not the emoticon deletes.
        outCursor.close();

        // DB에서 데이터 삭제
        return mDbHelper.myDataBase.delete(
                Definition.DATABASE_CATEGORY_TABLE,
                "CATEGORY_ID=" + categoryID,
                null) > 0;
    }

    public long createEmoticon(String createDate, int orderTag, int categoryID, int favorite) {

        ContentValues initialValues = new ContentValues();

        initialValues.put("ORDER_FLAG", orderTag);
        initialValues.put("CREATE_DATE", createDate);
        initialValues.put("CATEGORY_ID", categoryID);
        initialValues.put("FAVORITE", favorite);

        return mDbHelper.myDataBase.insert(Definition.DATABASE_EMOTICON_TABLE, null, initialValues);
    }

    public boolean updateEmoticon(int emoID, int orderTag, int categoryID, int favorite) {

        boolean result = false;

        // An id of -1 stands for no row: nothing is written and the method returns false.
        if (emoID != -1) {

            ContentValues args = new ContentValues();

            args.put("ORDER_FLAG", orderTag);
            args.put("CATEGORY_ID", categoryID);
            args.put("FAVORITE", favorite);

            if (mDbHelper.myDataBase.update(Definition.DATABASE_EMOTICON_TABLE, args, "EMOTICON_ID=" + emoID, null) > 0)
                result = true;
        }

        return result;
    }

    /**
     * Both file names come from createDate: for example, createDate A gives EMOTICON_A.png in the
     * emoticon folder and again in the thumbnail folder. Files that are missing are skipped, and
     * the row is deleted whatever happens to the files.
     */
    public boolean deleteEmoticon(int keyID, String createDate) {

        // 이모티콘 이미지 삭제
        String strFilePath = UtilManager.getInstance().getPhotoDir() +
                Definition.FOLDER_EMOTICON +
                "EMOTICON_" +
                createDate +
                ".png";

        File file = new File(strFilePath);

        if(file.exists())
            file.delete();

        // 이모티콘 썸네일 삭제
        strFilePath = UtilManager.getInstance().getPhotoDir() +
                Definition.FOLDER_EMOTICON_THUMB +
                "EMOTICON_" +
                createDate +
                ".png";

        file = new File(strFilePath);

        if(file.exists())
            file.delete();

        // DB에서 데이터 삭제
        return mDbHelper.myDataBase.delete(
                Definition.DATABASE_EMOTICON_TABLE,
                "EMOTICON_ID=" + keyID,
                null) > 0;
    }

    public long createPhotoInPhotoBox(String createDate, int orderTag, int deleteFlag, int favorite) {

        ContentValues initialValues = new ContentValues();

        initialValues.put("CREATE_DATE", createDate);
        initialValues.put("ORDER_FLAG", orderTag);
        initialValues.put("DELETE_FLAG", deleteFlag);
        initialValues.put("FAVORITE", favorite);

        return mDbHelper.myDataBase.insert(Definition.DATABASE_PHOTOBOX_TABLE, null, initialValues);
    }

    /**
     * Only the two flags change; CREATE_DATE and ORDER_FLAG keep their stored values.
     */
    public boolean updatePhotoInPhotoBox(int keyID, int deleteFlag, int favorite) {

        ContentValues args = new ContentValues();

        args.put("DELETE_FLAG", deleteFlag);
        args.put("FAVORITE", favorite);

        return mDbHelper.myDataBase.update(Definition.DATABASE_PHOTOBOX_TABLE, args, "PHOTOBOX_ID=" + keyID, null) > 0;
    }

    /**
     * Unlike emoticons, the photo's thumbnail sits in the same folder as the photo:
     * PHOTOBOX_A_Thumb.jpg sits next to PHOTOBOX_A.png.
     */
    public boolean deletePhotoInPhotoBox(int keyID, String createDate) {

        // 포토 이미지 삭제
        String strFilePath = UtilManager.getInstance().getPhotoDir() +
                Definition.FOLDER_PHOTOBOX +
                "PHOTOBOX_" +
                createDate +
                ".png";

        File file = new File(strFilePath);

        if(file.exists())
            file.delete();

        // 포토 썸네일 삭제
        strFilePath = UtilManager.getInstance().getPhotoDir() +
                Definition.FOLDER_PHOTOBOX +
                "PHOTOBOX_" +
                createDate +
                "_Thumb.jpg";

        file = new File(strFilePath);

        if(file.exists())
            file.delete();

        // DB에서 데이터 삭제
        return mDbHelper.myDataBase.delete(
                Definition.DATABASE_PHOTOBOX_TABLE,
                "PHOTOBOX_ID=" + keyID,
                null) > 0;
    }

    /**
     * Returns every category ordered by ORDER_FLAG ascending. Unlike the other fetch methods, it
     * leaves the cursor before the first row, so callers must move it themselves.
     */
    public Cursor fetchAllCategory() {

        Cursor mCursor =
                mDbHelper.myDataBase.query(
                        Definition.DATABASE_CATEGORY_TABLE,
                        new String[] {
                                "CATEGORY_ID",
                                "FLAG_DATA",
                                "ORDER_FLAG",
                                "CATEGORY_NAME"
                        },
                        null,
                        null,
                        null,
                        null,
                        "ORDER_FLAG ASC");

        return mCursor;
    }

    /**
     * A categoryID of 0 selects favorites across all categories (FAVORITE=1); any other id selects
     * that category's rows. Both cases return the newest CREATE_DATE first.
     */
    public Cursor fetchEmoticons(int categoryID) {

        Cursor mCursor;

        if(categoryID == 0) { // 즐겨찾기 목록

            mCursor =
                    mDbHelper.myDataBase.query(
                            Definition.DATABASE_EMOTICON_TABLE,
                            new String[] {
                                    "EMOTICON_ID",
                                    "CATEGORY_ID",
                                    "ORDER_FLAG",
                                    "FAVORITE",
                                    "CREATE_DATE"
                            },
                            "FAVORITE=1",
                            null,
                            null,
                            null,
                            "CREATE_DATE DESC");
        }
        else {

            mCursor =
                    mDbHelper.myDataBase.query(Definition.DATABASE_EMOTICON_TABLE,
                            new String[] {
                                    "EMOTICON_ID",
                                    "CATEGORY_ID",
                                    "ORDER_FLAG",
                                    "FAVORITE",
                                    "CREATE_DATE"
                            },
                            "CATEGORY_ID=" + categoryID,
                            null,
                            null,
                            null,
                            "CREATE_DATE DESC");
        }

        // Positioning on the first row lets callers read the first record at once. On an empty
        // result, moveToFirst returns false and getCount is 0.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Any nonzero favorite value limits the rows to FAVORITE=1, while 0 returns all photos
     * whatever their DELETE_FLAG. Both cases return the newest CREATE_DATE first.
     */
    public Cursor fetchAllPhotos(int favorite) {

        Cursor mCursor;

        if (favorite != 0) { // 즐겨찾기 목록

            mCursor =
                    mDbHelper.myDataBase.query(Definition.DATABASE_PHOTOBOX_TABLE,
                            new String[] {
                                    "PHOTOBOX_ID",
                                    "ORDER_FLAG",
                                    "DELETE_FLAG",
                                    "FAVORITE",
                                    "CREATE_DATE"
                            },
                            "FAVORITE=1",
                            null,
                            null,
                            null,
                            "CREATE_DATE DESC");
        }
        else {

            mCursor =
                    mDbHelper.myDataBase.query(Definition.DATABASE_PHOTOBOX_TABLE,
                            new String[] {
                                    "PHOTOBOX_ID",
                                    "ORDER_FLAG",
                                    "DELETE_FLAG",
                                    "FAVORITE",
                                    "CREATE_DATE"
                            },
                            null,
                            null,
                            null,
                            null,
                            "CREATE_DATE DESC");
        }

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Opens the copied file directly instead of through SQLiteOpenHelper's own get methods, and
     * keeps that connection in myDataBase.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context myContext;
        /**
         * Set by openDataBase and used by every DBManager query.
         */
        public SQLiteDatabase myDataBase;

        public DatabaseHelper(Context context) {

            super(context, Definition.DB_NAME, null, Definition.DB_VERSION);

            this.myContext = context;
        }

        /**
         * Left empty, as is onUpgrade: the tables come from the copied asset, so nothing is
         * created or migrated here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * getReadableDatabase first creates an empty database at the path, which copyDataBase then
         * overwrites. The helper is closed afterwards so that its own connection does not stay on
         * the replaced file. A failed copy is rethrown as an Error, which stops open.
         */
        public void createDataBase() {

            boolean dbExist = checkDataBase();

            if (!dbExist) {

                this.getReadableDatabase();

                try {

                    copyDataBase();
                } catch (IOException e) {

                    e.printStackTrace();
                    throw new Error("Error copying database");
                } finally {

                    this.close();
                }
            }
        }

        /**
         * Only checks that a file exists at the database path; its contents are not inspected.
         */
        private boolean checkDataBase() {

            boolean state = false;

            try {

                File file = myContext.getDatabasePath(Definition.DB_NAME);

                if (file.exists()) {

                    state = true;
                }
            } catch (SQLiteException e) {
            }

            return state;
        }

        private void copyDataBase() throws IOException {

            String outFileName = myContext.getDatabasePath(Definition.DB_NAME).toString();

            try (InputStream mInputStream = myContext.getAssets().open("database/" + Definition.DB_NAME);
                 OutputStream mOutputStream = new FileOutputStream(outFileName)) {

                // Copies in 1024-byte chunks: for example, a 2500-byte asset is written as 1024,
                // 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int length;

                while ((length = mInputStream.read(buffer)) > 0) {

                    mOutputStream.write(buffer, 0, length);
                }

                mOutputStream.flush();

            } catch (IOException e) {

                // A failed copy leaves no file behind, so the next start copies again.
                SQLiteDatabase.deleteDatabase(new File(outFileName));
                throw e;
            }
        }

        /**
         * Opens the connection only once per helper; later calls just report whether it is still
         * open.
         */
        public boolean openDataBase() throws SQLException {

            String myPath = myContext.getDatabasePath(Definition.DB_NAME).toString();

            if(myDataBase == null) {

                myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            }

            return myDataBase.isOpen();
        }

        /**
         * Closes the direct connection as well as any connection the base class opened, such as
         * the one from createDataBase.
         */
        @Override
        public synchronized void close() {

            if(myDataBase != null)
                myDataBase.close();

            super.close();
        }
    }
}

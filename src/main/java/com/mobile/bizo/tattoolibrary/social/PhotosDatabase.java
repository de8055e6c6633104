/*
 * Local SQLite store of shared photos, categories, pending uploads and pending removals, plus a
 * Global row of sync metadata. The database ships prebuilt in the assets. openOrMigrate must run
 * before any query: it copies the asset file on first use, or, when the bundled version number is
 * higher than the stored DBVersion, builds a fresh copy and merges the old local data into it.
 * Every public accessor is synchronized and uses the single connection held in database, which
 * close releases. Photos carry local flags (reported, liked, deleted, and whether each was sent)
 * that are read back through the pending-report and pending-like queries and written through
 * setFlag.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mobile.bizo.common.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the helper as version 1, with empty onCreate and onUpgrade, so every table comes
 * from the copied asset file.
 */
public final class PhotosDatabase extends SQLiteOpenHelper {
    private final Context context;

    /**
     * Static, so every construction overwrites them. Both point into the app's database directory:
     * path holds the live file, and tempPath holds the fresh asset copy during a migration.
     */
    private static String path, tempPath;
    /**
     * The connection used by every query. It stays null until openOrMigrate opens it, so calling
     * an accessor before that throws NullPointerException.
     */
    private SQLiteDatabase database;

    public PhotosDatabase(Context context) {
        super(context, "photos.db", null, 1);
        this.context = context;
        PhotosDatabase.path = context.getDatabasePath("photos.db").getAbsolutePath();
        PhotosDatabase.tempPath = context.getDatabasePath("photos_temp.db").getAbsolutePath();
    }

    /**
     * Creates nothing; the schema exists only through the asset copy.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null when photos.db is missing or cannot be opened read-write, and openOrMigrate
     * treats that as a fresh install. Otherwise it reads DBVersion from the first Global row.
     */
    private Integer readDbVersion() {
        if (!this.context.getDatabasePath("photos.db").exists()) {
            return null;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(PhotosDatabase.path, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            return null;
        }
        Cursor cursor = db.rawQuery("SELECT * FROM Global", null);
        cursor.moveToFirst();
        Integer version = cursor.getInt(cursor.getColumnIndex("DBVersion"));

        cursor.close();
        db.close();
        return version;
    }

    /**
     * Parses the first line of the photosVersion asset as an int. A missing asset, an empty file
     * (a null line) or non-numeric text all land in the catch and yield null, which turns off
     * migration.
     */
    private Integer readAssetVersion() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(this.context.getAssets().open("photosVersion")));
            String line = reader.readLine();
            return Integer.parseInt(line);
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Overwrites the file at path with the photos.db asset, copying in 10240-byte chunks.
     */
    private void copyDatabaseFromAssets(String path) throws IOException {
        // Opening through the helper creates photos.db and its directory when they are absent, so
        // the output stream below has somewhere to write.
        this.getReadableDatabase();

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = this.context.getAssets().open("photos.db");
            outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[10240];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } finally {
            // Each close has its own try, so a failing close cannot skip the other one or hide an
            // IOException thrown by the copy.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final boolean isDatabaseOpen() {
        return this.database != null && this.database.isOpen();
    }

    /**
     * Handles three cases. With no readable local database, it copies the asset. With a bundled
     * version higher than the stored one (for example stored 3, asset 5), it merges the old data
     * into a fresh copy. Otherwise, including when the asset version is null, it only opens the
     * existing file. It always ends with the connection in database open.
     */
    public final synchronized void openOrMigrate() throws IOException {
        Integer targetDbVersion, assetsDbVersion = null, currentDbVersion;
        currentDbVersion = readDbVersion();
        assetsDbVersion = readAssetVersion();
        targetDbVersion = assetsDbVersion;

        boolean migration = false;

        // On first install no migration flag is set, so DBVersion stays whatever the asset file
        // already holds.
        if (currentDbVersion == null) {
            copyDatabaseFromAssets(PhotosDatabase.path);
        } else if (targetDbVersion != null && targetDbVersion > currentDbVersion) {
            // Newer bundled database: copy it aside and carry the local data over from the old one
            copyDatabaseFromAssets(PhotosDatabase.tempPath);
            // The fresh asset copy at tempPath is the main database, and the old live file is
            // attached as oldDB, so the statements below read old rows into new tables.
            final String dbPath = PhotosDatabase.path;
            SQLiteDatabase localDb = SQLiteDatabase.openDatabase(
                    PhotosDatabase.tempPath, null, SQLiteDatabase.OPEN_READWRITE);
            localDb.execSQL("ATTACH '" + dbPath + "' AS oldDB");

            try {
                // Older files may lack ReportIssue. Adding it lets the Photos copy below select
                // that column. If the column already exists, the ALTER throws, and the error is
                // only logged.
                localDb.execSQL("ALTER TABLE oldDB.Photos ADD COLUMN ReportIssue integer NOT NULL DEFAULT 0");
            } catch (SQLException e) {
                Log.i("execSQLSafely", "Exception: " + e);
            }

            StringBuilder photosFields = new StringBuilder();
            photosFields.append("Id, ");
            photosFields.append("AuthorHash, ");
            photosFields.append("Name, ");
            photosFields.append("CategoryId, ");
            photosFields.append("LikesCount, ");
            photosFields.append("Important, ");
            photosFields.append("PublishDatetime, ");
            photosFields.append("Blocked, ");
            photosFields.append("Reported, ");
            photosFields.append("ReportIssue, ");
            photosFields.append("ReportSended, ");
            photosFields.append("Liked, ");
            photosFields.append("LikeSended, ");
            photosFields.append("Deleted");
            // On a key clash, the old local row replaces the bundled one, so local flags survive
            // while rows found only in the asset are kept.
            localDb.execSQL("INSERT OR REPLACE INTO Photos("
                    + photosFields
                    + ") SELECT "
                    + photosFields
                    + " FROM oldDB.Photos");

            StringBuilder categoriesFields = new StringBuilder();
            categoriesFields.append("Id, ");
            categoriesFields.append("Name");
            localDb.execSQL("INSERT OR REPLACE INTO Categories("
                    + categoriesFields
                    + ") SELECT "
                    + categoriesFields
                    + " FROM oldDB.Categories");

            StringBuilder removeFields = new StringBuilder();
            removeFields.append("Id, ");
            removeFields.append("Author, ");
            removeFields.append("Deleted");
            localDb.execSQL("INSERT OR REPLACE INTO Remove("
                    + removeFields
                    + ") SELECT "
                    + removeFields
                    + " FROM oldDB.Remove");

            StringBuilder uploadFields = new StringBuilder();
            uploadFields.append("Author, ");
            uploadFields.append("Name, ");
            uploadFields.append("CategoryId, ");
            uploadFields.append("LocalPath, ");
            uploadFields.append("Accepted, ");
            uploadFields.append("Uploaded");
            localDb.execSQL("INSERT OR REPLACE INTO Upload("
                    + uploadFields
                    + ") SELECT "
                    + uploadFields
                    + " FROM oldDB.Upload");

            // Only LastUpdate and LocalAuthor are carried over. DBVersion keeps the asset copy's
            // value until it is set after opening.
            localDb.execSQL("UPDATE Global SET LastUpdate=(SELECT LastUpdate FROM oldDB.Global)");
            localDb.execSQL("UPDATE Global SET LocalAuthor=(SELECT LocalAuthor FROM oldDB.Global)");

            localDb.execSQL("DETACH oldDB");
            localDb.close();

            String photosPath = PhotosDatabase.path;
            String tempPhotosPath = PhotosDatabase.tempPath;
            // The merged temp file takes the live name by deleting the old file and then renaming.
            new File(photosPath).delete();
            new File(tempPhotosPath).renameTo(new File(photosPath));

            migration = true;
        }

        // An already open connection is reused, so repeated calls do not open a second handle.
        if (!isDatabaseOpen()) {
            this.database = SQLiteDatabase.openDatabase(
                    PhotosDatabase.path, null, SQLiteDatabase.OPEN_READWRITE);

        }

        if (migration) {
            // Written only after a merge. The stored version then equals the asset version, for
            // example 5, so the next call skips migration because 5 > 5 is false.
            database.execSQL("UPDATE Global SET DBVersion=" + assetsDbVersion);
        }
    }

    /**
     * Closes this class's own connection and then any connection the helper opened, such as the
     * one from getReadableDatabase during a copy.
     */
    @Override
    public final synchronized void close() {

        if (isDatabaseOpen()) {
            this.database.close();
        }
        super.close();

    }

    /**
     * Reads LastUpdate from the first Global row, or returns null when Global has no rows.
     */
    public final synchronized String getLastUpdate() {
        final Cursor cursor = this.database.rawQuery("SELECT LastUpdate FROM Global", null);
        if (cursor.moveToFirst()) {
            final String lastUpdate = cursor.getString(cursor.getColumnIndex("LastUpdate"));
            cursor.close();
            return lastUpdate;
        }
        return null;
    }

    /**
     * Has no WHERE clause, so it updates every Global row.
     */
    public final synchronized void setLastUpdate(final String lastUpdate) {
        this.database.execSQL("UPDATE Global SET LastUpdate=?", new String[]{lastUpdate});
    }

    public final synchronized String getLocalAuthor() {
        final Cursor cursor = this.database.rawQuery("SELECT LocalAuthor FROM Global", null);
        if (cursor.moveToFirst()) {
            final String localAuthor = cursor.getString(cursor.getColumnIndex("LocalAuthor"));
            cursor.close();
            return localAuthor;
        }
        return null;
    }

    /**
     * Like setLastUpdate, it writes the value to every Global row.
     */
    public final synchronized void setLocalAuthor(final String author) {
        this.database.execSQL("UPDATE Global SET LocalAuthor=?", new String[]{author});
    }

    /**
     * Builds Category objects in cursor order, reading each one's Id and Name by column name; an
     * empty table gives an empty list.
     */
    public final synchronized List getCategories() {
        final Cursor cursor = this.database.rawQuery("SELECT * FROM Categories", null);
        final List categories = new ArrayList(cursor.getCount());
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            categories.add(new Category(cursor.getInt(cursor.getColumnIndex("Id")), cursor.getString(cursor.getColumnIndex("Name"))));
            cursor.moveToNext();
        }
        cursor.close();
        return categories;
    }

    /**
     * One INSERT OR REPLACE per category, keyed on Id, with no transaction around the loop.
     */
    public final synchronized void saveCategories(final List categories) {
        for (Object item : categories) {
            final Category category = (Category) item;
            this.database.execSQL("INSERT OR REPLACE INTO Categories (Id, Name) VALUES (?,?)", new String[]{String.valueOf(category.getId()), category.getName()});
        }
    }

    /**
     * Photos the user reported locally (Reported=1) whose report is not yet marked sent
     * (ReportSended=0).
     */
    public final synchronized List getPhotosPendingReport() {
        return this.queryPhotos("SELECT * FROM Photos WHERE Reported=? AND ReportSended=?", new String[]{"1", "0"}, null);
    }

    /**
     * Photos the user liked locally (Liked=1) whose like is not yet marked sent (LikeSended=0).
     */
    public final synchronized List getPhotosPendingLike() {
        return this.queryPhotos("SELECT * FROM Photos WHERE Liked=? AND LikeSended=?", new String[]{"1", "0"}, null);
    }

    /**
     * Runs sql with args and maps each row through readPhoto into a new list.
     */
    private synchronized List queryPhotos(final String sql, final String[] args, List list) {
        final Cursor cursor = this.database.rawQuery(sql, args);
        final List photos = new ArrayList(cursor.getCount());
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            photos.add(readPhoto(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return photos;
    }

    /**
     * Returns null when no row has that Id.
     */
    public final synchronized UsersContentPhoto getPhoto(final int id) {
        final Cursor cursor = this.database.rawQuery("SELECT * FROM Photos WHERE Id=?", new String[]{String.valueOf(id)});

        final UsersContentPhoto p = cursor.moveToFirst() ? readPhoto(cursor) : null;
        cursor.close();
        return p;
    }

    /**
     * Returns photo Ids with the highest LikesCount first, limited to rows whose Blocked and
     * Deleted are 0, and optionally filtered and paged as described in queryPhotoIdsSorted.
     */
    public final synchronized List getPhotosSortedByLikes(boolean blocked, boolean deleted, final Integer categoryId, final String authorHash, final Integer offset, final Integer limit, final List list) {
        return this.queryPhotoIdsSorted(false, false, "LikesCount", categoryId, authorHash, offset, limit, list);
    }

    /**
     * Same as the likes query, but ordered newest PublishDatetime first.
     */
    public final synchronized List getPhotosSortedByDate(boolean blocked, boolean deleted, final Integer categoryId, final String authorHash, final Integer offset, final Integer limit, final List list) {
        return this.queryPhotoIdsSorted(false, false, "PublishDatetime", categoryId, authorHash, offset, limit, list);
    }

    /**
     * Builds the WHERE clause and its argument list in the same order. For example, blocked false,
     * deleted false, categoryId 4, no author, offset 20 and limit 10 give "WHERE Blocked<=? AND
     * Deleted<=? AND CategoryId=? ORDER BY LikesCount DESC LIMIT ?, ?" with args 0, 0, 4, 20, 10.
     * Passing false yields <=0, which keeps only unflagged rows. The column name is joined into
     * the SQL text, not bound.
     */
    private synchronized List queryPhotoIdsSorted(boolean blocked, boolean deleted, final String column, final Integer categoryId, final String authorHash, final Integer offset, final Integer limit, final List list) {
        final List argsList = new ArrayList();
        argsList.add(String.valueOf(blocked ? 1 : 0));
        argsList.add(String.valueOf(deleted ? 1 : 0));
        // Each optional filter and its argument are added together, so placeholders and values
        // stay aligned.
        final String categoryFilter = (categoryId != null) ? "AND CategoryId=? " : "";
        if (categoryId != null) {
            argsList.add(String.valueOf(categoryId));
        }
        final String authorFilter = (authorHash != null) ? "AND AuthorHash=? " : "";
        if (authorHash != null) {
            argsList.add(authorHash);
        }
        // SQLite reads "LIMIT a, b" as offset a, count b. Paging applies only when both offset and
        // limit are given.
        final String limitClause = (offset != null && limit != null) ? " LIMIT ?, ?" : "";
        if (offset != null && limit != null) {
            argsList.add(String.valueOf(offset));
            argsList.add(String.valueOf(limit));
        }
        return this.queryPhotoIds("SELECT Id FROM Photos WHERE Blocked<=? AND Deleted<=? " + categoryFilter + authorFilter + "ORDER BY " + column + " DESC" + limitClause, (String[]) argsList.toArray(new String[argsList.size()]), list);
    }

    /**
     * Appends Ids to the list passed in, or to a new one when it is null, so a caller can gather
     * several pages into one list.
     */
    private synchronized List queryPhotoIds(final String sql, final String[] args, List list) {
        final Cursor cursor = this.database.rawQuery(sql, args);
        if (list == null) {
            list = new ArrayList(cursor.getCount());
        }
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            list.add(cursor.getInt(cursor.getColumnIndex("Id")));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Reads every column by name. Integer flags greater than 0 become true, and ReportIssue stays
     * a raw int.
     */
    private static UsersContentPhoto readPhoto(final Cursor cursor) {
        final UsersContentPhoto p = new UsersContentPhoto(cursor.getInt(cursor.getColumnIndex("Id")), cursor.getString(cursor.getColumnIndex("AuthorHash")), cursor.getString(cursor.getColumnIndex("Name")), cursor.getInt(cursor.getColumnIndex("CategoryId")), cursor.getInt(cursor.getColumnIndex("LikesCount")), cursor.getInt(cursor.getColumnIndex("Important")) > 0, cursor.getString(cursor.getColumnIndex("PublishDatetime")), cursor.getInt(cursor.getColumnIndex("Blocked")) > 0, cursor.getInt(cursor.getColumnIndex("Reported")) > 0,
                cursor.getInt(cursor.getColumnIndex("ReportIssue")), cursor.getInt(cursor.getColumnIndex("ReportSended")) > 0, cursor.getInt(cursor.getColumnIndex("Liked")) > 0, cursor.getInt(cursor.getColumnIndex("LikeSended")) > 0, cursor.getInt(cursor.getColumnIndex("Deleted")) > 0);
        return p;
    }

    /**
     * All rows are written in one non-exclusive transaction. If any statement throws,
     * endTransaction runs without the success mark, so the batch is rolled back and the exception
     * propagates. When the method returns normally, it returns true.
     */
    public final synchronized boolean savePhotos(final List list) {
        boolean success = true;
        this.database.beginTransactionNonExclusive();
        try {
            for (Object item : list) {
                final UsersContentPhoto photo = (UsersContentPhoto) item;
                final String id = String.valueOf(photo.getId());
                // The local report and like state of an existing row is kept
                StringBuilder sqlSb = new StringBuilder();
                sqlSb.append("INSERT OR REPLACE INTO Photos (Id, AuthorHash, Name, CategoryId, LikesCount, Important, PublishDatetime, Blocked, Reported, ReportIssue, ReportSended, Liked, LikeSended, Deleted) VALUES (?,?,?,?,?,?,?,?,");
                // Each subselect reads the existing row with the same Id before the replace
                // happens; for an Id not yet stored, it yields NULL.
                sqlSb.append("(SELECT Reported FROM Photos WHERE Id=?)");
                sqlSb.append(",");
                sqlSb.append("(SELECT ReportIssue FROM Photos WHERE Id=?)");
                sqlSb.append(",");
                sqlSb.append("(SELECT ReportSended FROM Photos WHERE Id=?)");
                sqlSb.append(",");
                sqlSb.append("(SELECT Liked FROM Photos WHERE Id=?)");
                sqlSb.append(",");
                sqlSb.append("(SELECT LikeSended FROM Photos WHERE Id=?)");
                sqlSb.append(",?)");
                // The id is bound six times: once for the Id column and once for each of the five
                // subselects, which sit between Blocked and Deleted.
                this.database.execSQL(sqlSb.toString(), new String[]{
                        id, photo.getAuthorHash(), photo.getName(), String.valueOf(photo.getCategoryId()), String.valueOf(photo.getLikesCount()), String.valueOf(photo.isImportant() ? 1 : 0),
                        photo.getPublishDatetime(), String.valueOf(photo.isBlocked() ? 1 : 0), id, id, id, id, id, String.valueOf(photo.isDeleted() ? 1 : 0)
                });
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return success;
    }

    /**
     * Changes only the local count; an unknown Id updates no row.
     */
    public final synchronized void incrementLikes(final int id) {
        this.database.execSQL("UPDATE Photos SET LikesCount=LikesCount+1 WHERE Id=?", new String[]{String.valueOf(id)});
    }

    public final synchronized boolean isReported(final int id) {
        return this.isFlagEnabled("Reported", id);
    }

    public final synchronized void setReported(final int id, final boolean reported) {
        this.setFlag("Reported", id, reported);
    }

    public final synchronized void setReportIssue(final int id, final int issue) {
        this.database.execSQL("UPDATE Photos SET ReportIssue=? WHERE Id=?", new String[]{String.valueOf(issue), String.valueOf(id)});
    }

    public final synchronized void setReportSent(final int id, final boolean sent) {
        this.setFlag("ReportSended", id, sent);
    }

    public final synchronized boolean isLiked(final int id) {
        return this.isFlagEnabled("Liked", id);
    }

    public final synchronized void setLiked(final int id, final boolean liked) {
        this.setFlag("Liked", id, liked);
    }

    public final synchronized void setLikeSent(final int id, final boolean sent) {
        this.setFlag("LikeSended", id, sent);
    }

    public final synchronized boolean isDeleted(final int id) {
        return this.isFlagEnabled("Deleted", id);
    }

    public final synchronized void setDeleted(final int id, final boolean deleted) {
        this.setFlag("Deleted", id, deleted);
    }

    /**
     * Only a stored value of exactly 1 counts as enabled, while readPhoto treats any value above 0
     * as true. An Id with no row throws SQLiteException instead of returning false.
     */
    private boolean isFlagEnabled(final String field, final int id) {
        boolean enabled = true;
        final Cursor cursor = this.database.rawQuery("SELECT " + field + " FROM Photos WHERE Id=?", new String[]{String.valueOf(id)});
        if (!cursor.moveToFirst()) {
            cursor.close();
            throw new SQLiteException("Is " + field + " enabled: Id=" + id + " not found in db");
        }
        if (cursor.getInt(cursor.getColumnIndex(field)) != 1) {
            enabled = false;
        }
        cursor.close();
        return enabled;
    }

    /**
     * Writes 1 or 0 to the named column; an unknown Id updates nothing and raises no error.
     */
    private void setFlag(final String field, final int id, final boolean value) {
        this.database.execSQL("UPDATE Photos SET " + field + "=? WHERE Id=?", new String[]{String.valueOf(value ? 1 : 0), String.valueOf(id)});
    }

    /**
     * New uploads always start with Uploaded 0, so getUploads returns them until markUploaded
     * runs.
     */
    public final synchronized void insertUpload(final UploadedPhoto p) {
        this.database.execSQL("INSERT INTO Upload (Author, Name, CategoryId, LocalPath, Accepted, Uploaded) VALUES (?,?,?,?,?, ?)", new String[]{p.getAuthor(), p.getName(), String.valueOf(p.getCategoryId()), p.getLocalPath(), String.valueOf(p.isAccepted() ? 1 : 0), "0"});
    }

    /**
     * Returns only uploads whose Uploaded is 0.
     */
    public final synchronized List getUploads() {
        final Cursor cursor = this.database.rawQuery("SELECT * FROM Upload WHERE Uploaded=?", new String[]{"0"});
        final List uploads = new ArrayList(cursor.getCount());
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            final UploadedPhoto p = new UploadedPhoto(cursor.getString(cursor.getColumnIndex("Author")), cursor.getString(cursor.getColumnIndex("Name")), cursor.getInt(cursor.getColumnIndex("CategoryId")), cursor.getString(cursor.getColumnIndex("LocalPath")), cursor.getInt(cursor.getColumnIndex("Accepted")) > 0, cursor.getInt(cursor.getColumnIndex("Uploaded")) > 0);
            uploads.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return uploads;
    }

    /**
     * Matches a name from any author, whatever its Uploaded state.
     */
    public final synchronized boolean hasUploadWithName(final String name) {
        final Cursor cursor = this.database.rawQuery("SELECT * FROM Upload WHERE Name=?", new String[]{name});
        final boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public final synchronized boolean hasUploadByNameAndAuthor(final String name, final String author) {
        final Cursor cursor = this.database.rawQuery("SELECT * FROM Upload WHERE Name=? AND Author=?", new String[]{name, author});
        final boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Sets Uploaded to 1 on every row with that name. Afterwards getUploads skips them, but
     * hasUploadWithName still finds them.
     */
    public final synchronized void markUploaded(final String name, final boolean uploaded) {
        this.database.execSQL("UPDATE Upload SET Uploaded=? WHERE Name=?", new String[]{"1", name});
    }

    public final synchronized boolean hasPhotoByNameAndAuthor(final String name, final String authorHash) {
        final Cursor cursor = this.database.rawQuery("SELECT * FROM Photos WHERE Name=? AND AuthorHash=?", new String[]{name, authorHash});
        final boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Queues a removal with Deleted 0, which getRemovals then returns.
     */
    public final synchronized void insertRemoval(final RemovedPhoto p) {
        this.database.execSQL("INSERT INTO Remove (Id, Author, Deleted) VALUES (?,?,?)", new String[]{String.valueOf(p.getId()), p.getAuthor(), "0"});
    }

    /**
     * Returns only removals whose Deleted is 0.
     */
    public final synchronized List getRemovals() {
        final Cursor cursor = this.database.rawQuery("SELECT * FROM Remove WHERE Deleted=?", new String[]{"0"});
        final List removals = new ArrayList(cursor.getCount());
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            final RemovedPhoto p = new RemovedPhoto(cursor.getInt(cursor.getColumnIndex("Id")), cursor.getString(cursor.getColumnIndex("Author")), cursor.getInt(cursor.getColumnIndex("Deleted")) > 0);
            removals.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return removals;
    }

    /**
     * Sets Deleted to 1 for that Id, which drops it from getRemovals.
     */
    public final synchronized void markRemovalDeleted(final int id, final boolean deleted) {
        this.database.execSQL("UPDATE Remove SET Deleted=? WHERE Id=?", new String[]{"1", String.valueOf(id)});
    }

    /**
     * True for any stored removal, whether or not it is marked deleted.
     */
    public final synchronized boolean hasRemoval(final int id) {
        final Cursor cursor = this.database.rawQuery("SELECT * FROM Remove WHERE Id=?", new String[]{String.valueOf(id)});
        final boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Returns null when no photo has that Id.
     */
    public final synchronized String getAuthorHash(final int id) {
        final Cursor cursor = this.database.rawQuery("SELECT AuthorHash FROM Photos WHERE Id=?", new String[]{String.valueOf(id)});
        String hash = null;
        if (cursor.moveToFirst()) {
            hash = cursor.getString(cursor.getColumnIndex("AuthorHash"));
        }
        cursor.close();
        return hash;
    }

}

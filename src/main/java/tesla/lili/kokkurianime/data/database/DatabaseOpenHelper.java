/*
 * Installs a prebuilt SQLite file from the app assets and keeps the user's own rows across schema
 * changes. The schema version is tracked in default SharedPreferences under db_ver, and
 * SQLiteOpenHelper's callbacks stay empty. The constructor runs initialize: if the stored version
 * differs from DATABASE_VERSION, user_anime rows, plus user_seasons rows for stored versions above
 * 13, are read into memory, the file is deleted, createDatabase copies in the asset, and the saved
 * rows are inserted into the new file.
 */
package tesla.lili.kokkurianime.data.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import tesla.lili.kokkurianime.data.UserAnime;
import tesla.lili.kokkurianime.data.UserSeason;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String SP_KEY_DB_VER = "db_ver";
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kokkuriDB.db";
    private final Context mContext;
    /**
     * Version the existing file was built for; stays at DATABASE_VERSION on a first install, and
     * at restore time decides whether season rows must be derived from anime rows.
     */
    private int prevDb = DATABASE_VERSION;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        initialize();
    }

    private void initialize() {
        boolean isUpdate = false;

        List<UserAnime> list = new ArrayList<>();
        List<UserSeason> listSeason = new ArrayList<>();

        //DATABASE update
        if (databaseExists()) {
            // A file with no recorded version reads as 1, so it takes the branch that keeps no
            // rows and is simply replaced.
            int savedVersion = PreferenceManager.getDefaultSharedPreferences(mContext).
                    getInt(SP_KEY_DB_VER, 1);
            prevDb = savedVersion;
            if (DATABASE_VERSION != savedVersion) {
                SQLiteDatabase checkDB = this.getWritableDatabase();

                if (checkDB != null) {
                    // Columns read by stored version: 3 or below keeps nothing, 4 to 8 reads hide
                    // and favorite into the three-argument UserAnime, 9 to 12 has no score so it
                    // becomes 0, 13 and above reads score too. Example: version 11 gives
                    // UserAnime(id, status, favorite, 0) per row.
                    if (savedVersion > 3) {
                        if (savedVersion < 9) {
                            Cursor cursor =
                                    checkDB.rawQuery("SELECT anime_id, hide, favorite FROM user_anime ORDER BY id",
                                            new String[]{
                                            });
                            // moveToFirst plus the count check reads the first row, then the loop
                            // takes each next row; an empty table adds nothing.
                            cursor.moveToFirst();
                            if (cursor.getCount() > 0) {
                                list.add(new UserAnime(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)));
                                while (cursor.moveToNext()) {
                                    list.add(new UserAnime(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)));
                                }
                            }
                            cursor.close();
                            checkDB.close();
                        } else if (savedVersion < 13) {
                            Cursor cursor =
                                    checkDB.rawQuery("SELECT anime_id, status, favorite FROM user_anime ORDER BY id",
                                            new String[]{
                                            });
                            cursor.moveToFirst();
                            if (cursor.getCount() > 0) {
                                list.add(new UserAnime(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), 0));
                                while (cursor.moveToNext()) {
                                    list.add(new UserAnime(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), 0));
                                }
                            }
                            cursor.close();
                            checkDB.close();
                        } else {
                            Cursor cursor =
                                    checkDB.rawQuery("SELECT anime_id, status, favorite, score FROM user_anime ORDER BY id",
                                            new String[]{});
                            cursor.moveToFirst();
                            if (cursor.getCount() > 0) {
                                list.add(new UserAnime(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
                                while (cursor.moveToNext()) {
                                    list.add(new UserAnime(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
                                }
                            }
                            cursor.close();

                            // user_seasons is read only for versions above 13; for lower versions
                            // season rows are built during restore instead.
                            if (savedVersion > 13) {
                                Cursor cursorSeason =
                                        checkDB.rawQuery("SELECT season_id, status, series FROM user_seasons ORDER BY id",
                                                new String[]{});
                                cursorSeason.moveToFirst();
                                if (cursorSeason.getCount() > 0) {
                                    listSeason.add(new UserSeason(cursorSeason.getInt(0), cursorSeason.getInt(1), cursorSeason.getInt(2)));
                                    while (cursorSeason.moveToNext()) {
                                        listSeason.add(new UserSeason(cursorSeason.getInt(0), cursorSeason.getInt(1), cursorSeason.getInt(2)));
                                    }
                                }
                                cursorSeason.close();
                            }
                            checkDB.close();
                        }
                    } else {
                        checkDB.close();
                    }
                    // Set whenever the old file could be opened, even when no rows were kept.
                    isUpdate = true;
                }
                // Removed only after every cursor and the handle are closed; the existence check
                // below then finds no file and copies the asset.
                mContext.getDatabasePath(DATABASE_NAME).delete();
            }
        }

        // Covers both a first install and a file just deleted above; when the stored version
        // matches, the file exists and nothing runs.
        if (!databaseExists()) {
            createDatabase();

            // Restore the user's data saved from the previous database version
            if (isUpdate && list.size() > 0) {
                SQLiteDatabase database = this.getWritableDatabase();
                if (database != null) {
                    for (UserAnime anime : list) {
                        Cursor cursor;
                        // rawQuery only compiles the INSERT; it runs when the cursor is first
                        // filled, so the moveToFirst below is what writes the row.
                        cursor = database.rawQuery("INSERT INTO user_anime(anime_id, status, favorite, score) VALUES (?, ?, ?, ?)",
                                        new String[]{anime.getId() + "", anime.getStatus() + "",
                                        anime.getIsFavorite() + "", anime.getScore() + ""});
                        cursor.moveToFirst();

                        // Versions below 14 kept no season rows, so each anime with status 1 to 4
                        // gets one for its first season, with series set to the season's size only
                        // for status 3. Example: status 3 and size 12 insert (season_id, 3, 12);
                        // status 2 gives series 0.
                        if (prevDb < 14 && anime.getStatus() > 0 && anime.getStatus() < 5) {
                            int id_season, series;
                            Cursor seasonCursor =
                                    database.rawQuery("SELECT id, size from seasons where anime_main_id = ?",
                                            new String[]{anime.getId() + ""});
                            // Assumes the anime has at least one season row; only the first
                            // returned row is used.
                            seasonCursor.moveToFirst();
                            id_season = seasonCursor.getInt(0);
                            series = (anime.getStatus() == 3) ? seasonCursor.getInt(1) : 0;
                            seasonCursor.close();

                            // The anime INSERT cursor is closed before the variable is reused; the
                            // close below ends whichever cursor it then holds.
                            cursor.close();
                            cursor =
                                    database.rawQuery("INSERT INTO user_seasons(season_id, status, series) VALUES (?, ?, ?)",
                                            new String[]{id_season + "", anime.getStatus() + "", series + ""});
                            cursor.moveToFirst();
                        }
                        cursor.close();
                    }

                    // Season rows read from versions above 13 are inserted unchanged.
                    for (UserSeason userSeason : listSeason) {
                        Cursor cursor =
                                database.rawQuery("INSERT INTO user_seasons(season_id, status, series) VALUES (?, ?, ?)",
                                        new String[]{userSeason.getId() + "", userSeason.getStatus() + "", userSeason.getSeries() + ""});
                        cursor.moveToFirst();
                        cursor.close();
                    }
                    database.close();
                }
            }
        }
    }

    private boolean databaseExists() {
        File dbFile = mContext.getDatabasePath(DATABASE_NAME);
        return dbFile.exists();
    }

    /**
     * Copies the asset database byte for byte into the app's database path and records
     * DATABASE_VERSION once the copy succeeds.
     */
    private void createDatabase() {
        String dbFolder = mContext.getDatabasePath(DATABASE_NAME).getParent();
        String dbPath = mContext.getDatabasePath(DATABASE_NAME).getPath();
        File dbFolderFile = new File(dbFolder);

        // mkdir creates only the last folder level; if the folder cannot be made, nothing is
        // copied and no version is recorded.
        if (dbFolderFile.exists() || dbFolderFile.mkdir()) {
            InputStream mInput = null;
            OutputStream mOutput = null;
            try {
                mInput = mContext.getAssets().open(DATABASE_NAME);
                mOutput = new FileOutputStream(dbPath);

                byte[] mBuffer = new byte[1024];
                int mLength;
                while ((mLength = mInput.read(mBuffer)) > 0) {
                    mOutput.write(mBuffer, 0, mLength);
                }
                mOutput.flush();

                // Reached only after the whole copy and flush; an IOException skips it, leaving
                // the stored version unchanged. commit writes synchronously, so the value is
                // persisted before the constructor returns.
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(mContext).edit();
                editor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
                editor.commit();

            } catch (IOException mException) {
                mException.printStackTrace();
            } finally {
                try {
                    if (mInput != null) {
                        mInput.close();
                    }
                } catch (IOException mException) {
                    mException.printStackTrace();
                }
                try {
                    if (mOutput != null) {
                        mOutput.close();
                    }
                } catch (IOException mException) {
                    mException.printStackTrace();
                }
            }
        }
    }

    /**
     * Empty because the tables come from the copied asset file and version changes are handled in
     * initialize.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

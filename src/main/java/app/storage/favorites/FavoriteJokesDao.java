package app.storage.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.Joke;
import app.model.JokeResponse;

/**
 * Favourite jokes kept in an SQLite database. Reads are synchronous; inserts and deletes run in
 * order on one background thread.
 */
public class FavoriteJokesDao {

    public static final String DATABASE_NAME = "favorites.db";
    public static final String TABLE = "favorite_jokes";

    public final SQLiteOpenHelper helper;
    /**
     * One thread runs writes in submission order, so an insert followed by a delete of the same
     * joke leaves it deleted.
     */
    public final ExecutorService writer = Executors.newSingleThreadExecutor();

    public FavoriteJokesDao(Context context) {
        // The application context keeps the helper from holding on to an Activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // seq grows with every insert, so ordering by it gives the newest favourite first.
                db.execSQL("CREATE TABLE " + TABLE + " (seq INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "id INTEGER NOT NULL UNIQUE, title TEXT, text TEXT, url TEXT)");
            }

            // Raising the version above 1 runs this, which changes nothing in the table.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * All stored favourites, newest first.
     */
    public JokeResponse getAll() {
        List<Joke> jokes = new ArrayList<>();
        // Runs on the calling thread. A write queued just before may not be visible yet.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"id", "title", "text", "url"}, null, null, null, null, "seq DESC")) {
            while (cursor.moveToNext()) {
                jokes.add(new Joke(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return new JokeResponse(jokes);
    }

    public void insertAsync(final Joke joke) {
        writer.execute(() -> {
            ContentValues values = new ContentValues();
            values.put("id", joke.id);
            values.put("title", joke.title);
            values.put("text", joke.text);
            values.put("url", joke.url);
            helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    public void deleteAsync(final Joke joke) {
        // Deletes by joke id, and an id not stored deletes nothing.
        writer.execute(() -> helper.getWritableDatabase().delete(TABLE, "id = ?",
                new String[]{String.valueOf(joke.id)}));
    }
}

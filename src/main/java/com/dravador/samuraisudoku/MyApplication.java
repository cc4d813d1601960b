/*
 * Holds the app's ObjectBox store and fills it with puzzles on first use. onCreate opens the
 * store, then posts initDatabase to the main thread's queue so that it runs after onCreate
 * returns. When seeding finishes, hasLoadedDatabase turns true and any registered listener is told
 * once. initDatabase reads one asset text file per puzzle type, one puzzle per line, and adds a
 * Level for each line not yet stored, carrying over progress kept in SharedPreferences under keys
 * built from the type and line number.
 */
package com.dravador.samuraisudoku;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDex;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    public interface LoadDatabaseListener {
        void onFinishedLoadingDatabase();
    }

    private BoxStore boxStore;
    private LoadDatabaseListener mListener;
    /**
     * Set on the main thread after seeding; a screen that registers its listener after that point
     * gets no callback, so it should check this flag as well.
     */
    public boolean hasLoadedDatabase = false;

    public void setListener(LoadDatabaseListener listener) {
        mListener = listener;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets the classes in secondary dex files load
        // before any other app code needs them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boxStore = MyObjectBox.builder().androidContext(MyApplication.this).build();
        // A Handler made here is bound to the main looper, so the delay of 0 only defers seeding
        // until after onCreate; the work itself still runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication.this.initDatabase();
                hasLoadedDatabase = true;
                if (mListener != null) {
                    mListener.onFinishedLoadingDatabase();
                }
            }
        }, 0);
    }

    public void initDatabase() {
        Box<Level> box = boxStore.boxFor(Level.class);
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        long numPuzzles = box.count();
        Log.d("DEBUG", "numPuzzles = " + numPuzzles);

        // Skips seeding once the store holds at least as many rows as
        // Puzzle.numberOfTotalPuzzles() reports.
        if (numPuzzles < Puzzle.numberOfTotalPuzzles()) {
            List<Level> list = new ArrayList<Level>();
            for (Puzzle.PuzzleType type : Puzzle.PuzzleType.values()) {
                String str = getFileContent(Puzzle.txtFileNameForType(type));
                String[] rows = str.split("\n");
                String typeString = Puzzle.stringFromPuzzleType(type, false);
                QueryBuilder<Level> builder = box.query();
                builder.equal(Level_.type, typeString);
                int count = (int) builder.build().count();
                Log.d("DEBUG", "type = " + typeString + ", count = " + count);
                for (int i = count; i < rows.length; i++) {
                    String row = rows[i];
                    // Preference keys join the type string, the line index and a fixed suffix;
                    // type "T" and index 7 give "T7KEY_GAME_TIME_SUFFIX". Missing keys fall back
                    // to 0 or "", meaning not playing, not finished and no saved board.
                    String fileID = typeString + i;
                    boolean finished = sharedPref.getInt(fileID + "KEY_GAME_FINISHED_SUFFIX", 0) == 1;
                    boolean playing = sharedPref.getInt(fileID + "KEY_GAME_PLAYING_SUFFIX", 0) == 1;
                    String savedNumbers = sharedPref.getString(fileID + "KEY_BOARD_NORMAL_NUMBERS_SUFFIX", "");
                    String savedMemos = sharedPref.getString(fileID + "KEY_BOARD_MEMO_NUMBERS_SUFFIX", "");
                    int playTime = sharedPref.getInt(fileID + "KEY_GAME_TIME_SUFFIX", 0);
                    int bestTime = sharedPref.getInt(fileID + "KEY_GAME_BEST_TIME_SUFFIX", 0);

                    // Insert data
                    Level object = new Level();
                    object.setQuestion(row);
                    object.setType(typeString);
                    object.setLevel_id(i);
                    object.setP(playing);
                    object.setP_time(playTime);
                    object.setC(finished);
                    object.setC_time(bestTime);
                    object.setS_n(savedNumbers);
                    object.setS_m(savedMemos);
                    list.add(object);
                }
            }
            // All new rows for every type go in with a single put call.
            box.put(list);
            long newNumPuzzles = box.count();
            Log.d("DEBUG", "newCount = " + newNumPuzzles);
        }
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    /**
     * Reads a whole asset in 8 KB chunks and decodes it with the platform default charset; on an
     * IOException it prints the trace and returns "".
     */
    public String getFileContent(String fileName) {
        AssetManager assets = getAssets();
        String content="";

        try {
            InputStream is = assets.open(fileName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) != -1; )
                bytes.write(buffer, 0, n);
            is.close();
            content = new String(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }
}

/*
 * Room row holding one thread's reactions as JSON text, which parseReactions turns back into a
 * ThreadReactionsJson through Gson.
 */
package net.rensania.android.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

/**
 * Room table caching the reactions of one thread as Gson JSON text, one row per board code and
 * thread number (UNIQUE(board_code, thread_number), see Migrations.migration4To5).
 */
@Entity(tableName = "thread_reactions")
public class ThreadReactionsEntity {
    /**
     * Generated by Room on insert when left at 0, so it does not identify the thread; board code
     * and thread number do.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * Starts as "" so an entity that has not been filled in still meets the non-null column.
     */
    @ColumnInfo(name = "board_code")
    @NonNull
    private String boardCode = "";

    @ColumnInfo(name = "thread_number")
    private int threadNumber;

    /**
     * ThreadReactionsJson as JSON text.
     */
    @ColumnInfo(name = "reactions")
    private String reactions;

    public long getId() {
        return id;
    }

    @NonNull
    public String getBoardCode() {
        return boardCode;
    }

    public int getThreadNumber() {
        return threadNumber;
    }

    public String getReactions() {
        return reactions;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBoardCode(@NonNull String boardCode) {
        this.boardCode = boardCode;
    }

    public void setThreadNumber(int threadNumber) {
        this.threadNumber = threadNumber;
    }

    public void setReactions(String reactions) {
        this.reactions = reactions;
    }

    /**
     * Parses the stored JSON; null when nothing is stored.
     */
    public ThreadReactionsJson parseReactions() {
        // A row with no stored text gives null instead of an empty reactions object.
        if (reactions == null) {
            return null;
        }
        // A new Gson on each call; malformed text makes Gson throw instead of returning null.
        return new Gson().fromJson(reactions, ThreadReactionsJson.class);
    }
}

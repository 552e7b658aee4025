package net.rensania.android.data.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "my_thread_reactions")
public class MyThreadReactionEntity {
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private long id;

    @ColumnInfo(name = "board_code")
    private String boardCode;

    @ColumnInfo(name = "thread_number")
    private int threadNumber;

    @ColumnInfo(name = "res_number")
    private int resNumber;

    /**
     * The SQL default fills this column only when a row is inserted without it, as in a migration
     * or raw SQL. An insert through Room writes the field's own value.
     */
    @ColumnInfo(name = "reaction", defaultValue = "positive")
    private String reaction;

    public String getBoardCode() {
        return boardCode;
    }

    public long getId() {
        return id;
    }

    public String getReaction() {
        return reaction;
    }

    public int getResNumber() {
        return resNumber;
    }

    public int getThreadNumber() {
        return threadNumber;
    }

    public void setBoardCode(String boardCode) {
        this.boardCode = boardCode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public void setResNumber(int resNumber) {
        this.resNumber = resNumber;
    }

    public void setThreadNumber(int threadNumber) {
        this.threadNumber = threadNumber;
    }
}

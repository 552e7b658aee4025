/*
 * Room row for a thread the app has opened, keyed by thread key, with its board, creation time,
 * title, status value and whether its dat is on the device. Room builds rows through the first
 * constructor and fills cached through setCached. App code builds rows from a SubjectEntity, which
 * marks the dat as cached. Status and cached are stored as strings; isLive and isCached compare
 * them with "1"-style values instead of keeping booleans.
 */
package net.rensania.android.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Date;

import app.database.DateConverters;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.Const;

/**
 * Room table of the threads the app has opened: their last known status and whether their dat
 * is cached on the device.
 */
@Entity(tableName = "threads")
@TypeConverters(DateConverters.class)
public class Thread5chEntity {
    /**
     * Thread key, the primary key, so one row per thread; inserting the same key again hits this
     * row.
     */
    @PrimaryKey
    @ColumnInfo(name = "key")
    @NonNull
    private String key;

    @ColumnInfo(name = "id")
    private long id;

    @ColumnInfo(name = "board")
    @NonNull
    private String screenName;

    @ColumnInfo(name = "created_at")
    @NonNull
    private Date createdAt;

    @ColumnInfo(name = "title")
    @NonNull
    private String title;

    /**
     * Const.ThreadStatus value ("1" = live).
     */
    @ColumnInfo(name = "status")
    @NonNull
    private String status;

    @ColumnInfo(name = "org_sub_domain")
    @NonNull
    private String orgSubDomain;

    /**
     * "1" when the dat is stored on the device, "0" otherwise.
     */
    @ColumnInfo(name = "cached", defaultValue = "0")
    @NonNull
    private String cached = "0";

    /**
     * Constructor Room uses; cached is not a parameter, so it keeps its "0" default until Room
     * sets it through setCached.
     */
    public Thread5chEntity(String key, long id, String screenName, Date createdAt, String title,
                           String status, String orgSubDomain) {
        this.key = key;
        this.id = id;
        this.screenName = screenName;
        this.createdAt = createdAt;
        this.title = title;
        this.status = status;
        this.orgSubDomain = orgSubDomain;
    }

    /**
     * Record for a thread just loaded with the given status; its dat is cached.
     */
    @Ignore
    public Thread5chEntity(SubjectEntity subject, Const.ThreadStatus status) {
        this.key = subject.getKey();
        this.id = subject.getId();
        this.screenName = subject.getBoardCode();
        this.createdAt = subject.getCreatedAt();
        // Titles are non-null in the table, so a missing subject title is stored as "".
        this.title = subject.getTitle() == null ? "" : subject.getTitle();
        this.status = status.value;
        BoardEntity board = subject.getBoard();
        // Falls back to "" when the subject has no board or the board has no sub-domain, because
        // the column is non-null.
        this.orgSubDomain = (board == null || board.getSubDomain() == null) ? "" : board.getSubDomain();
        // A record built this way always counts as cached, unlike one built by the first
        // constructor.
        this.cached = "1";
    }

    public String getKey() {
        return key;
    }

    public long getId() {
        return id;
    }

    public String getScreenName() {
        return screenName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getOrgSubDomain() {
        return orgSubDomain;
    }

    public String getCached() {
        return cached;
    }

    public void setCached(String cached) {
        this.cached = cached;
    }

    /**
     * Stores only the enum's string value, which is what isLive compares against.
     */
    public void setStatus(Const.ThreadStatus status) {
        this.status = status.value;
    }

    /**
     * True when the last known status is LIVE.
     */
    public boolean isLive() {
        // Compares in this order so it returns false instead of throwing when status is null.
        return Const.ThreadStatus.LIVE.value.equals(status);
    }

    public boolean isCached() {
        return "1".equals(cached);
    }
}

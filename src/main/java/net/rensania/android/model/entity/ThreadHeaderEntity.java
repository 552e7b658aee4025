package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import net.rensania.android.util.Const;

/**
 * The type Thread header entity.
 */
public class ThreadHeaderEntity extends EntityBase {

    private static final String TAG = ThreadHeaderEntity.class.getSimpleName();

    @SerializedName("code") private final int code;
    @SerializedName("dat_size") private final long datSize;
    @SerializedName("total_dat_size") private long totalDatSize;
    @SerializedName("last_modified") private final String lastModified;
    @SerializedName("e_tag") private final String eTag;
    @SerializedName("thread_status") private final Const.ThreadStatus threadStatus;

    /**
     * Instantiates a new Thread header entity.
     *
     * @param code         the code
     * @param datSize      the dat size
     * @param lastModified the last modified
     * @param eTag         the e tag
     * @param threadStatus the thread status
     */
    public ThreadHeaderEntity(int code, long datSize, String lastModified, String eTag, Const.ThreadStatus threadStatus) {
        this.code = code;
        this.datSize = datSize;
        // totalDatSize starts equal to datSize and is the only field that is not final.
        this.totalDatSize = datSize;
        this.lastModified = lastModified;
        this.eTag = eTag;
        this.threadStatus = threadStatus;
    }

    public Const.ThreadStatus getThreadStatus() {
        return threadStatus;
    }

    /**
     * スレッドがオンラインであることを確認する.
     *
     * @return オンラインならTrue、オフラインならFalse
     */
    public boolean isLive() {
        // Only LIVE counts. Every other status, including null, reports offline.
        return this.threadStatus == Const.ThreadStatus.LIVE;
    }
}

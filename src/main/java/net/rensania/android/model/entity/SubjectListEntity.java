package net.rensania.android.model.entity;

import app.parse.SubjectParser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.rensania.android.util.AppUtil;

/**
 * The type Subject list entity.
 */
public class SubjectListEntity extends EntityBase {

    private static final String TAG = AppUtil.getSimpleClassName(SubjectListEntity.class);

    @SerializedName("board") private final BoardEntity board;
    /**
     * Keyed by thread id in insertion order. Adding a thread whose id is already present replaces
     * it but keeps its original position.
     */
    @SerializedName("thread") private final Map<Long, SubjectEntity> threads = new LinkedHashMap<>();

    /**
     * Instantiates a new Subject list entity.
     */
    public SubjectListEntity() {
        // A list built this way has no board.
        board = null;
    }

    /**
     * Instantiates a new Subject list entity.
     *
     * @param board the board
     */
    public SubjectListEntity(BoardEntity board) {
        this.board = board;
    }

    /**
     * スレッドをリストに追加する.
     *
     * @param thread the thread
     */
    public void addThread(final SubjectEntity thread) {
        // Null threads are ignored.
        if (thread == null) {
            return;
        }

        threads.put(new Long(thread.getId()), thread);
    }

    /**
     * スレッドIDからスレッドを取得する.
     *
     * @param key スレッドID
     * @return the thread
     */
    public SubjectEntity getThread(final long key) {
        return threads.get(key);
    }

    /**
     * すべてのスレッドのユニークキーを取得する.
     *
     * @return ユニークキーのList
     */
    public List<String> getThreadKeys() {
        return SubjectParser.extractKeys(getThreads());
    }

    /**
     * Gets threads.
     *
     * @return the threads
     */
    public List<SubjectEntity> getThreads() {
        // A copy in insertion order, so changes to the returned list do not affect this entity.
        return new ArrayList<SubjectEntity>(threads.values());
    }

    /**
     * Gets thread count.
     *
     * @return the thread count
     */
    public int getThreadCount() {
        return threads.size();
    }
}

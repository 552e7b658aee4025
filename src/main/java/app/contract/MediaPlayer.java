/*
 * Playback contract driven by URL and a seconds value: prepare or queue sources, load, start,
 * pause, stop, reset, mute and bind a ThreadInfo item.
 */
package app.contract;

import app.thread.ThreadInfo;

public interface MediaPlayer {

    void setMuted(boolean mute);
    void prepare(String url, long seconds);
    void queue(String url, long seconds);
    void load();
    void start();
    void pause();
    void stop();
    void reset();
    void setSource(String url);
    void setItem(ThreadInfo item, int position);
    void destroy();
}

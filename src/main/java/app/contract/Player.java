/*
 * Playlist playback contract: set a source or playlist, loop, play, pause, stop, go to next, seek
 * and set progress with a tried count.
 */
package app.contract;

import java.util.List;

public interface Player {

    void setSource(String url);
    List<String> getPlaylist();
    void setPlaylist(List<String> playlist);
    void setLooping(boolean looping);
    void play();
    void stop();
    void pause();
    void next();
    void seekTo(long position);
    void setProgress(long progress, int tried);
    void destroy();

}

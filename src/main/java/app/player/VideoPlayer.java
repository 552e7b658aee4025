/*
 * Declares what a video player implementation must provide: a data source, a SurfaceHolder or
 * SurfaceTexture for output, playback control from start through release, position, duration,
 * buffering and size queries, looping, muting, and a buffering setup step that takes media kind
 * and total duration. State changes and progress are reported back to the listener given to
 * setListener.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import media.PlayerError;
import media.VideoModel;

// 播放器接口，可支持多实现
public interface VideoPlayer {
    void setListener(VideoPlayerListener listener);
    void setDataSource(VideoModel source);
    void setSurfaceHolder(SurfaceHolder surfaceHolder);
    SurfaceHolder getSurfaceHolder();
    SurfaceTexture getSurfaceTexture();
    void setSurfaceTexture(SurfaceTexture surfaceTexture);
    void start();
    void pause();
    void stop();
    void release();
    boolean isPrepared();
    boolean isPlaying();
    boolean isCompleted();
    void seekTo(final long timeMs);
    long getCurrentPosition();
    long getDuration();
    int getBufferPercent();
    int getVideoWidth();
    int getVideoHeight();
    boolean isLooping();
    void setLooping(boolean looping);
    boolean isReleased();
    void configureBuffering(boolean isVideo, long totalDuration, boolean isEndcard);
    void setMuted(boolean mute);
    boolean isMuted();
    /**
     * Each callback receives the reporting player, so one listener can serve several players.
     * Errors arrive either as a PlayerError or as a bare integer code.
     */
    interface VideoPlayerListener {
        void onRelease(VideoPlayer player);
        void onPause(VideoPlayer player);
        void onStart(VideoPlayer player);
        void onBufferingUpdate(VideoPlayer player, int percent);
        void onCompletion(VideoPlayer player);
        void onSeekComplete(VideoPlayer player, long currTime, long duration);
        void onProgress(VideoPlayer player, long duration);
        void onInfo(VideoPlayer player, int what, int extra, int error);
        void onVideoSizeChanged(VideoPlayer player, int width, int height);
        void onError(VideoPlayer player, PlayerError error);
        void onErrorCode(VideoPlayer player, int error);
        void onPrepared(VideoPlayer player);
        void onMuteChanged(VideoPlayer player, boolean mute);
    }
}

/*
 * Stand-in for DMAudioStreamer's session callback (the library is not served here). States are
 * PlaybackStateCompat's.
 */
package dm.audiostreamer;

public interface CurrentSessionCallback {

    void updatePlaybackState(int state);

    void playSongComplete();

    void currentSeekBarPosition(int progress);

    void playCurrent(int indexP, MediaMetaData currentAudio);

    void playNext(int indexP, MediaMetaData currentAudio);

    void playPrevious(int indexP, MediaMetaData currentAudio);
}

/*
 * Plays one audio file at a time through a singleton that creates its MediaPlayer on first use,
 * and tells the JavaScript side when a track ends through AppActivity.jsFuncCallback. palyRecord
 * checks that the file exists and hands it to playSong. playSong resets or creates the player,
 * loads the file by descriptor and starts it synchronously. Completion, stop and audio-focus
 * callbacks then stop, pause, resume or duck that same player. mState records the player's phase
 * so the focus handler can tell a paused track from a stopped one.
 */
package org.cocos2dx.javascript;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaAudioPlayer implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static MediaAudioPlayer instance;

    enum State {Idle, Stopped, Preparing, Playing}//静止、停止、预备、播放

    MediaPlayer mediaPlayer = null;
    /**
     * playSong sets Stopped, then Preparing, and only onPrepared sets Playing; the stop paths set
     * it back to Stopped.
     */
    State mState = State.Idle;

    //音频流信息的读取类
    private FileInputStream fis;
    //记录当前的音乐文件
    private File currentMusic;

    private MediaAudioPlayer(){

    }

    public synchronized static MediaAudioPlayer getInstance(){
        if(instance == null){
            instance = new MediaAudioPlayer();
        }
        return instance;
    }

    /**
     * A path that does not exist is ignored silently, and any current track keeps playing.
     */
    public void palyRecord(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            currentMusic = file;
            playSong();
        }//endif
    }//endpublic

    void playSong() {
        mState = State.Stopped;
        try {
            if (currentMusic != null) {
                createMediaPlayerIfNeeded();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                //切换歌曲时先重置，再去设置路径
                fis = new FileInputStream(currentMusic.getAbsolutePath());
                try {
                    // The stream is closed as soon as setDataSource returns, which MediaPlayer
                    // allows for descriptor sources.
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }

                this.mState = State.Preparing;
                // prepare blocks until the file is ready, so start can follow at once; an
                // IOException here falls into the catch below.
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);

            }//endif
        } catch (IOException e) {
            // stop() throws in Idle or Error: drop the player, as before the first track.
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        }//endcatch
    }//endvoid

    /**
     * reset returns an existing player to its Idle state so that a new data source can be set on
     * it.
     */
    private void createMediaPlayerIfNeeded() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }//endelse
    }//endvoid

    /** 停止音乐 */
    public void stopPlay() {
        // Does nothing before the first track, or after a load failure has released the player.
        if (mediaPlayer != null) {
            mState = State.Stopped;
            mediaPlayer.stop();
            playFinish();

        }//endif
    }//endvoid

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // 获得焦点
            case AudioManager.AUDIOFOCUS_GAIN:
                // Gaining focus with no player creates an idle one, so that setVolume below has a
                // player to act on.
                if (mediaPlayer == null) {
                    createMediaPlayerIfNeeded();
                } else if (mState == State.Playing && !mediaPlayer.isPlaying()) {
                    // Only a track paused by a transient loss resumes.
                    mediaPlayer.start();
                }
                // Restores full volume after a duck down to 0.1.
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;

            // 长久失去焦点
            case AudioManager.AUDIOFOCUS_LOSS:
                // Clearing Playing here keeps a later focus gain from restarting the track.
                mState = State.Stopped;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                break;

            // 短暂失去焦点
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                break;

            // 短暂失去焦点，可降低音量继续播放
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;

            default:
                break;
        }//endswitch
    }//endvoid

    @Override
    public void onCompletion(MediaPlayer mp) {
        mState = State.Stopped;
        playFinish();
        // Notifies the script side with an empty string when a track ends on its own.
        AppActivity.jsFuncCallback("");
    }//endvoid

    /**
     * Expects a player to exist: stopPlay checks for null first, and onCompletion only runs as the
     * player's listener.
     */
    public void playFinish() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }//endif
    }//endvoid

    @Override
    public void onPrepared(MediaPlayer mp) {
        mState = State.Playing;
    }//endvoid

}//endclass

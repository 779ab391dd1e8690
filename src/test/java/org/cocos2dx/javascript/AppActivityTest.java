/*
 * Runs AppActivity under Robolectric and checks ad SDK start-up, recording, playback and
 * audio-focus handling against Android's shadows. Before each test the ad SDK flag is reset and
 * the activity is launched from its launcher intent, which runs the SDK setup again. Every media
 * source is also given a 1000 ms length. The recorder and player singletons outlive each test, so
 * the helpers fetch their current MediaRecorder and MediaPlayer each time, the recorder by
 * reflection. Tests call the static bridge methods, then assert on shadow state and on logged
 * messages.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import com.ralvotix.config.TTAdManagerHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void launchFromLauncher() throws Exception {
        // Robolectric keeps static fields between tests: each test starts with the ad SDK not yet set up.
        field(TTAdManagerHolder.class, "sInit").setBoolean(null, false);
        // This proves the reset worked, since get() throws until init runs again; the later
        // assertNotNull can therefore only pass if onCreate performed the init.
        assertEquals("TTAdSdk is not init, please check.",
                assertThrows(RuntimeException.class, TTAdManagerHolder::get).getMessage());

        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // This ensures the manifest's launcher entry is AppActivity, so the build below goes
        // through the real entry point.
        assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() drives create, start and resume, so onCreate and the ad SDK init have both run
        // by the time this returns.
        activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
        // Every data source reports a 1000 ms duration and no preparation delay;
        // endOfTrackCallsTheGamesCallback relies on that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void startInitialisesTheAdSdk() {
        assertNotNull(TTAdManagerHolder.get());
        // Index 0 is the first AppActivity log, the success message, which the stub SDK triggers
        // synchronously inside init.
        assertTrue(ShadowLog.getLogsForTag("AppActivity").get(0).msg.contains("success"));
    }

    @Test
    public void recordsOnlyToMountedStorageAndAfreshOnEachStart() throws Exception {
        File first = folder.newFile("old.amr");
        // With storage not mounted, starting fails and returns false.
        assertFalse(AppActivity.startRecord(first.getPath()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(AppActivity.startRecord(first.getPath()));
        // A file already at the target path is deleted when recording starts.
        assertFalse(first.exists());
        MediaRecorder firstRecorder = recorder();
        assertEquals(first.getPath(), shadowOf(firstRecorder).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(firstRecorder).getState());

        String second = new File(folder.getRoot(), "new.amr").getPath();
        assertTrue(AppActivity.startRecord(second));
        // A second start releases the previous recorder and creates a new one, so two starts need
        // no stopRecord between them.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(firstRecorder).getState());
        MediaRecorder secondRecorder = recorder();
        assertEquals(second, shadowOf(secondRecorder).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(secondRecorder).getState());

        AppActivity.stopRecord();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(secondRecorder).getState());
    }

    @Test
    public void playsAnExistingFileWithFocusAndKeepsItForAMissingOne() throws Exception {
        AppActivity.playRecord(folder.newFile("clip.amr").getPath());
        ShadowMediaPlayer player = shadowOf(player());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        ShadowAudioManager.AudioFocusRequest focus = audioManager().getLastAudioFocusRequest();
        assertSame(MediaAudioPlayer.getInstance(), focus.listener);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus.durationHint);

        AppActivity.playRecord(new File(folder.getRoot(), "missing.amr").getPath());
        // A path that doesn't exist leaves the earlier player started rather than stopping or
        // replacing it.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        AppActivity.stopPlay();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());

        // As on a device, a call in a state that doesn't allow it throws.
        player.setInvalidStateBehavior(ASSERT);
        // Under ASSERT, playing a folder and then stopping must make no call that is illegal in
        // the player's state, or this test throws.
        AppActivity.playRecord(folder.newFolder("unreadable.amr").getPath());
        AppActivity.stopPlay();
    }

    @Test
    public void endOfTrackCallsTheGamesCallback() throws Exception {
        AppActivity.playRecord(folder.newFile("clip.amr").getPath());
        // 1500 ms runs past the 1000 ms track length, so completion fires and jsFuncCallback runs
        // with an empty string. The stub bridge logs that script, and the log is what gets
        // checked.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("jsFuncCallback(\"\")",
                ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg);
    }

    @Test
    public void followsAudioFocusChanges() throws Exception {
        // With no player, a focus loss must do nothing, because the missing file below creates
        // none.
        MediaAudioPlayer.getInstance().mediaPlayer = null; // as before the first track
        AppActivity.playRecord(new File(folder.getRoot(), "missing.amr").getPath());
        AudioManager.OnAudioFocusChangeListener listener = audioManager().getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);

        AppActivity.playRecord(folder.newFile("clip.amr").getPath());
        ShadowLooper.idleMainLooper(); // delivers onPrepared
        ShadowMediaPlayer player = shadowOf(player());
        player.setInvalidStateBehavior(ASSERT);

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking sets the volume to 0.1; a later GAIN restores 1.0 and resumes a paused track.
        assertEquals(0.1f, player.getLeftVolume(), 0f);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(1.0f, player.getLeftVolume(), 0f);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Once LOSS has stopped the track, a GAIN doesn't restart it.
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
    }

    private ShadowAudioManager audioManager() {
        return shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
    }

    private static MediaPlayer player() {
        // mediaPlayer is the singleton's current player and changes when a new file is played, so
        // it is read afresh on each call.
        return MediaAudioPlayer.getInstance().mediaPlayer;
    }

    private static MediaRecorder recorder() throws Exception {
        MediaAudioRecorder recorder = MediaAudioRecorder.getInstance();
        // mMediaRecorder is private and is replaced on every startRecord, so it is read by
        // reflection after each start.
        return (MediaRecorder) field(MediaAudioRecorder.class, "mMediaRecorder").get(recorder);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The field is made accessible for reads and writes; for a static field, as in
        // launchFromLauncher, the target passed is null.
        return field;
    }
}

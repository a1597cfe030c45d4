/*
 * Plays a one-second asset through AudioPlayerManager on the host's media player and checks what
 * the listener hears. Progress starts from the seek position and stops while paused. The finish is
 * reported once, after playback resumes and runs to the end.
 */
package fr.solrivo.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.commonlib.utils.listener.AudioPlayerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioPlayerManagerTest {

    @Test
    public void audioFromAssetsReportsProgressPausesSeeksAndFinishes() {
        // The host's media player: the asset plays for one second
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<Integer> progress = new ArrayList<>();
        final List<Integer> finished = new ArrayList<>();
        AudioPlayerManager player = AudioPlayerManager.newInstance(RuntimeEnvironment.getApplication());
        player.setAudio("audio_sample.wav", new AssetManager(FilePath.ASSETS, "", RuntimeEnvironment.getApplication()));
        player.setAudioPlayerListener(new AudioPlayerInterface() {
            @Override
            public void onSongProgress(int timeElapsed, int duration) {
                progress.add(timeElapsed);
            }

            @Override
            public void onSongFinish(int timeElapsed) {
                finished.add(timeElapsed);
            }
        });
        // The length comes from the media info given to the shadow player: 1000 ms.
        assertEquals(1000, player.getMaxTimeMilli());

        player.pause();
        // The seek is made while paused, so the first reported progress must already be at or past
        // 500.
        player.seekTo(500);
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        player.pause();
        // Starting at 500 ms and playing 300 ms puts the pause near 800 ms, before the end, so
        // finished stays empty. The count taken here must not grow during the next paused second.
        int reported = progress.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(reported > 0);
        assertTrue(progress.get(0) >= 500);
        assertEquals(reported, progress.size());
        assertTrue(finished.isEmpty());

        // Resuming leaves about 200 ms to play, well within the next second. So exactly one finish
        // is reported, and no progress value goes past the 1000 ms length.
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, finished.size());
        assertFalse(progress.get(progress.size() - 1) > 1000);
    }
}

/*
 * Holds at most one MediaPlayer at a time. setAudio releases the previous player, then opens and
 * prepares the named file through the AssetManager, and start, pause, stop and release drive that
 * player. While it plays, a Runnable on a main-looper Handler reposts itself to report position
 * and duration. Pause, stop, release and the completion callback remove that Runnable, and the
 * completion callback also reports the end. The listener can be set before or after setAudio,
 * since each callback reads it when it runs.
 */
package fr.solrivo.commonlib.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import fr.solrivo.commonlib.utils.listener.AudioPlayerInterface;

import java.io.IOException;

/**
 * Plays one audio file of an AssetManager's storage and reports its progress and end to an
 * AudioPlayerInterface on the main thread.
 */
public class AudioPlayerManager {

    private static final String TAG = "AudioPlayerManager";
    private static final int PROGRESS_PERIOD = 200;

    public String audioFileName;

    /**
     * Bound to the main looper, so progress reports run on the UI thread whichever thread calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private AudioPlayerInterface listener;

    /**
     * Reports once, then reposts itself every PROGRESS_PERIOD ms; the loop ends the first time the
     * player is null or not playing.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onSongProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, PROGRESS_PERIOD);
            }
        }
    };

    private AudioPlayerManager() {
    }

    public static AudioPlayerManager newInstance(Context context) {
        return new AudioPlayerManager();
    }

    /**
     * Prepares the player on the file fileName of assetManager's storage
     */
    public void setAudio(String fileName, AssetManager assetManager) {
        // Releasing first drops the old player and its pending progress task, so a failed open
        // leaves no player loaded rather than the previous file.
        release();
        audioFileName = fileName;
        AssetFileDescriptor afd = assetManager.getAssetFileDescriptor(fileName);
        if (afd == null) {
            Log.e(TAG, "Fail to open " + fileName);
            return;
        }
        mediaPlayer = new MediaPlayer();
        // On a failed prepare the new player is released and set to null, so the other methods see
        // no audio loaded.
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Fail to prepare " + fileName + " : " + e.getMessage());
            mediaPlayer.release();
            mediaPlayer = null;
        } finally {
            // The descriptor is closed whether prepare succeeded or failed.
            try {
                afd.close();
            } catch (IOException e) {
                Log.e(TAG, "Fail to close " + fileName);
            }
        }
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onSongFinish(mp.getDuration());
                }
            }
        });
    }

    public void setAudioPlayerListener(AudioPlayerInterface listener) {
        this.listener = listener;
    }

    /**
     * Length of the audio in ms, 0 when none is loaded
     */
    public int getMaxTimeMilli() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ms);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Removing before posting keeps a single progress loop when start is called again
            // while already playing.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Removed even when nothing was playing, so no progress loop outlives a pause.
        handler.removeCallbacks(progressTask);
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        handler.removeCallbacks(progressTask);
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

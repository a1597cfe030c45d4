package fr.solrivo.commonlib.utils.listener;

/**
 * Progress and end of a song, as times in ms within the song.
 */
public interface AudioPlayerInterface
{
    void onSongProgress(int timeElapsed, int duration);
    void onSongFinish(int timeElapsed);
}

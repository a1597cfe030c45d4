package fr.solrivo.commonlib.utils.listener;

/**
 * Both callbacks carry the same idx so a listener can tell songs apart.
 */
public interface AudioPlayerInterface
{
    void onSongProgress(int idx, int timeElapsed);
    void onSongFinish(int idx);
}

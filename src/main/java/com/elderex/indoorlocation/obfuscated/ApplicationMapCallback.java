package com.elderex.indoorlocation.obfuscated;

/**
 * Forwards per-map results of a network fetch. After the first error, onComplete is no longer
 * forwarded.
 */
final class ApplicationMapCallback implements ApplicationFetcher.ApplicationFetchListener.FetchCallback
{
    private ApplicationCallback callback;
    private boolean active;

    ApplicationMapCallback(ApplicationCallback callback)
    {
        this.callback = callback;
        active = true;
    }

    /**
     * In case of an error, methods from this class should not be called anymore.
     */
    @Override
    public boolean isActive()
    {
        return active;
    }

    @Override
    public void onComplete(String mapUuid)
    {
        if (active)
        {
            callback.onComplete();
        }
    }

    @Override
    public void onError(String mapUuid, String errorMessage)
    {
        // If one map failed, return error.
        active = false;
        // Every error is forwarded, even after an earlier one has deactivated this callback.
        callback.onError(errorMessage);
    }
}

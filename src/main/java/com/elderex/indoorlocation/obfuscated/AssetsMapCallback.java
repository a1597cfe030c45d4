package com.elderex.indoorlocation.obfuscated;

/**
 * Forwards per-map results of an assets import to the task's listener. After the first error,
 * onComplete is no longer forwarded.
 */
final class AssetsMapCallback implements ApplicationFetcher.ApplicationFetchListener.FetchCallback
{
    private AssetsApplicationTask task;
    private boolean active;

    AssetsMapCallback(AssetsApplicationTask task)
    {
        this.task = task;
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
            task.listener.onComplete();
        }
    }

    @Override
    public void onError(String mapUuid, String errorMessage)
    {
        // If one map failed, return error.
        active = false;
        // Every error is forwarded, including ones after the first.
        task.listener.onError(errorMessage);
    }
}

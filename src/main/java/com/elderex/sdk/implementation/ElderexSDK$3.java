package com.elderex.sdk.implementation;

/**
 * Posted once the namespace is set: runs {@link ElderexSDK$3$3}, which fetches the application
 * limits and registers the user where that is not done yet.
 */
public final class ElderexSDK$3 implements Runnable
{
    final ElderexSDK val$a;

    public ElderexSDK$3(ElderexSDK a)
    {
        this.val$a = a;
    }

    @Override
    public void run()
    {
        new ElderexSDK$3$3(this).run();
    }
}

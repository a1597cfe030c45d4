package com.elderex.indoorlocation.implementation;

/**
 * Reports success to the result listener, if one is set.
 */
public final class ElderexIndoorLocationSDK$3
implements Runnable
{
    private ElderexIndoorLocationSDK sdk;

    public ElderexIndoorLocationSDK$3(ElderexIndoorLocationSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        if(sdk.resultListener != null)
            sdk.resultListener.success();
    }
}

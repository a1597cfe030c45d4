/*
 * Receives the progress of loading an application: the map count, the parsed application,
 * completions, and error text.
 */
package com.elderex.indoorlocation.obfuscated;

import com.elderex.indoorlocation.implementation.content.resource.Application;

public interface ApplicationCallback
{
    void onError(String details);
    void onComplete();
    void onMapCount(int count);
    void onApplicationLoaded(Application application);
}

package com.elderex.indoorlocation.implementation;

import com.elderex.indoorlocation.obfuscated.LooperThread;

/**
 * While the manager is started, rechecks every 1000 ms on the looper thread. Once stopped, it
 * reloads the current map, restarts with the last callback and quits the thread.
 */
final class ElderexIndoorLocationManager$5 implements Runnable {
    private ElderexIndoorLocationManager manager;
    private LooperThread looperThread;

    ElderexIndoorLocationManager$5(ElderexIndoorLocationManager manager, LooperThread looperThread) {
        this.manager = manager;
        this.looperThread = looperThread;
    }

    @Override
    public final void run() {
        if (this.manager.started) {
            this.looperThread.task = this;
            this.looperThread.handler.postDelayed(this.looperThread.task, 1000L);
        } else {
            if (this.manager.positionProvider != null) {
                final ElderexPositionProvider provider = this.manager.positionProvider;
                if (provider.map != null) {
                    provider.changeMap(provider.map.getUuid());
                }

            }
            this.manager.start(this.manager.startCallback);
            this.looperThread.quitSafely();
        }
    }
}

/*
 * Gives one ranged-beacon list to each notifier in the provider's collection as it stands when the
 * task runs, not when it is posted.
 */
package com.elderex.indoorlocation.implementation;

import com.elderex.indoorlocation.ElderexRangedBeaconsNotifier;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs on the handler thread. Every notifier receives the same snapshot list, built by
 * processRangedBeacons.
 */
final class RangedBeaconsTask implements Runnable {
    private ElderexPositionProvider provider;
    private ArrayList rangedBeacons;

    RangedBeaconsTask(ElderexPositionProvider provider, ArrayList rangedBeacons) {
        this.provider = provider;
        this.rangedBeacons = rangedBeacons;
    }

    @Override
    public final void run() {
        // The iterator is created at run time, so notifiers registered after posting still receive
        // this list.
        Iterator notifierIterator = this.provider.rangedBeaconsNotifiers.iterator();

        while(notifierIterator.hasNext()) {
            ElderexRangedBeaconsNotifier notifier = (ElderexRangedBeaconsNotifier)notifierIterator.next();
            // All notifiers get the same list instance, so a change one notifier makes to it is
            // seen by the notifiers after it.
            notifier.didRangeBeacons(this.rangedBeacons);
        }

    }
}

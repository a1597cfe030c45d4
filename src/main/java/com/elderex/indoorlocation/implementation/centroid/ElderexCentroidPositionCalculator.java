/*
 * Estimates a position as the weighted average of beacon positions, where each beacon's weight is
 * first divided by its rank in descending weight order.
 */
package com.elderex.indoorlocation.implementation.centroid;

import com.elderex.indoorlocation.ElderexPoint;
import com.elderex.indoorlocation.implementation.ILBeacon;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ElderexCentroidPositionCalculator {

    public static synchronized ElderexPoint calculatePosition(List<ILBeacon> listofbeacons){

        // Sorts the caller's list in place, with the heaviest beacon first.
        Collections.sort(listofbeacons, new Comparator<ILBeacon>() {

            @Override
            public int compare(ILBeacon lhs, ILBeacon rhs) {
                return Double.valueOf(rhs.weight).compareTo(Double.valueOf(lhs.weight));
            }
        });

        Double i = 0.0;
        Double x = 0.0;
        Double y = 0.0;
        Double sumOfWeight = 0.0;
        int index = 1;

        for (ILBeacon beacon : listofbeacons) {

            // Weights 4 and 2 give factors 4/1 and 2/2, so x = (4·x1 + x2) / 5.
            i = beacon.weight / index++;
            x += beacon.getPosition().x * i;
            y += beacon.getPosition().y * i;
            sumOfWeight += i;
        }

        // An empty list gives 0.0/0.0, which is NaN.
        return new ElderexPoint((x / sumOfWeight), (y / sumOfWeight));
    }
}

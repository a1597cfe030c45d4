package com.elderex.beacon.battery;

public final class R {
}

package com.elderex.beacon;

/**
 * Thrown when the device has no Bluetooth LE.
 */
public class BleNotAvailableException extends RuntimeException {

    public BleNotAvailableException(String message) {
        super(message);
    }
}

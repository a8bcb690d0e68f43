// Stand-in for the Moku task SDK (com.fendasz.moku), not the real SDK.
package com.fendasz.moku.planet.exception;

public class MokuException extends Exception {
    public MokuException(String message) {
        super(message);
    }
}

/*
 * Checked exception that only passes its message to Exception.
 */
package com.bravator.admin.vista.network.api.retrofit.error;

public class DefaultException extends Exception {
    public DefaultException(String message) {
        super(message);
    }
}

/*
 * Marker throwable with no message or state; callers distinguish it only by type.
 */
package com.bratero.android.core.livetranslate.exceptions;

public class NotConnectedToPdfWiFiException extends Throwable {
}

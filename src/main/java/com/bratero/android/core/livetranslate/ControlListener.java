/*
 * Callback receiving one decoded control message: show, track, control and position.
 */
package com.bratero.android.core.livetranslate;

public interface ControlListener
{
	void onControlReceived(String show, byte track, byte control, long position);
}

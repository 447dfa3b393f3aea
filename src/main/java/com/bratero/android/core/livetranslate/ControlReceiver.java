/*
 * Lifecycle calls for a source that delivers control messages to a ControlListener.
 */
package com.bratero.android.core.livetranslate;

public interface ControlReceiver
{
	void init(ControlListener controlListener);
	void start();
	void stop();
	void release();
}

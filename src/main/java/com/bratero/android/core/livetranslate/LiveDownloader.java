/*
 * Produces a LiveTranslateFile asynchronously as an Observable from download.
 */
package com.bratero.android.core.livetranslate;

import com.bratero.android.core.data.livetranslate.LiveTranslateFile;

import rx.Observable;

public interface LiveDownloader
{
	Observable<LiveTranslateFile> download();
}

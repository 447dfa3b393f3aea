/*
 * Downloads one remote file over FTP into a local file and emits it through an Observable. Host,
 * port and credentials come from the LiveTranslateRepository at subscription time, so each
 * subscription opens its own connection and reads current settings. The transfer copies the
 * server's data stream into the file in chunks, stopping early if the subscriber unsubscribes, and
 * the finally block closes both streams and logs out on every path.
 */
package com.bratero.android.core.livetranslate;

import androidx.annotation.NonNull;

import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.livetranslate.LiveTranslateRepository;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.Util;

import rx.Observable;
import rx.Subscriber;

public class FtpBridge
{
	@NonNull private final LiveTranslateRepository liveShowRepository;

	public FtpBridge(@NonNull LiveTranslateRepository liveShowRepository)
	{
		this.liveShowRepository = liveShowRepository;
	}

	public Observable<File> downloadFile(final File destinationFile, final String remoteFilename)
	{
		return Observable.create((Observable.OnSubscribe<File>) subscriber -> {
			final FTPClient client = new FTPClient();
			BufferedOutputStream destination = null;
			InputStream dataStream = null;
			try
			{
				client.connect(liveShowRepository.getDownloadIp(), liveShowRepository.getDownloadPort());
				client.login(liveShowRepository.getDownloadUsername(), liveShowRepository.getDownloadPassword());
				// Passive mode lets the client open the data connection; binary type copies bytes
				// unchanged.
				client.enterLocalPassiveMode();
				client.setFileType(FTP.BINARY_FILE_TYPE);
				client.isConnected();

				// Opened before the transfer starts, so a local file error aborts before any data
				// is requested; commons-io creates missing parent directories.
				destination = new BufferedOutputStream(FileUtils.openOutputStream(destinationFile));
				dataStream = client.retrieveFileStream(remoteFilename);
				// FTP reply 550 means the file is unavailable; FileNotFoundException is an
				// IOException, so it reaches onError through the catch below.
				if (dataStream == null && client.getReplyCode() == 550)
				{
					throw new FileNotFoundException();
				}
				byte[] bytesArray = new byte[4096];
				int bytesRead = -1;
				// Unsubscription is checked between 4096-byte chunks, so cancelling stops the copy
				// within one chunk.
				while (!subscriber.isUnsubscribed() && (bytesRead = dataStream.read(bytesArray)) != -1)
				{
					destination.write(bytesArray, 0, bytesRead);
				}
				if (subscriber.isUnsubscribed())
				{
					subscriber.onError(new RuntimeException("cannot get file over ftp..."));
				}
				else if (client.completePendingCommand())
				{
					subscriber.onNext(destinationFile);
					subscriber.onCompleted();
				}
				else
				{
					subscriber.onError(new RuntimeException("cannot get file over ftp..."));
				}
			}
			catch (IOException e)
			{
				subscriber.onError(e);
			}
			finally
			{
				// Runs after success, error or cancellation; logout and disconnect failures are
				// ignored so cleanup never replaces the original outcome.
				Util.closeQuietly(destination);
				Util.closeQuietly(dataStream);
				try
				{
					if (client.isConnected())
					{
						client.logout();
						client.disconnect();
					}
				}
				catch (IOException ignored) {}
			}
		}).compose(RxInjector.observableSchedulers());
	}
}

package io.calvaza.android.statistics.sender.wrapper;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * An EventWrapper implementation that wraps the storage and retrieval of events
 * from a provided file.
 * <p>
 * By default 'wrapping' means that the stored events will be returned (as String)
 * and the underlying file will be deleted.
 */
public class FileEventWrapper implements EventWrapper {

	private static final String TAG = FileEventWrapper.class.getSimpleName();

	/**
	 * The encoding to be used for storage and retrieval.
	 */
	private static final String ENCODING = "utf-8";

	/**
	 * The file used for storing and retrieving the events.
	 */
	@NonNull
	private final File file;

	/**
	 * Creates a new instance.
	 *
	 * @param file The file.
	 */
	public FileEventWrapper(@NonNull final File file) {
		this.file = file;
	}

	/**
	 * Each entry is trimmed and separated from earlier ones by a single newline, with no trailing
	 * newline.
	 */
	@Override
	public void append(final String csvLines) {
		try {
			// In case a file already exists we need to append a return line. Per entry.
			String enter = "";
			if (file.exists()) {
				enter = "\n";
			}
			// Example: appending "a\n" and then "b" leaves the file as "a\nb".
			FileUtils.write(file, enter + csvLines.trim(), ENCODING, true);
		} catch (IOException ex) {
			Log.e(TAG, "error appending csv lines", ex);
		}
	}

	/**
	 * Hands out the whole file once, then deletes it. Returns null when the file is missing or
	 * unreadable. A failed delete is ignored, so the same lines could be returned again.
	 */
	@Override
	public String wrap() {
		String csvLines = null;
		try {
			if (file.exists()) {
				csvLines = FileUtils.readFileToString(file, ENCODING);
				FileUtils.deleteQuietly(file);
			}
		} catch (IOException ex) {
			Log.e(TAG, "error reading csv lines", ex);
		}
		return csvLines;
	}
}

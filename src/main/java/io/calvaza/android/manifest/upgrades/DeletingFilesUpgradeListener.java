/*
 * Deletes a fixed set of files whenever an upgrade is reported, ignoring both version numbers.
 * Files are held as providers, so each path is resolved only when onUpgrade runs. The two static
 * factories wrap either plain files or ready-made providers.
 */
package io.calvaza.android.manifest.upgrades;

import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.injectors.ProviderInjectors;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

public class DeletingFilesUpgradeListener implements UpgradeListener {
	@NotNull
	private final List<Provider<File>> providers;

	public DeletingFilesUpgradeListener(final @NotNull List<Provider<File>> providers) {
		this.providers = providers;
	}

	@NotNull
	public static UpgradeListener deletingFilesUpgradeListener(final @NotNull File... files) {
		final List<Provider<File>> providers = new ArrayList<>();

		for (final File file : files) {
			providers.add(ProviderInjectors.directProvider(file));
		}

		return new DeletingFilesUpgradeListener(providers);
	}

	@NotNull
	public static UpgradeListener deletingFilesUpgradeListener(final @NotNull Provider<File>... providers) {
		return new DeletingFilesUpgradeListener(Arrays.asList(providers));
	}

	@Override
	public void onUpgrade(final int oldVersion, final int newVersion) {
		for (final Provider<File> provider : providers) {
			// deleteQuietly swallows failures and returns false for a null file, so a missing or
			// undeletable file does not stop the loop from deleting the rest.
			FileUtils.deleteQuietly(provider.get());
		}
	}
}

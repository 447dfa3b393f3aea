/*
 * Gives local and remote locations for tour sets, which unlike tours all share baseFolder
 * directly. The set document is always baseFolder/tourset.xml, and asset URIs resolve against
 * baseFolder through the same escape guard as in the tour provider. Local paths ignore the id
 * entirely. Remote paths embed the id and pass assetProfile as the assetprofile_pid query
 * parameter. A pending download lies beside the document with a ".updated" suffix.
 */
package io.calvaza.android.manager.tourdata.providers.tourset;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DefaultTourSetInfoProvider implements ItemInfoProvider {
	
	@NonNull
	private final File baseFolder;
	
	@NonNull
	private final String assetProfile;
	
	@NonNull
	private final Converter<File,String> fileToMd5Converter;
	
	
	public DefaultTourSetInfoProvider(@NonNull File baseFolder,
	                                  @NonNull String assetProfile,
	                                  @NonNull Converter<File, String> fileToMd5Converter)
	{
		this.baseFolder = baseFolder;
		this.assetProfile = assetProfile;
		this.fileToMd5Converter = fileToMd5Converter;
	}
	
	@Nullable
	@Override
	public String localAssetMd5(String id, String assetUri){
		// The id is not used; assets of every set resolve under the shared baseFolder.
		return fileToMd5Converter.convert(localAssetFile(assetUri));
	}
	
	@NonNull
	@Override
	public String localAssetPath(String id, Asset asset){
		return localAssetFile(asset).getAbsolutePath();
	}
	
	@NonNull
	@Override
	public String localFolderPath(String id) {
		// Every id returns the same folder, because sets are not split into subfolders.
		return baseFolder.getAbsolutePath();
	}
	
	@NonNull
	@Override
	public String localMd5(String id) {
		return fileToMd5Converter.convert(localTourSetFile(id));
	}
	
	@NonNull
	@Override
	public String localPath(String id) {
		return localTourSetFile(id).getAbsolutePath();
	}
	
	@Override
	public long localUpdatedSize(String id) {
		// Throws from FileUtils.sizeOf if the ".updated" file is not on disk.
		return FileUtils.sizeOf(new File(updatedLocalPath(id)));
	}
	
	@NonNull
	@Override
	public String remotePath(String id){
		// With id "7" and profile "p", this gives "/object/7/tourset?assetprofile_pid=p"; both
		// values are appended as given.
		return new StringBuilder().
				append("/object/").
				append(id).
				append("/tourset?assetprofile_pid=").
				append(assetProfile).
				toString();
	}
	
	@NonNull
	@Override
	public String remoteZipPath(String id){
		// With the same inputs this gives "/object/7/zip?assetprofile_pid=p", so only the path
		// segment differs from remotePath.
		return new StringBuilder().
				append("/object/").
				append(id).
				append("/zip?assetprofile_pid=").
				append(assetProfile).
				toString();
	}
	
	@NonNull
	@Override
	public String updatedLocalPath(String id){
		// Produces baseFolder/tourset.xml.updated, whatever the id.
		return localPath(id) + ".updated";
	}
	
	
	private File localAssetFile(Asset asset){
		return localAssetFile(asset.getSource().getUri());
	}
	
	private File localTourSetFile(String id){
		// Every id maps to the same file name in baseFolder.
		return new File(baseFolder, "tourset.xml");
	}
	
	private File localAssetFile(String assetUri){
		return fileInFolder(baseFolder, assetUri);
	}
	
	/**
	 * Mirrors the tour provider's guard: the canonical path must equal baseFolder or begin with it
	 * plus a separator, and any resolution failure becomes IllegalArgumentException.
	 */
	private static File fileInFolder(File folder, String child){
		File file = new File(folder, child);
		try {
			String base = folder.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			String path = file.getCanonicalPath();
			if (!path.equals(base) && !path.startsWith(prefix)) {
				throw new IllegalArgumentException("Asset path is outside of its folder: " + child);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot resolve asset path: " + child, e);
		}
		return file;
	}
}

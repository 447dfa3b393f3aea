/*
 * Maps a tour id to local file locations and server paths. Every local path sits in a per-tour
 * folder under baseFolder, named by passing the id through idToUrlSafeConverter. The tour document
 * is an .xml file with that same converted name inside the folder. Asset paths resolve against the
 * folder through fileInFolder, which rejects any path that escapes it. MD5 values come from
 * fileToMd5Converter applied to those files. Remote paths are built with tourIdToUrlConverter, and
 * a pending download lies beside the tour file with a ".update" suffix.
 */
package io.calvaza.android.manager.tourdata.providers.tour;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DefaultTourInfoProvider implements ItemInfoProvider {
	
	@NonNull
	private final File baseFolder;
	
	@NonNull
	private final Converter<String, String> tourIdToUrlConverter;
	
	@NonNull
	private final Converter<String,String> idToUrlSafeConverter;
	
	@NonNull
	private final Converter<File,String> fileToMd5Converter;
	
	
	public DefaultTourInfoProvider(@NonNull File baseFolder,
	                               @NonNull Converter<String, String> tourIdToUrlConverter,
	                               @NonNull Converter<String, String> idToUrlSafeConverter,
	                               @NonNull Converter<File, String> fileToMd5Converter)
	{
		this.baseFolder = baseFolder;
		this.tourIdToUrlConverter = tourIdToUrlConverter;
		this.idToUrlSafeConverter = idToUrlSafeConverter;
		this.fileToMd5Converter = fileToMd5Converter;
	}
	
	@Nullable
	@Override
	public String localAssetMd5(String id, String assetUri){
		// Resolves through the same folder guard as localAssetPath, so a URI such as
		// "../other.mp3" throws IllegalArgumentException instead of hashing a file outside the
		// tour folder.
		return fileToMd5Converter.convert(localAssetFile(id, assetUri));
	}
	
	@NonNull
	@Override
	public String localAssetPath(String id, Asset asset){
		return localAssetFile(id, asset).getAbsolutePath();
	}
	
	@NonNull
	@Override
	public String localFolderPath(String id){
		return tourFolder(id).getAbsolutePath();
	}
	
	@NonNull
	@Override
	public String localMd5(String id){
		return fileToMd5Converter.convert(localTourFile(id));
	}
	
	@NonNull
	@Override
	public String localPath(String id){
		return localTourFile(id).getAbsolutePath();
	}
	
	@Override
	public long localUpdatedSize(String id){
		// Sizes the file at updatedLocalPath, so that file must already be on disk;
		// FileUtils.sizeOf throws if it does not exist.
		return FileUtils.sizeOf(new File(updatedLocalPath(id)));
	}
	
	@NonNull
	@Override
	public String remotePath(String id){
		return tourIdToUrlConverter.convert(id);
	}
	
	@NonNull
	@Override
	public String remoteZipPath(String id){
		// The raw id fills the folder segment and the converted id fills the file name: if the
		// converter returns "t42" for id "42", the result is "/object/42/zip/t42.zip".
		return "/object/" + id + "/zip/" + tourIdToUrlConverter.convert(id) + ".zip";
	}
	
	@NonNull
	@Override
	public String updatedLocalPath(String id){
		// Keeps the update beside the live file in the same tour folder, for example
		// ".../t42/t42.xml.update".
		return localPath(id) + ".update";
	}
	
	
	@NonNull
	private File localAssetFile(String id, Asset asset){
		return localAssetFile(id, asset.getSource().getUri());
	}
	
	@NonNull
	private File localTourFile(String id){
		// With a converted id of "t42", this yields baseFolder/t42/t42.xml, the same name as its
		// folder.
		return new File(tourFolder(id), new StringBuilder().
				append(idToUrlSafeConverter.convert(id)).
				append(".xml").
				toString());
	}
	
	@NonNull
	private File localAssetFile(String id, String assetUri){
		return fileInFolder(tourFolder(id), assetUri);
	}
	
	@NonNull
	private static File fileInFolder(File folder, String child){
		// File resolves child relative to folder; an absolute or ".."-laden child can still point
		// elsewhere, which the canonical comparison below detects.
		File file = new File(folder, child);
		try {
			String base = folder.getCanonicalPath();
			// Appending the separator stops a sibling such as "/data/toursX" from passing as a
			// child of "/data/tours"; a base that is already a root like "/" keeps its separator.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			String path = file.getCanonicalPath();
			// Canonical paths collapse ".." and symlinks, so "/data/tours/a/../../x" becomes
			// "/data/x" and fails both tests; the folder itself is allowed.
			if (!path.equals(base) && !path.startsWith(prefix)) {
				throw new IllegalArgumentException("Asset path is outside of its folder: " + child);
			}
		} catch (IOException e) {
			// Canonicalisation needs the file system; its IOException is rethrown unchecked so
			// callers deal with a single failure type.
			throw new IllegalArgumentException("Cannot resolve asset path: " + child, e);
		}
		return file;
	}
	
	@NonNull
	private File tourFolder(String id){
		// Both the folder name and the tour file name come from this converter, so changing it
		// moves every local path of a tour.
		return new File(baseFolder, idToUrlSafeConverter.convert(id));
	}
}

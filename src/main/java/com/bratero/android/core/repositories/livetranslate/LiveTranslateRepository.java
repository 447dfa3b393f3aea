/*
 * Declares the contract for live translation settings: a control endpoint, a download endpoint
 * with credentials plus audio and subtitle path formats, and the current show's POI id, show id,
 * language and file count. Each group is written by one setter and read back through matching
 * getters, and setReceiveBeacons hands in scanned beacons.
 */
package com.bratero.android.core.repositories.livetranslate;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;

/**
 * Manages what is needed for live audio translation.
 */
public interface LiveTranslateRepository {

    String getAudioDownloadPathFormat();

    String getControlIp();

    int getControlPort();

    String getDownloadIp();

    String getDownloadPassword();

    int getDownloadPort();

    String getDownloadUsername();

    int getFileCount();

    String getLang();

    String getPoiId();

    String getShowId();

    String getSubtitlesDownloadPathFormat();

    void setControlData(String ip, int port);

    void setDownloadData(String ip, int port, String audioPathFormat, String subtitlesPathFormat, String username, String password);

    void setReceiveBeacons(Collection<Beacon> beacons);

    void setShowData(String poiId, String showId, String language, int fileCount);
}

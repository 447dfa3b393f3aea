/*
 * Lowers the volume of other player services while this one plays and brings it back when this one
 * pauses or stops. Each callback walks the configured player classes and calls
 * PlayerServiceBridge.setVolume, passing the same value for both volume arguments. onCreate is not
 * overridden, so it keeps the inherited behaviour.
 */
package io.calvaza.android.player.audio.listener;

import androidx.annotation.NonNull;

import io.calvaza.android.player.audio.AudioPlayerService;
import io.calvaza.android.player.audio.PlayerServiceBridge;
import io.calvaza.android.player.audio.model.TrackData;

import java.util.Arrays;
import java.util.List;

public class MutingOtherPlayersServiceListener extends NoOpAudioPlayerServiceListener {

    private final float defaultVolume;
    private final float muteVolume;
    @NonNull
    private final List<Class<? extends AudioPlayerService>> otherPlayers;

    /**
     * The parameters come mute first, then default, unlike the field order. For example, with
     * (0.1f, 1f, A.class), onPlay sets A to 0.1 and onPause sets A back to 1.
     */
    public MutingOtherPlayersServiceListener(float muteVolume, float defaultVolume, Class<? extends AudioPlayerService>... playerClasses) {
        this.muteVolume = muteVolume;
        this.defaultVolume = defaultVolume;
        this.otherPlayers = Arrays.asList(playerClasses);
    }


    @Override
    public void onPause(AudioPlayerService playerService, TrackData trackData) {
        // Pausing restores the fixed defaultVolume, not whatever volume the other player had
        // before it was muted.
        for(Class<? extends AudioPlayerService> playerClass:otherPlayers){
            PlayerServiceBridge.setVolume(playerService, playerClass, defaultVolume, defaultVolume);
        }
    }

    /**
     * onPlay and onResume both mute, so resuming after a pause mutes the other players again.
     */
    @Override
    public void onPlay(AudioPlayerService playerService, TrackData trackData) {
        for(Class<? extends AudioPlayerService> playerClass:otherPlayers){
            PlayerServiceBridge.setVolume(playerService, playerClass, muteVolume, muteVolume);
        }
    }

    @Override
    public void onResume(AudioPlayerService playerService, TrackData trackData) {
        for(Class<? extends AudioPlayerService> playerClass:otherPlayers){
            PlayerServiceBridge.setVolume(playerService, playerClass, muteVolume, muteVolume);
        }
    }

    @Override
    public void onStop(AudioPlayerService playerService, TrackData trackData) {
        for(Class<? extends AudioPlayerService> playerClass:otherPlayers){
            PlayerServiceBridge.setVolume(playerService, playerClass, defaultVolume, defaultVolume);
        }
    }

}

/*
 * Static helpers that turn player commands into explicit startService intents for a given
 * AudioPlayerService subclass, using its action and extra constants. Each call starts that service
 * if needed, and onStartCommand handles the command.
 */
package io.calvaza.android.player.audio;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import io.calvaza.android.player.audio.model.TrackData;

public class PlayerServiceBridge
{
	public static void load(
			Context context,
			Class<? extends AudioPlayerService> playerService,
			@NonNull TrackData trackData)
	{
		// Prepares the track without starting it; a later resume starts playback.
		context.startService(new Intent(context, playerService)
								.setAction(AudioPlayerService.ACTION_LOAD)
								.putExtra(AudioPlayerService.EXTRA_TRACK_DATA, trackData));
	}

	public static void pause(Context context, Class<? extends AudioPlayerService> playerService)
	{
		context.startService(new Intent(context, playerService).setAction(AudioPlayerService.ACTION_PAUSE));
	}

	public static void play(
			Context context,
			Class<? extends AudioPlayerService> playerService,
			@NonNull TrackData trackData)
	{
		context.startService(new Intent(context, playerService)
									 .setAction(AudioPlayerService.ACTION_PLAY)
									 .putExtra(AudioPlayerService.EXTRA_TRACK_DATA, trackData));
	}

	public static void resume(Context context, Class<? extends AudioPlayerService> playerService)
	{
		context.startService(new Intent(context, playerService).setAction(AudioPlayerService.ACTION_RESUME));
	}

	public static void setVolume(
			Context context,
			Class<? extends AudioPlayerService> playerService,
			float leftVolume,
			float rightVolume)
	{
		// Missing extras fall back to the service's current volumes.
		context.startService(new Intent(context, playerService)
									 .setAction(AudioPlayerService.ACTION_SET_VOLUME)
									 .putExtra(AudioPlayerService.EXTRA_VOLUME_LEFT, leftVolume)
									 .putExtra(AudioPlayerService.EXTRA_VOLUME_RIGHT, rightVolume));
	}

	public static void stop(Context context, Class<? extends AudioPlayerService> playerService)
	{
		// No track extra, so the service stops whatever it holds.
		context.startService(new Intent(context, playerService).setAction(AudioPlayerService.ACTION_STOP));
	}

	public static void stopIfPlaying(
			Context context,
			Class<? extends AudioPlayerService> playerService,
			@NonNull TrackData trackData)
	{
		// Stops only if this track's id matches the current track, whether it is playing or
		// paused.
		context.startService(new Intent(context, playerService)
								.setAction(AudioPlayerService.ACTION_STOP)
								.putExtra(AudioPlayerService.EXTRA_TRACK_DATA, trackData));
	}
}

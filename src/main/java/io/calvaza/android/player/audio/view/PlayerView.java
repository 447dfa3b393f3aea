/*
 * Compound player widget that inflates a layout, binds to the AudioPlayerService subclass named by
 * the playerService attribute, and mirrors that service's state in its buttons, seek bar and time
 * labels. Tracks come in through attachTrackData, which resets the index, starts a background
 * duration lookup and refreshes the UI through updatePlayerState. While attached to a window, the
 * view binds the service, listens for track, playback and stop broadcasts, and polls progress
 * every 300 ms. Controls forward to the service only once it is connected and at least one track
 * is attached; before that they do nothing.
 */
package io.calvaza.android.player.audio.view;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.calvaza.android.common.Converter;
import io.calvaza.android.player.audio.AudioPlayerService;
import io.calvaza.android.player.audio.PlayerServiceBridge;
import io.calvaza.android.player.audio.converter.TrackDataToDurationConverter;
import io.calvaza.android.player.audio.injector.AudioPlayerIntentInjector;
import io.calvaza.android.player.audio.model.TrackData;
import io.calvaza.android.utils.injectors.ApplicationInjector;
import io.calvaza.android.utils.views.seekable.SeekableView;
import io.calvaza.lib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PlayerView extends FrameLayout implements ServiceConnection, OnClickListener {

	/**
	 * Receives positions in the same units as service.seekTo and getCurrentPosition; it fires on
	 * user drags and on each progress tick while playing.
	 */
	public interface OnProgressChangedListener {
		void onProgressChanged(int progress);
	}

	public class OnPlayerSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Records whether playback was running when the drag started, so that onStopTrackingTouch
		 * resumes only in that case.
		 */
		private boolean shouldResume;

		private OnPlayerSeekBarChangeListener() {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags reach the service; the progress animation run by setProgressSafely
			// reports fromUser false, so it never feeds back into seekTo.
			if(fromUser && service != null && !tracks.isEmpty()) {
				service.seekTo(progress);
				updatePlayerState();
				if(onProgressChangedListener != null) {
					onProgressChangedListener.onProgressChanged(progress);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// While this flag is set, setProgressSafely skips its animation, so polling does not
			// pull the thumb away from the finger.
			seekbarTouched = true;
			if(service != null && service.isPlaying()) {
				shouldResume = true;
				service.pause();
			} else {
				shouldResume = false;
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			seekbarTouched = false;
			if(shouldResume && service != null) {
				service.resume();
			}
		}
	}

	/**
	 * Period of the progress poll in milliseconds, also used as the seek bar animation duration so
	 * each animation ends near the next tick.
	 */
	private static final long SEEK_BAR_PROGRESSION_TICK = 300;
	/**
	 * Treats a millisecond count as a time of day and prints minutes and seconds, for example
	 * 83000 becomes "01:23"; access is synchronized in timeFormat because durationRunnable calls
	 * it from the executor thread.
	 */
	private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("mm:ss", Locale.getDefault());

	static {
		// UTC keeps the device time zone offset out of the minutes, so 0 prints as "00:00".
		TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private final AudioManager audioManager;
	private final Converter<TrackData, Long> trackDataToDurationConverter;

    @LayoutRes
	private int layoutRes;

	@Nullable
	private View backwardButton;
	@Nullable
	private View nextButton;
	@Nullable
	private View pauseButton;
	@Nullable
	private View playButton;
	@Nullable
	private View previousButton;
	@Nullable
	private View restartButton;
	@Nullable
	private TextView titleTextView;
	@Nullable
	private View volumeButton;
	@Nullable
	private TextView durationTextView;
	@Nullable
	private SeekableView seekBar;
	@Nullable
	private TextView currentPositionTextView;
	/**
	 * Pending background duration lookup; it is cancelled when a new lookup starts and when the
	 * view detaches.
	 */
	@Nullable
	private Future<?> loadingDurationTask;
	private final ExecutorService backgroundExecutor;
	/**
	 * Main-looper handler; setTextSafely posts through it so that text set from the executor
	 * thread is applied on the UI thread.
	 */
	private final Handler handler;

	@NonNull
	private final List<TrackData> tracks;
	/**
	 * Index into tracks; attachTrackData resets it to 0 and the previous and next handling keeps
	 * it within 0 to size - 1.
	 */
	private int currentTrack;

	/**
	 * Replaced in pullAttributes by the class named in the playerService attribute.
	 */
	@NonNull
	private Class<? extends AudioPlayerService> serviceClass;
	@Nullable
	private AudioPlayerService service;

	/**
	 * One receiver serves all three filters; the extra naming the player class limits updates to
	 * broadcasts from this view's own service class.
	 */
	private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(serviceClass.getName().equals(intent.getStringExtra("io.calvaza.android.player.EXTRA_PLAYER_CLASS"))) {
				updatePlayerState();
			}
		}
	};

	private boolean seekbarTouched;

	/**
	 * Reposts itself every tick from onAttachedToWindow until onDetachedFromWindow removes it; it
	 * keeps polling while paused but only refreshes during playback.
	 */
	private Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			if(service != null && service.isPlaying()) {
				updatePlayerState();
				if(onProgressChangedListener != null) {
					onProgressChangedListener.onProgressChanged(service.getCurrentPosition());
				}
			}
			postDelayed(this, SEEK_BAR_PROGRESSION_TICK);
		}
	};

	/**
	 * Runs on backgroundExecutor because the converter's duration lookup may block; the result
	 * reaches the UI through setTextSafely.
	 */
	private Runnable durationRunnable = new Runnable() {
		@Override
		public void run() {
			final String text = timeFormat(trackDataToDurationConverter.convert(tracks.get(currentTrack)));
			setTextSafely(text, durationTextView);
			loadingDurationTask = null;
		}
	};

	@Nullable
	private OnProgressChangedListener onProgressChangedListener;

	public PlayerView(Context context) {
		this(context, null);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Handler, list and executor are created before init, and pullAttributes must run before init
	 * because it sets layoutRes for inflation.
	 */
	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler(Looper.getMainLooper());
		tracks = new ArrayList<>();
		backgroundExecutor = Executors.newSingleThreadExecutor();
		trackDataToDurationConverter = new TrackDataToDurationConverter();
		audioManager = (AudioManager) ApplicationInjector.applicationContext().getSystemService(Context.AUDIO_SERVICE);
		currentTrack = 0;
		serviceClass = AudioPlayerService.class;
		pullAttributes(context, attrs, defStyle);
		init(context);
	}

	public void attachTrackData(@NonNull final TrackData trackData) {
		attachTrackData(Collections.singletonList(trackData));
	}

	/**
	 * Replaces the whole track list and restarts at the first track, then recomputes the duration
	 * and refreshes the controls.
	 */
	public void attachTrackData(@NonNull final List<TrackData> trackDataList) {
		tracks.clear();
		tracks.addAll(trackDataList);
		currentTrack = 0;
		updateTrack();
	}

	public void backward() {
		if(service != null && !tracks.isEmpty()) {
			service.backward();
		}
	}

	@NonNull
	public List<TrackData> getAttachedTrackData() {
		return tracks;
	}

	@Nullable
	public TrackData getCurrentTrack() {
		return tracks.isEmpty() ? null : tracks.get(currentTrack);
	}

	/**
	 * Returns false when no service is connected or no track is attached.
	 */
	public Boolean isPlaying() {
		if(service != null && !tracks.isEmpty()) {
			return service.isPlaying();
		}
		return false;
	}

	/**
	 * When the service already holds the current track it is paused, which leaves it loaded;
	 * otherwise the bridge asks the service to load the track.
	 */
	public void load() {
		if(service != null && !tracks.isEmpty()) {
			final TrackData currentTrack = tracks.get(this.currentTrack);
			if(service.hasData(currentTrack)) {
				service.pause();
			} else {
				PlayerServiceBridge.load(getContext(), serviceClass, currentTrack);
			}
		}
	}

	/**
	 * bindService answers asynchronously through onServiceConnected, so service stays null for a
	 * while after attach. Each registration here is undone by the single unregisterReceiver call
	 * in onDetachedFromWindow, which removes every filter registered for that receiver.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getHandler().post(progressRunnable);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ContextCompat.registerReceiver(getContext(), stateChangeReceiver, AudioPlayerIntentInjector.trackChangeIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
			ContextCompat.registerReceiver(getContext(), stateChangeReceiver, AudioPlayerIntentInjector.playbackStateChangeIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
			ContextCompat.registerReceiver(getContext(), stateChangeReceiver, AudioPlayerIntentInjector.playerStopIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(stateChangeReceiver, AudioPlayerIntentInjector.trackChangeIntentFilter());
			getContext().registerReceiver(stateChangeReceiver, AudioPlayerIntentInjector.playbackStateChangeIntentFilter());
			getContext().registerReceiver(stateChangeReceiver, AudioPlayerIntentInjector.playerStopIntentFilter());
		}
		getContext().bindService(new Intent(getContext(), serviceClass), this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * For previous and next, shouldPlay is taken from the old track before the index moves, so
	 * playback carries over to the new track. At a boundary, for example next at index 2 of 3, the
	 * index stays the same and play resumes the same track.
	 */
	@Override
	public void onClick(final View view) {
		if(view == playButton) {
			play();
		} else if(view == pauseButton) {
			pause();
		} else if(view == backwardButton) {
			backward();
		} else if(view == restartButton) {
			restart();
		} else if((view == previousButton || view == nextButton) && !tracks.isEmpty()) {
			final TrackData currentTrackData = tracks.get(currentTrack);
			final boolean shouldPlay = service != null && service.hasData(currentTrackData) && service.isPlaying();
			if(view == previousButton && currentTrack > 0) {
				currentTrack--;
			} else if(view == nextButton && currentTrack < tracks.size() -1) {
				currentTrack++;
			}
			updateTrack();
			if(shouldPlay) {
				play();
			}
		} else if(view == volumeButton) {
			// ADJUST_SAME with FLAG_SHOW_UI shows the system volume panel without changing the
			// level.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelLoadDuration();
		getHandler().removeCallbacks(progressRunnable);
		getContext().unbindService(this);
		getContext().unregisterReceiver(stateChangeReceiver);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Assumes the binder comes from AudioPlayerService; the refresh enables controls that init
		// left disabled.
		service = ((AudioPlayerService.AudioPlayerServiceBinder) binder).getService();
		updatePlayerState();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	public void pause() {
		if(service != null && !tracks.isEmpty()) {
			service.pause();
		}
	}

	/**
	 * Resumes if the service already holds the current track; otherwise the bridge starts playback
	 * of it.
	 */
	public void play() {
		if(service != null && !tracks.isEmpty()) {
			final TrackData currentTrack = tracks.get(this.currentTrack);
			if (service.hasData(currentTrack)) {
				service.resume();
			} else {
				PlayerServiceBridge.play(getContext(), serviceClass, currentTrack);
			}
		}
	}

	public void restart() {
		if(service != null && !tracks.isEmpty()) {
			service.seekTo(0);
			updatePlayerState();
		}
	}

	public void seekTo(final int progress) {
		if(service != null && !tracks.isEmpty()) {
			service.seekTo(progress);
			updatePlayerState();
		}
	}

	public void setOnProgressChangedListener(@NonNull final OnProgressChangedListener onProgressChangedListener) {
		this.onProgressChangedListener = onProgressChangedListener;
	}

	public void stop() {
		if(service != null && !tracks.isEmpty()) {
			service.stop();
		}
	}

	/**
	 * Reads the field once into a local so that the null check and the cancel act on the same
	 * task; cancel(true) interrupts the executor thread if the task is running.
	 */
	private void cancelLoadDuration() {
		final Future<?> loadingDurationTask = this.loadingDurationTask;
		if(loadingDurationTask != null) {
			loadingDurationTask.cancel(true);
			this.loadingDurationTask = null;
		}
	}

	/**
	 * Any id missing from a custom layout leaves its field null, and every helper below skips
	 * nulls. Controls start disabled and are only enabled by updatePlayerState once a service and
	 * tracks are present.
	 */
	private void init(Context context) {
		inflate(context, layoutRes, this);
		// views
		volumeButton = findViewById(R.id.audio_player_volume_button);
		playButton = findViewById(R.id.audio_player_play_button);
		pauseButton = findViewById(R.id.audio_player_pause_button);
		backwardButton = findViewById(R.id.audio_player_backward_button);
		restartButton = findViewById(R.id.audio_player_restart_button);
		previousButton = findViewById(R.id.audio_player_previous_button);
		nextButton = findViewById(R.id.audio_player_next_button);
		seekBar = SeekableView.seekableViewFrom(findViewById(R.id.audio_player_seek_bar));
		durationTextView = findViewById(R.id.audio_player_time_duration);
		titleTextView = findViewById(R.id.audio_player_title);
		currentPositionTextView = findViewById(R.id.audio_player_time_progress);
		// listeners
		setClickListenerSafely(this, playButton, pauseButton, backwardButton, restartButton, volumeButton, previousButton, nextButton);
		// init view
		setVisibilitySafely(VISIBLE, playButton, seekBarView());
		setVisibilitySafely(GONE, pauseButton, previousButton, nextButton, titleTextView);
		setEnabledSafely(false, playButton, pauseButton, seekBarView(), backwardButton, restartButton, previousButton, nextButton);
		setProgressSafely(0, seekBar);
		setSeekBarChangeListenerSafely(new OnPlayerSeekBarChangeListener(), seekBar);
	}

	private void loadDuration() {
		cancelLoadDuration();
		loadingDurationTask = backgroundExecutor.submit(durationRunnable);
	}

	/**
	 * Fails fast when the playerService attribute is missing or names no loadable class; the
	 * layout falls back to view_player_default.
	 */
	private void pullAttributes(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerView, defStyle, 0);
		final String name = a.getString(R.styleable.PlayerView_playerService);
		if(name == null) {
			throw new IllegalArgumentException("missing player service class name (please use 'playerService' attribute).");
		} else {
			try {
				//noinspection unchecked
				serviceClass = (Class<? extends AudioPlayerService>) Class.forName(name);
			} catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("player service class not found for \"" + name + "\"");
            }
		}
		layoutRes = a.getResourceId(R.styleable.PlayerView_playerLayout, R.layout.view_player_default);
		a.recycle();
	}

	@Nullable
    private View seekBarView() {
		return seekBar == null ? null : seekBar.getView();
	}

	private void setClickListenerSafely(final OnClickListener listener, final View... views) {
		for(final View view : views) {
			if(view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	private void setEnabledSafely(final boolean enabled, final View... views) {
		for(final View view : views) {
			if(view != null) {
				view.setEnabled(enabled);
			}
		}
	}

	/**
	 * Animates the SeekableView's "progress" property over one tick instead of jumping;
	 * clearAnimation stops the previous view animation first, and nothing happens while the user
	 * is dragging.
	 */
	private void setProgressSafely(final int progress, final SeekableView seekBar) {
		final View view = seekBarView();
		if(view != null && !seekbarTouched) {
			view.clearAnimation();
			ObjectAnimator.ofInt(seekBar, "progress", progress).setDuration(SEEK_BAR_PROGRESSION_TICK).start();
		}
	}

	private void setSeekBarChangeListenerSafely(final SeekBar.OnSeekBarChangeListener listener, final SeekableView seekBar) {
		if (seekBar != null) {
			seekBar.setOnChangeListener(listener);
		}
	}

	/**
	 * The text is applied later on the main thread, so this can be called from any thread.
	 */
	private void setTextSafely(final String text, final TextView... textViews) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for(final TextView textView : textViews) {
					if(textView != null) {
						textView.setText(text);
					}
				}
			}
		});
	}

	private void setVisibilitySafely(final int visibility, final View... views) {
		for(final View view : views) {
			if(view != null) {
				view.setVisibility(visibility);
			}
		}
	}

    private String timeFormat(long duration) {
		synchronized (TIME_FORMATTER) {
			return TIME_FORMATTER.format(new Date(duration));
		}
	}

	/**
	 * Does nothing until a service is connected and tracks are attached. The title label reads,
	 * for example, "2/3 - Intro" for index 1 of three tracks. Play or pause is shown according to
	 * isPlaying, and the backward button is enabled only during playback.
	 */
	private void updatePlayerState() {
		if(!tracks.isEmpty() && service != null) {
			final TrackData currentTrackData = tracks.get(currentTrack);
			setTextSafely(currentTrack + 1 + "/" + tracks.size() + " - " + currentTrackData.getTitle(), titleTextView);

			setVisibilitySafely(tracks.size() > 1 ? VISIBLE : GONE, previousButton, nextButton, titleTextView);
			setEnabledSafely(currentTrack > 0, previousButton);
			setEnabledSafely(currentTrack < tracks.size() - 1, nextButton);
			// defaults
			setEnabledSafely(true, playButton, pauseButton);
			setEnabledSafely(false, backwardButton);
			if(service.hasData(currentTrackData)) {
				setEnabledSafely(true, seekBarView(), restartButton);
				if(service.isPlaying()) {
					setEnabledSafely(true, backwardButton);
					setVisibilitySafely(GONE, playButton);
					setVisibilitySafely(VISIBLE, pauseButton);
				} else {
					setVisibilitySafely(VISIBLE, playButton);
					setVisibilitySafely(GONE, pauseButton);
				}
				// The maximum is left unchanged while the service reports no positive duration,
				// for example before the track has been prepared.
				if (seekBar != null && service.getDuration() > 0) {
						seekBar.setMax(service.getDuration());
				}
				setProgressSafely(service.getCurrentPosition(), seekBar);
				setTextSafely(timeFormat(service.getCurrentPosition()), currentPositionTextView);
				setTextSafely(timeFormat(service.getDuration()), durationTextView);
			} else {
				setVisibilitySafely(VISIBLE, playButton);
				setVisibilitySafely(GONE, pauseButton);
				setProgressSafely(0, seekBar);
				setTextSafely("--:--", currentPositionTextView);
				setEnabledSafely(false, seekBarView(), backwardButton, restartButton);
			}
		}
	}

	/**
	 * The duration lookup is started first so that it runs in the background while the controls
	 * refresh.
	 */
	private void updateTrack() {
		loadDuration();
		updatePlayerState();
	}

}

/*
 * Shows the music-stream volume and the battery level inside the live translation controls. The
 * volume icon and seek bar follow AudioManager and are refreshed whenever a system-settings change
 * is observed, and user drags on the seek bar set the stream volume directly. A battery-changed
 * receiver scales the height of a level bar. Both observers are registered on attach and removed
 * on detach, so readings update only while the view is in a window.
 */
package com.bratero.android.ui.livetranslate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.bratero.android.R;
import com.bratero.android.ui.common.listeners.NoOpOnSeekBarChangeListener;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.log.Logger;

public class LiveTranslateControlsView extends RelativeLayout {

    private static final String TAG = LiveTranslateControlsView.class.getSimpleName();

    private final AudioManager audioManager;
    private final View batteryLevelView;
    private final AppCompatImageView volumeIcon;
    private final AppCompatSeekBar volumeSeekBar;
    /**
     * Watches Settings.System including descendants; any change there triggers refreshVolume,
     * which ignores changes that leave both volume values as they were.
     */
    private final ContentObserver volumeObserver = new ContentObserver(new Handler()) { //NOSONAR
        @Override
        public void onChange(boolean selfChange) {
            refreshVolume();
        }
    };
    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level right away; a
     * missing extra reads as 1.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            maxBattery = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
            currentBattery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
            refreshBattery();
        }
    };
    /**
     * Last values shown; refreshVolume compares against them to skip redundant updates, and all
     * start at 0.
     */
    private int maxVolume;
    private int currentVolume;
    private int maxBattery;
    private int currentBattery;

    public LiveTranslateControlsView(Context context) {
        this(context, null, 0);
    }

    public LiveTranslateControlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTranslateControlsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Logger.log(Logger.Level.DEBUG, TAG, "LiveTranslateControlsView");
        LayoutInflater.from(context).inflate(R.layout.live_translate_controls, this);
        batteryLevelView = findViewById(R.id.live_translate_controls_battery_level);
        volumeIcon = findViewById(R.id.live_translate_controls_volume_icon);
        volumeSeekBar = findViewById(R.id.live_translate_controls_volume_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(new NoOpOnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the stream volume: setProgress from refreshVolume reports
                // fromUser false, so it does not feed back into AudioManager. Flag 0 asks for no
                // system volume UI.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    refreshVolume();
                }
            }
        });
        // Assigned after the listener is attached, which is fine because the listener reads it
        // only on a user drag.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        refreshVolume();
        // Before any battery broadcast both values are 0, 0/0f is NaN and Math.round gives 0, so
        // the bar starts at zero height.
        refreshBattery();
    }

    private void refreshBattery() {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshBattery");
        ViewGroup.LayoutParams params = batteryLevelView.getLayoutParams();
        // Height is level/scale of 16 dp; for example, level 50 of scale 100 gives 8 dp converted
        // to pixels.
        params.height = Math.round(currentBattery / (float) maxBattery * DimensionUtils.dpToPx(16.0F));
        batteryLevelView.setLayoutParams(params);
    }

    /**
     * Icon thresholds use integer thirds of the maximum: with a maximum of 15, 0 shows none, 1 to
     * 4 low, 5 to 9 medium and 10 to 15 loud.
     */
    private void refreshVolume() {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshVolume");
        int newMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int newCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (newMaxVolume != maxVolume || newCurrentVolume != currentVolume) {
            maxVolume = newMaxVolume;
            currentVolume = newCurrentVolume;
            if (currentVolume <= 0) {
                volumeIcon.setImageResource(R.drawable.ic_volume_none);
            } else if (currentVolume < maxVolume / 3) {
                volumeIcon.setImageResource(R.drawable.ic_volume_low);
            } else if (currentVolume < 2 * maxVolume / 3) {
                volumeIcon.setImageResource(R.drawable.ic_volume_medium);
            } else {
                volumeIcon.setImageResource(R.drawable.ic_volume_loud);
            }
            volumeSeekBar.setMax(maxVolume);
            volumeSeekBar.setProgress(currentVolume);
            volumeSeekBar.setEnabled(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log(Logger.Level.DEBUG, TAG, "onAttachedToWindow");
        Context context = getContext();
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        // On API 33 and up the receiver is registered as not exported through ContextCompat; older
        // versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(context, batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(Logger.Level.DEBUG, TAG, "onDetachedFromWindow");
        Context context = getContext();
        // Both registrations from onAttachedToWindow are removed, so a detached view gets no more
        // volume or battery callbacks.
        context.getContentResolver().unregisterContentObserver(volumeObserver);
        context.unregisterReceiver(batteryReceiver);
    }

}

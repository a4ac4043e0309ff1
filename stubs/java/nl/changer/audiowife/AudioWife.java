// Stand-in for AudioWife (nl.changer.audiowife), an audio player UI helper that no registry serves:
// only the members the app uses, written on android.media.MediaPlayer.
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One app-wide audio player bound to a play view, a pause view, a seek bar and two time labels:
 * the play view starts playback, the pause view pauses it (only one of the two is shown at a
 * time), the seek bar follows the position and seeks when dragged, the labels show the position
 * and the length as m:ss.
 */
public class AudioWife {
    private static final String TAG = "AudioWife";
    private static final int UPDATE_INTERVAL_MS = 200;
    private static AudioWife mAudioWife;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared = false;
    private boolean mPlayRequested = false;
    private View mPlayButton;
    private View mPauseButton;
    private SeekBar mSeekBar;
    private TextView mRunTime;
    private TextView mTotalTime;
    private final List<MediaPlayer.OnCompletionListener> mCompletionListeners = new ArrayList<MediaPlayer.OnCompletionListener>();
    private final List<View.OnClickListener> mPlayListeners = new ArrayList<View.OnClickListener>();
    private final List<View.OnClickListener> mPauseListeners = new ArrayList<View.OnClickListener>();

    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mPrepared) {
                int position = mMediaPlayer.getCurrentPosition();
                if (mSeekBar != null) {
                    mSeekBar.setProgress(position);
                }
                if (mRunTime != null) {
                    mRunTime.setText(formatTime(position));
                }
                if (mMediaPlayer.isPlaying()) {
                    mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
                }
            }
        }
    };

    public static AudioWife getInstance() {
        if (mAudioWife == null) {
            mAudioWife = new AudioWife();
        }
        return mAudioWife;
    }

    /**
     * Loads uri into a new player (the previous one is released, and the listeners added for it
     * are dropped). Playback starts with play() or a tap on the play view.
     */
    public AudioWife init(Context context, Uri uri) {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                int duration = mp.getDuration();
                if (mSeekBar != null) {
                    mSeekBar.setMax(duration);
                }
                if (mTotalTime != null) {
                    mTotalTime.setText(formatTime(duration));
                }
                if (mPlayRequested) {
                    startPlayback();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.removeCallbacks(mUpdateProgress);
                mPlayRequested = false;
                if (mSeekBar != null) {
                    mSeekBar.setProgress(0);
                }
                if (mRunTime != null) {
                    mRunTime.setText(formatTime(0));
                }
                showPlay();
                for (MediaPlayer.OnCompletionListener listener : new ArrayList<MediaPlayer.OnCompletionListener>(mCompletionListeners)) {
                    listener.onCompletion(mp);
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot load " + uri, e);
        }
        return this;
    }

    public AudioWife setPlayView(View play) {
        mPlayButton = play;
        if (play != null) {
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play();
                    for (View.OnClickListener listener : new ArrayList<View.OnClickListener>(mPlayListeners)) {
                        listener.onClick(v);
                    }
                }
            });
        }
        return this;
    }

    public AudioWife setPauseView(View pause) {
        mPauseButton = pause;
        if (pause != null) {
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                    for (View.OnClickListener listener : new ArrayList<View.OnClickListener>(mPauseListeners)) {
                        listener.onClick(v);
                    }
                }
            });
        }
        return this;
    }

    public AudioWife setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
        if (seekBar != null) {
            if (mMediaPlayer != null && mPrepared) {
                seekBar.setMax(mMediaPlayer.getDuration());
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && mMediaPlayer != null && mPrepared) {
                        mMediaPlayer.seekTo(progress);
                        if (mRunTime != null) {
                            mRunTime.setText(formatTime(progress));
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
        return this;
    }

    public AudioWife setRuntimeView(TextView runTime) {
        mRunTime = runTime;
        return this;
    }

    public AudioWife setTotalTimeView(TextView totalTime) {
        mTotalTime = totalTime;
        if (totalTime != null && mMediaPlayer != null && mPrepared) {
            totalTime.setText(formatTime(mMediaPlayer.getDuration()));
        }
        return this;
    }

    /** Starts (or resumes) playback, as soon as the audio is loaded. */
    public AudioWife play() {
        mPlayRequested = true;
        if (mMediaPlayer != null && mPrepared) {
            startPlayback();
        }
        return this;
    }

    public AudioWife pause() {
        mPlayRequested = false;
        mHandler.removeCallbacks(mUpdateProgress);
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        showPlay();
        return this;
    }

    public AudioWife addOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListeners.add(listener);
        return this;
    }

    public AudioWife addOnPlayClickListener(View.OnClickListener listener) {
        mPlayListeners.add(listener);
        return this;
    }

    public AudioWife addOnPauseClickListener(View.OnClickListener listener) {
        mPauseListeners.add(listener);
        return this;
    }

    /** Stops playback and frees the player. */
    public void release() {
        mHandler.removeCallbacks(mUpdateProgress);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mPlayRequested = false;
        mCompletionListeners.clear();
        mPlayListeners.clear();
        mPauseListeners.clear();
    }

    private void startPlayback() {
        mMediaPlayer.start();
        showPause();
        mHandler.removeCallbacks(mUpdateProgress);
        mHandler.post(mUpdateProgress);
    }

    private void showPlay() {
        if (mPlayButton != null) {
            mPlayButton.setVisibility(View.VISIBLE);
        }
        if (mPauseButton != null) {
            mPauseButton.setVisibility(View.GONE);
        }
    }

    private void showPause() {
        if (mPlayButton != null) {
            mPlayButton.setVisibility(View.GONE);
        }
        if (mPauseButton != null) {
            mPauseButton.setVisibility(View.VISIBLE);
        }
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60);
    }
}

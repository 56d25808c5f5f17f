/*
 * Shows a feed video inside a list cell, first downloading it into a per-URL cache file, and lets
 * a tap open it in a full-screen window with play/pause, sound and frame-rate controls.
 * setFeedDetail resets state and finds sibling views in the parent FrameLayout. setPath then
 * either plays a finished cache or starts VideoCacheAsyncTask, whose completion calls setPath
 * again. prepare installs the listeners that start looping playback and retry on errors. A cache
 * entry counts as finished only when both the .mp4 file and its .done marker exist, and
 * setFeedDetail must run before setPath, prepare or any touch handling.
 */
package com.galtenia.android.ui.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.HashUtil;
import com.galtenia.android.picture.model.VideoSpaceGuaranteeFile;
import com.galtenia.android.picture.utils.FileUtil;
import com.galtenia.android.sdk.pojo.FeedDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ControlVideoView extends VideoView {

    public FeedDetail mFeedDetail;
    /**
     * Total length in milliseconds, read in onPrepared and used as the divisor for the progress
     * percentage.
     */
    private int mDuration;

    /**
     * Null until the first onPrepared, so relayout and the window controls depend on a prepared
     * video.
     */
    private MediaPlayer mPlayer;
    private Toast mToast;
    /**
     * Holds either 0 or 1; applied to the player in onPrepared and by the sound toggle.
     */
    private float mVolume = 0;
    /**
     * The cell layout the view is taken out of for full screen and put back into on close.
     */
    private FrameLayout mParentLayout;
    /**
     * Black full-screen container that WindowManager shows while the video is expanded.
     */
    private FrameLayout mWindowLayout;
    private LinearLayout mWindowControlLayout;
    private WindowManager mWindowManager;

    private Animation mRotateAnimation;
    private ProgressBar mProgress;
    private ImageView mLoading;
    private ImageView mPlayIcon;
    private ImageView mImageOne;
    private ImageView mImageTwo;
    private ImageView mImageHalf;
    private int mVideoCellPictureTop;
    private int mVideoCellPictureTopMore;
    private int mTranslate;
    /**
     * Counts error retries; it is set to 0 only in initVideoView, so it is not reset when the view
     * is rebound to another feed.
     */
    private int mRetry;
    /**
     * Volatile because ProgressAsync reads it on a pool thread to decide when to stop.
     */
    private volatile boolean isTapped = false;
    /**
     * Set by a user tap so setPath may download even when not on Wi-Fi.
     */
    private boolean isTouch = false;
    private boolean mWindowPlaying = true;
    private String frameSelected = FRAMEONE;
    private String frameHighlighted;
    private boolean isPath = false;

    /**
     * Down and up positions of the last touch, compared to tell a tap from a drag.
     */
    private float x1 = 0;
    private float y1 = 0;
    private float x2 = 0;
    private float y2 = 0;
    private float dx = 0;
    private float dy = 0;

    private static final int MAX_RETRY = 3;
    /**
     * One full spinner turn every 600 ms.
     */
    private static final int DEFAULT_ROTATION_ANIMATION_DURATION = 600;

    private static final String FRAMEONE = "one";
    private static final String FRAMETWO = "two";
    private static final String FRAMEHALF = "half";
    /**
     * Selects the shorter 100 ms reveal delay in onPrepared once the video is in the full-screen
     * window.
     */
    private boolean forWindow = false;

    public static final String CacheSuffix = ".mp4";
    public static final String DoneSuffix = ".done";

    /**
     * Source URL whose MD5 names the cache and marker files.
     */
    public String mUrl;

    public ControlVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public ControlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public ControlVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }

    /**
     * Runs from every constructor, so all shared resources exist before any feed is bound.
     */
    protected void initVideoView() {
        Resources resources = getContext().getResources();
        mVideoCellPictureTop = resources.getDimensionPixelSize(R.dimen.dm_video_margin_top);
        mVideoCellPictureTopMore = resources.getDimensionPixelSize(R.dimen.dm_video_margin_top_more);
        mTranslate = resources.getDimensionPixelSize(R.dimen.dm_video_translate);

        Interpolator interpolator = new LinearInterpolator();
        mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(interpolator);
        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mWindowManager = ((Activity) getContext()).getWindowManager();
        // Inflated with no parent so it can later be added to the full-screen container.
        mWindowControlLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_video_control, null);
        mProgress = (ProgressBar) mWindowControlLayout.findViewById(R.id.id_progress_bar_video_play);

        mRetry = 0;
    }

    public FeedDetail getFeedDetail() {
        return mFeedDetail;
    }

    /**
     * Runs on every rebind: the play icon and spinner are looked up as siblings in the parent
     * FrameLayout, so this view must already be attached to one.
     */
    private void initFeedDetail() {
        mParentLayout = (FrameLayout) this.getParent();
        mPlayIcon = (ImageView) mParentLayout.findViewById(R.id.id_image_item_feed_cell_group);
        mPlayIcon.setVisibility(VISIBLE);
        mLoading = (ImageView) mParentLayout.findViewById(R.id.id_loading_item_feed_cell_group);
        isPath = false;
        isTouch = false;
        forWindow = false;
        setVolume(0);
        setBackgroundColor(Color.TRANSPARENT);
        // Stops the previous video when the view is reused for a new feed.
        if (isPlaying()) {
            stopPlayback();
        }
        // Keeps the view invisible until the delayed reveal in onPrepared.
        setAlpha(0);
    }

    public void setFeedDetail(FeedDetail feedDetail) {
        initFeedDetail();
        mUrl = feedDetail.getVideo().getUrl();
        mFeedDetail = feedDetail;
    }

    /**
     * Each argument is a multiple of mTranslate subtracted from 1 px; with mTranslate of 40, a
     * to-Y factor of 2 gives 1 - 80 = -79 px. The move takes 300 ms, and fillAfter keeps the image
     * at its end position.
     */
    private TranslateAnimation getTranslateAnimation(float fromXType, float toXType, float fromYType, float toYType, boolean fillAfter) {
        TranslateAnimation animation = new TranslateAnimation(
                (1.0f - (float) mTranslate * fromXType), (1.0f - (float) mTranslate * toXType),
                (1.0f - (float) mTranslate * fromYType), (1.0f - (float) mTranslate * toYType));
        animation.setDuration(300);
        animation.setFillAfter(fillAfter);
        return animation;
    }

    /**
     * relayout when video has the different display scales.
     */
    public void relayout() {

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A landscape video (width greater than height) gets the larger top margin; square and
        // portrait videos get the smaller one.
        if (mPlayer.getVideoWidth() > mPlayer.getVideoHeight()) {
            layout.setMargins(0, mVideoCellPictureTopMore, 0, 0);
        } else {
            layout.setMargins(0, mVideoCellPictureTop, 0, 0);
        }
        setLayoutParams(layout);
    }

    /**
     * Only acts while not playing. A finished cache is played directly. Otherwise a download
     * starts only on Wi-Fi or after a user tap, and only when there is a cache directory to
     * download into. The isPath check keeps a second download from
     * starting for a path that is already set.
     */
    public void setPath() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        // Wi-Fi state decides whether an untapped cell may start a download.
        boolean isWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        if (!isPlaying()) {
            this.setAlpha(0);

            // Marking the path set stops a download that finishes later from calling setPath
            // again.
            if (cacheFileExists()) {
                isPath = true;
                this.setVideoPath(getCacheFile(mUrl, true).getPath());
            } else if ((isWifi || isTouch) && getCacheDir() != null) {

                prepareForLoading();
                if (!isPath) {
                    VideoCacheAsyncTask videoAsyncTask = new VideoCacheAsyncTask();
                    // Runs on the shared pool from ControlVideoLoader; onPostExecute calls setPath
                    // again so the finished cache is then played.
                    videoAsyncTask.executeOnExecutor(ControlVideoLoader.getInstance(getContext()).getThreadPoolExecutor(),
                            mUrl);
                }
            }
        }
    }

    /**
     * Hides the play icon while the download and spinner are shown.
     */
    public void prepareForLoading() {
        isPath = false;
        mPlayIcon.setVisibility(GONE);
    }

    /**
     * Called once the first frame is shown, hiding both the play icon and the spinner.
     */
    public void clearLoading() {
        mPlayIcon.setVisibility(GONE);

        mLoading.clearAnimation();
        mLoading.setVisibility(GONE);
    }

    /**
     * Listeners are installed only when not playing and not in full screen; they act on the next
     * video path that is prepared.
     */
    public void prepare() {

        if (!isPlaying() && !isTapped) {
            this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Other methods and the window controls reach the player through this field.
                    mPlayer = mp;
                    mDuration = mPlayer.getDuration();

                    relayout();

                    mPlayer.start();
                    // Reveal is delayed (100 ms in full screen, 500 ms in the cell), then the view
                    // seeks to 100 ms, hides the loading views and becomes visible.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ControlVideoView.this.seekTo(100);
                            clearLoading();
                            setAlpha(1);
                        }
                    }, forWindow ? 100 : 500);

                    mPlayer.setLooping(true);
                    mPlayer.setVolume(mVolume, mVolume);

                }
            });

            this.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Runs while mRetry is 0, 1, 2 or 3, so up to four retries; cache and marker
                    // are deleted only when both exist, then setPath downloads or replays.
                    if (mRetry <= MAX_RETRY) {
                        File cacheFile = ControlVideoView.getCacheFile(mUrl, true);
                        File doneFile = ControlVideoView.getCacheFile(mUrl, false);
                        if (cacheFile.exists() && doneFile.exists()) {
                            cacheFile.delete();
                            doneFile.delete();
                        }
                        setPath();
                        mRetry++;
                    } else {
                        //此视频无法播放
                        showToastMessage("该视频无法播放", Toast.LENGTH_LONG);
                    }

                    // Returning true marks the error handled, so VideoView shows no error dialog
                    // of its own.
                    return true;
                }
            });
        }
    }

    /**
     * One Toast is reused so a new message replaces the old one instead of queuing.
     */
    public void showToastMessage(String msg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(getContext(), msg, duration);
        }
        mToast.setText(msg);
        mToast.setDuration(duration);
        mToast.show();
    }

    /**
     * Only stores the value; it reaches the player in onPrepared or through the sound toggle.
     */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    public static File getCacheDir() {
        return FileUtil.getVideoCacheDir();
    }

    /**
     * Returns null when there is no cache directory; otherwise the name is the MD5 of the URL plus
     * the suffix, so the .mp4 and .done files sit side by side.
     */
    public static File getCacheFile(String url, boolean isCacheFile) {
        File file = null;
        if (getCacheDir() != null) {
            String path = getCacheDir() + File.separator + HashUtil.md5(url);
            if (isCacheFile) {
                file = new VideoSpaceGuaranteeFile(path + CacheSuffix);
            } else {
                file = new VideoSpaceGuaranteeFile(path + DoneSuffix);
            }
        }
        return file;
    }

    /**
     * Also deletes a cache file that has no marker and is older than 10 * 3 * 1000 = 30000 ms, so
     * a stalled download can start again. The marker file is only touched when the cache file is
     * non-null.
     */
    public boolean cacheFileExists() {
        File cacheFile = getCacheFile(mUrl, true);
        File doneFile = getCacheFile(mUrl, false);
        boolean exists = cacheFile != null && cacheFile.exists();
        if (exists && !doneFile.exists()) {
            long age = System.currentTimeMillis() - cacheFile.lastModified();
            long staleAge = 10 * 3 * 1000;
            if (age > staleAge) {
                cacheFile.delete();
            }
        }
        // The cache file is checked again because it may just have been deleted.
        return exists && cacheFile.exists() && doneFile.exists();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on the down event is needed to receive the matching up event.
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                y2 = event.getY();
                if (Math.abs(x1 - x2) < 10 && Math.abs(y1 - y2) < 10) {
                    // Taps are ignored while the spinner shows a download in progress.
                    if (mLoading.getVisibility() == VISIBLE) {
                        break;
                    }
                    isTouch = true;
                    // An idle cell showing the play icon: start the download or cached playback
                    // and install the listeners.
                    if (!isPlaying() && mPlayIcon.getVisibility() == VISIBLE) {
                        setPath();
                        prepare();

                    } else if (!isTapped) {

                        // Enter full screen. Alpha 0 hides the view until the prepared listener's
                        // delayed reveal, which uses the 100 ms delay because forWindow is set and
                        // applies the volume of 1.
                        isTapped = true;
                        forWindow = true;
                        setAlpha(0);
                        setVolume(1);

                        {
                            // Keeps updating the progress bar until isTapped becomes false on
                            // close.
                            ProgressAsync progressAsync = new ProgressAsync();
                            progressAsync.executeOnExecutor(ControlVideoLoader.getInstance(getContext()).getThreadPoolExecutor()
                                    , new Void[0]);
                        }

                        final ImageView imgPlayPause = (ImageView) mWindowControlLayout.findViewById(R.id.id_image_video_play_pause);
                        imgPlayPause.setImageResource(R.drawable.video_pause);
                        // Toggles the player and icon; mWindowPlaying is kept between window
                        // openings.
                        imgPlayPause.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mWindowPlaying) {
                                    ((ImageView) v).setImageResource(R.drawable.video_play);
                                    mPlayer.pause();
                                    mWindowPlaying = false;
                                } else {
                                    ((ImageView) v).setImageResource(R.drawable.video_pause);
                                    mPlayer.start();
                                    mWindowPlaying = true;
                                }
                            }
                        });

                        final ImageView imgSound = (ImageView) mWindowControlLayout.findViewById(R.id.id_image_video_sound);
                        imgSound.setImageResource(R.drawable.video_sound);
                        // Switches between silent and full volume and applies it to the player at
                        // once.
                        imgSound.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mVolume == 1) {
                                    ((ImageView) v).setImageResource(R.drawable.video_silent);
                                    mVolume = 0;
                                } else {
                                    ((ImageView) v).setImageResource(R.drawable.video_sound);
                                    mVolume = 1;
                                }
                                mPlayer.setVolume(mVolume, mVolume);
                            }
                        });

                        mImageOne = (ImageView) mWindowControlLayout.findViewById(R.id.id_image_video_frame_rate_one);
                        mImageTwo = (ImageView) mWindowControlLayout.findViewById(R.id.id_image_video_frame_rate_two);
                        mImageHalf = (ImageView) mWindowControlLayout.findViewById(R.id.id_image_video_frame_rate_half);

                        // The first tap on the selected one-speed image highlights it and slides
                        // the two and half images out by 2 and 1 steps; the next tap slides them
                        // back.
                        mImageOne.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (frameSelected == FRAMEONE && frameHighlighted != FRAMEONE) {
                                    mImageOne.setImageResource(R.drawable.video_frame_one_highlight);

                                    mImageTwo.setVisibility(VISIBLE);
                                    mImageTwo.startAnimation(getTranslateAnimation(0, 0, 0, 2, true));
                                    mImageHalf.setVisibility(VISIBLE);
                                    mImageHalf.startAnimation(getTranslateAnimation(0, 0, 0, 1, true));

                                    frameHighlighted = FRAMEONE;

                                } else if (frameHighlighted == FRAMEONE) {
                                    mImageOne.setImageResource(R.drawable.video_frame_one);

                                    mImageTwo.startAnimation(getTranslateAnimation(0, 0, 2, 0, false));
                                    mImageTwo.setVisibility(GONE);
                                    mImageHalf.startAnimation(getTranslateAnimation(0, 0, 1, 0, false));
                                    mImageHalf.setVisibility(GONE);

                                    frameHighlighted = "";

                                } else if (frameHighlighted == FRAMETWO) {

                                    mImageOne.startAnimation(getTranslateAnimation(0, 0, 2, 0, false));

                                    mImageTwo.setVisibility(GONE);
                                    mImageHalf.startAnimation(getTranslateAnimation(0, 0, 1, 0, false));
                                    mImageHalf.setVisibility(GONE);

                                } else {


                                    mImageTwo.startAnimation(getTranslateAnimation(0, 0, 2, 0, false));

                                    mImageTwo.setVisibility(GONE);
                                    mImageOne.startAnimation(getTranslateAnimation(0, 0, 1, 0, false));
                                    mImageHalf.setVisibility(GONE);

                                }

                            }
                        });

                        // The view moves out of its cell into a new black container that
                        // WindowManager shows full size, with the control layout on top.
                        mParentLayout.removeView(this);

                        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.gravity = Gravity.CENTER;

                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;


                        // The screen stays on while the window is shown.
                        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                        layoutParams.format = PixelFormat.RGBA_8888;

                        FrameLayout.LayoutParams windowLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mWindowLayout = new FrameLayout(getContext());
                        mWindowLayout.setLayoutParams(windowLayoutParams);
                        mWindowLayout.setBackgroundColor(Color.BLACK);
                        mWindowLayout.addView(this);
                        mWindowLayout.addView(mWindowControlLayout);
                        mWindowManager.addView(mWindowLayout, layoutParams);

                    } else {
                        // Close: the view goes back to its cell, the window is removed, clearing
                        // isTapped ends the progress loop, and volume returns to 0.
                        setAlpha(0);
                        mWindowLayout.removeView(this);
                        mWindowLayout.removeView(mWindowControlLayout);
                        mParentLayout.addView(this);

                        mWindowManager.removeView(mWindowLayout);
                        isTapped = false;
                        setVolume(0);
                    }
                }
                break;
            default:
                // Moves and other actions are consumed without reaching VideoView.
                return true;
        }
        // Reached only after an up event.
        return super.onTouchEvent(event);
    }

    /**
     * Runs in a tight loop with no sleep while the full-screen window is open. Errors such as a
     * player that is not ready or a zero duration are swallowed. Because the value is reset to 0
     * at 100, the exit condition of being above 100 is never reached by normal updates.
     */
    private class ProgressAsync extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            while (isTapped) {
                try {
                    // Percentage of playback; at 4500 ms of an 18000 ms video this publishes 25.
                    publishProgress(mPlayer.getCurrentPosition() * 100 / mDuration);
                    // Reset at 100 so the bar restarts with the looping video.
                    if (mProgress.getProgress() >= 100) {
                        mProgress.setProgress(0);
                    }
                } catch (Exception e) {
                }

                if (mProgress.getProgress() > 100)
                    break;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread, where the bar is updated.
            mProgress.setProgress(values[0]);
        }
    }

    /**
     * Downloads the URL into the cache file and writes the marker after it, then hands control
     * back to setPath.
     */
    public class VideoCacheAsyncTask extends AsyncTask<String, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner starts only if not already shown, so a repeated start does not restart
            // the animation.
            if (mLoading.getVisibility() != VISIBLE) {
                mLoading.setVisibility(VISIBLE);
                mLoading.startAnimation(mRotateAnimation);
            }

        }

        @Override
        protected File doInBackground(String... params) {
            URL url = null;
            File cacheFile = getCacheFile(params[0], true);
            File doneFile = getCacheFile(params[0], false);
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                // An existing cache file, finished or still downloading, skips the download and is
                // returned as is.
                if (!cacheFile.exists()) {
                    // Creating the empty file first makes later checks see it as present and not
                    // start a second download.
                    cacheFile.createNewFile();
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    if (inputStream == null) {
                        Log.e("stream", "stream is null");
                        throw new RuntimeException("Stream is Null");
                    }
                    if (FileUtil.hasStorage(true)) {
                        FileOutputStream out = new FileOutputStream(cacheFile);
                        // Reads in 1 MiB chunks; read returns -1 at end of stream, which ends the
                        // loop.
                        byte[] buf = new byte[1024 * 1024];
                        while (true) {
                            int numread = inputStream.read(buf);
                            Log.e("numread", "" + numread);
                            if (numread <= 0) {
                                break;
                            }
                            out.write(buf, 0, numread);

                        }
                        out.close();
                    }
                    // The marker is written after the body, so its presence means the download ran
                    // to the end.
                    doneFile.createNewFile();
                    inputStream.close();
                }
            } catch (Exception e) {
                // On any failure both files are deleted so the next setPath starts over.
                if (cacheFile != null && cacheFile.exists()) {
                    cacheFile.delete();
                }
                if (doneFile != null && doneFile.exists()) {
                    doneFile.delete();
                }
                e.printStackTrace();
            }
            return cacheFile;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // After 500 ms setPath runs again and finds the finished cache.
            if (!isPath) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPath();
                    }
                }, 500);
            }
        }
    }
}

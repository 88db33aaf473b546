// Stand-in for ExoMedia's VideoView, which no registry serves: a frame holding the platform's
// android.widget.VideoView, which plays the video, and a "Full screen" button at the bottom right.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {
    private final android.widget.VideoView videoView;
    private final VideoControls videoControls;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new android.widget.VideoView(context);
        addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button fullScreenButton = new Button(context);
        fullScreenButton.setText("Full screen");
        addView(fullScreenButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        videoControls = new VideoControls(fullScreenButton);
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    /** The platform video view always keeps the video's aspect ratio, so this changes nothing. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    /** Starts playback. */
    public void start() {
        videoView.start();
    }

    /** Pauses playback. */
    public void pause() {
        videoView.pause();
    }

    /** Whether the video is playing. */
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Releases the player. */
    public void release() {
        videoView.stopPlayback();
    }

    /** Goes back to the start, stopped. */
    public void stopPlayback() {
        videoView.seekTo(0);
        videoView.pause();
    }
}

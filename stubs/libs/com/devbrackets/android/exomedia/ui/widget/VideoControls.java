// Stand-in for ExoMedia's video controls, which no registry serves: only the "Full screen" button
// of the stand-in VideoView, whose clicks go to the screen change listener.
package com.devbrackets.android.exomedia.ui.widget;

import android.view.View;
import android.widget.Button;

import com.devbrackets.android.exomedia.listener.OnScreenChangeClickListener;

public class VideoControls {
    private OnScreenChangeClickListener screenChangeListener;

    VideoControls(Button fullScreenButton) {
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnScreenChangeClickListener current = screenChangeListener;
                if (current != null) {
                    current.onScreenChangeClick(v);
                }
            }
        });
    }

    public void setOnScreenChangeClickListener(OnScreenChangeClickListener listener) {
        screenChangeListener = listener;
    }
}

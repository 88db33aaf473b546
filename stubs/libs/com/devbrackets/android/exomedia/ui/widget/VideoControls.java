// Stand-in for ExoMedia's video controls, which no registry serves: only the "Full screen" button
// of the stand-in VideoView, whose clicks go to the screen change listener.
package com.devbrackets.android.exomedia.ui.widget;

import android.view.View;
import android.widget.Button;

import com.devbrackets.android.exomedia.a.e;

public class VideoControls {
    private e screenChangeListener;

    VideoControls(Button fullScreenButton) {
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e current = screenChangeListener;
                if (current != null) {
                    current.a(v);
                }
            }
        });
    }

    public void setOnScreenChangeClickListener(e listener) {
        screenChangeListener = listener;
    }
}

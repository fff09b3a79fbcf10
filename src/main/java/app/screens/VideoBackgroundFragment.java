/*
 * Auth method selection screen with a looping video background. onCreateView builds a VideoView
 * for a raw resource, adds it to the container before the base view is added, and keeps the
 * container. onStart starts playback and sets the looping listener, and onDestroyView removes the
 * video view.
 */
package app.screens;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.talvaren.R;

import loyalty.auth.AuthMethodSelectionFragment;

public class VideoBackgroundFragment extends AuthMethodSelectionFragment {
    public VideoView videoView;
    /**
     * The container the video was added to; null when none was given, which also skips playback in
     * onStart.
     */
    public ViewGroup container;

    @Override
    public void onStart() {
        super.onStart();
        if (container == null) {
            return;
        }
        // The listener is set after start; LoopingPreparedListener turns looping on once the
        // player is prepared.
        videoView.start();
        videoView.setOnPreparedListener(new LoopingPreparedListener());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        videoView = new VideoView(requireContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        videoView.setLayoutParams(lp);
        // The android.resource scheme points the VideoView at the raw resource by package name and
        // numeric id.
        videoView.setVideoURI(Uri.parse("android.resource://"
                + requireActivity().getPackageName()
                + "/"
                + R.raw.video_auth_selection_bg_1080x2160));
        // The video is added first, and the base view is attached to the container after
        // onCreateView returns, so the video stays underneath it as a background.
        if (container != null) {
            container.addView(videoView);
            this.container = container;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the video means a recreated view does not stack a second VideoView in the same
        // container.
        if (container != null) {
            container.removeView(videoView);
        }
    }
}

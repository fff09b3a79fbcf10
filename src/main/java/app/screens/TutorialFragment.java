/*
 * Page that shows one tutorial image. newInstance stores the drawable resource id in the
 * arguments, onAttach reads it into tutorialImageId, and onViewCreated loads it with Glide, scaled
 * by fitCenter, into the layout's image view. Attaching without arguments throws.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.talvaren.R;

public class TutorialFragment extends Fragment {
    private static final String ARG_TUTORIAL_IMAGE_ID = "ARG_TUTORIAL_IMAGE_ID";

    /**
     * Set in onAttach, which runs before onViewCreated reads it.
     */
    public int tutorialImageId;

    /**
     * Keeps the id in the arguments, which the framework restores when it recreates the fragment;
     * a plain field would not survive.
     */
    public static TutorialFragment newInstance(int res) {
        TutorialFragment f = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TUTORIAL_IMAGE_ID, res);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // vTutorialImg must exist in the layout inflated by onCreateView.
        ImageView imageView = view.findViewById(R.id.vTutorialImg);
        Glide.with(requireContext())
                .load(tutorialImageId)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("fragment should be instantiated with arguments that contains tutorial image position");
        }
        // getInt returns 0 when the key is absent, so a bundle without it yields resource id 0.
        tutorialImageId = args.getInt(ARG_TUTORIAL_IMAGE_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_screen, container, false);
    }
}

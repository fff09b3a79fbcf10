/*
 * Full-screen, three-page tutorial in a ViewPager2. The chevrons step the pager by one page, and a
 * page change callback shows or hides the left chevron, right chevron and finish button according
 * to the selected page. The finish button stores the "s.k.s.t.p.e" flag as false, which
 * SplashActivity reads to skip the tutorial next time, then opens HomeActivity and closes this
 * screen.
 */
package com.talvaren.presentation.activity;

import androidx.appcompat.app.AppCompatActivity;
import app.pager.FragmentListAdapter;


import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.talvaren.R;


import app.screens.TutorialFragment;

import java.util.ArrayList;

public class TutorialScreenActivity extends AppCompatActivity implements View.OnClickListener {

    public enum ChevronDirection {
        Left, Right
    }

    public ViewPager2 viewPager;
    public ImageView leftChevron;
    public ImageView rightChevron;
    public Button finishButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tutorial_screen);

        viewPager = findViewById(R.id.vTutorialViewPager);
        leftChevron = findViewById(R.id.vTutorialChevronLeft);
        rightChevron = findViewById(R.id.vTutorialChevronRight);
        finishButton = findViewById(R.id.vTutorialFinishButton);

        leftChevron.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        rightChevron.setOnClickListener(this);

        // The callback field is set by its initializer when the object is built, so it is already
        // non-null here even though it is declared further down.
        viewPager.registerOnPageChangeCallback(pageChangeListener);

        ArrayList<Fragment> fragments = new ArrayList<>();
        final TutorialFragment fragment1 = TutorialFragment.newInstance(R.drawable.img_tutorial_1_360x640);
        final TutorialFragment fragment2 = TutorialFragment.newInstance(R.drawable.img_tutorial_2_360x640);
        final TutorialFragment fragment3 = TutorialFragment.newInstance(R.drawable.img_tutorial_3_360x640);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        final FragmentListAdapter tutorialPagerAdapter = new FragmentListAdapter(this, fragments);
        // Keeps one page on each side built next to the visible one, so a one-page step does not
        // have to wait for creation.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(tutorialPagerAdapter);
        // With a fresh adapter the pager is already on page 0.
        viewPager.setCurrentItem(0, true);
    }

    public final void navigateTo(TutorialScreenActivity.ChevronDirection direction) {
        if (direction.equals(TutorialScreenActivity.ChevronDirection.Left)) {
            // ViewPager2 clamps targets to the adapter range, so a Left step from page 0 asks for
            // -1 and stays on page 0.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (direction.equals(TutorialScreenActivity.ChevronDirection.Right)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.vTutorialChevronLeft) {
            navigateTo(TutorialScreenActivity.ChevronDirection.Left);
        } else if (id == R.id.vTutorialChevronRight) {
            navigateTo(TutorialScreenActivity.ChevronDirection.Right);
        } else if (id == R.id.vTutorialFinishButton) {
            final SharedPreferences sharedPreferences = getSharedPreferences("com.obtevia.talvaren.cache", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // commit() writes synchronously, so the flag is stored before HomeActivity starts and
            // SplashActivity sees it on the next launch.
            editor.putBoolean("s.k.s.t.p.e", false);
            editor.commit();

            startActivity(new Intent(this, HomeActivity.class));
            // Finishing takes the tutorial out of the task, so Back from home does not return to
            // it.
            finish();
        }
    }

    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // The positions assume the three pages added in onCreate: 0 is the first page, 2 is
            // the last, and 1 falls to the else branch with both chevrons shown.
            if (position == 0) {
                leftChevron.setVisibility(View.GONE);
                rightChevron.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
            } else if (position == 2) {
                leftChevron.setVisibility(View.VISIBLE);
                rightChevron.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
            } else {
                leftChevron.setVisibility(View.VISIBLE);
                rightChevron.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering drops the pager's reference to this callback, which holds references to
        // this activity's views.
        viewPager.unregisterOnPageChangeCallback(pageChangeListener);
    }
}

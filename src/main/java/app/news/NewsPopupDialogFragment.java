/*
 * Shows news in a dialog that pages horizontally, with a tab strip linked to the pager. The
 * constructor reads the full-screen flag from remote config and creates the pager adapter for the
 * primary feed. onViewCreated applies window styling in full-screen mode and wires the close
 * button, adapter and tabs. Item clicks go to the host context when onAttach found it implements
 * AuthStateListener.
 */
package app.news;

import androidx.fragment.app.DialogFragment;
import app.component.RemoteConfig;
import com.google.android.material.tabs.TabLayoutMediator;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talvaren.R;

import app.auth.listener.AuthResultListener;
import app.auth.listener.AuthStateListener;
import news.NewsFeedType;
import news.NewsItem;
import news.NewsListConfig;

public class NewsPopupDialogFragment extends DialogFragment {

    /**
     * Read once at construction and final, so the layout choice and window styling stay fixed for
     * this instance.
     */
    public final boolean fullScreenEnabled;

    public ViewPager2 pager;

    public PopupNewsPagerAdapter pagerAdapter;

    public AuthStateListener listener;

    public NewsPopupDialogFragment() {
        fullScreenEnabled = RemoteConfig.getConfigOrDefault(":loyalty:message:newsPopupDialogFullScreen-enabled", Boolean.FALSE).booleanValue();
        // Horizontal list configuration for the primary source, passed to the pager adapter.
        pagerAdapter = new PopupNewsPagerAdapter(new NewsListConfig(NewsListConfig.Orientation.HORIZONTAL,
            NewsFeedType.PRIMARY_SOURCE, NewsListConfig.LayoutMode.LIST, -1, -1.0F, false, true));
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The full-screen flag picks between two dialog layouts.
        return inflater.inflate((fullScreenEnabled)
            ? R.layout.layout_message_fragment_popup_news_dialog_full_screen
            : R.layout.layout_message_fragment_popup_news_dialog_default, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Window changes apply only in full-screen mode and only when the dialog and its window
        // exist. The background comes from the theme attribute's resource id, and the window fills
        // the screen.
        if (fullScreenEnabled && getDialog() != null && getDialog().getWindow() != null) {
            final TypedValue result = new TypedValue();
            final Context context = requireContext();
            context.getTheme().resolveAttribute(R.attr.messagePopupNewsDialogBackgroundColor, result, true);
            getDialog().getWindow().setBackgroundDrawableResource(result.resourceId);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((ImageView) view.findViewById(R.id.vClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                dismiss();
            }
        });
        final TextView title = view.findViewById(R.id.vPopupNewsTitle);
        pager = view.findViewById(R.id.vPopupNewsPager);
        pager.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.itemClickListener = new AuthResultListener() {
            @Override
            public final void handleAuthResult(final NewsItem clickedOn) {
                // listener stays null when the host context does not implement AuthStateListener,
                // and clicks are then ignored.
                if (listener != null) {
                    listener.onAuthStateChanged(clickedOn);
                }
            }
        };
        final TabLayout tabLayout = view.findViewById(R.id.vPopupNewsTabLayout);
        TabLayoutMediator tabLayoutMediator =
            new TabLayoutMediator(tabLayout, pager, new PopupTabConfigurator());
        tabLayoutMediator.attach();
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // Only a host that implements the interface receives clicked items.
        if (context instanceof AuthStateListener) {
            listener = (AuthStateListener) context;
        }
    }
}

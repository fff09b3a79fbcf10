/*
 * Shows one reward's details and lets the user redeem it. The arguments give either the reward
 * itself or its id. onAttach builds the content presenter and the redeem loader, onCreate checks
 * the arguments, and each onStart calls loadContent, which shows a reward already held or asks the
 * presenter to fetch it by id. The presenters report back through showLoading, showContent and
 * showError, and for redemption through showRedeemProgress, showRedeemSuccess and showRedeemError.
 * The redeem button opens a confirm dialog that leads through RedeemConfirmListener to the redeem
 * loader, and the success dialog reports to the host's CatalogueCallback.
 */
package app.rewards.catalogue;

import app.component.RemoteConfig;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import util.CommonUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import base.BaseFragment;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;


import views.DetailView;
import views.FeedView;

import network.ApiException;

import listener.CatalogueCallback;

import app.news.presenter.ContentLoader;
import app.news.presenter.ContentPresenter;

import loyalty.reward.Reward;
import loyalty.reward.RewardRepositoryProvider;

import util.DateFormatter;

public class RewardCatalogueContentFragment extends BaseFragment implements FeedView, DetailView {
    public static final int UNSET_CODE = 0;
    public AlertView alertView;
    public ContentLoadingProgressBar loadingIcon;
    public ScrollView contentView;
    public ImageView catalogueImage;
    public TextView catalogueTitle;
    public TextView catalogueDescription;
    public View validityDivider;
    public LinearLayout validityContainer;
    public TextView validityText;
    public View termsDivider;
    public LinearLayout termsContainer;
    public TextView termsText;
    public Button redeemButton;
    /**
     * Created on the first redeem and reused afterwards; dismissed when a redeem result arrives.
     */
    public ProgressDialog progressDialog;
    public String catalogueId;
    /**
     * Set from the arguments, or after the first fetch by id; while it is null the redeem confirm
     * does nothing and loadContent fetches again.
     */
    public Reward catalogue = null;
    public ContentPresenter cataloguePresenter;
    public ContentLoader redeemPresenter;
    /**
     * The host activity when it implements CatalogueCallback, else null; cleared in onDetach.
     */
    public CatalogueCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_reward_fragment_catalogue_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        alertView = view.findViewById(R.id.vAlertView);
        loadingIcon = view.findViewById(R.id.vLoadingIcon);
        contentView = view.findViewById(R.id.vContentView);
        catalogueImage = view.findViewById(R.id.vCatalogueImage);
        catalogueTitle = view.findViewById(R.id.vCatalogueTitle);
        catalogueDescription = view.findViewById(R.id.vCatalogueDescription);
        validityDivider = view.findViewById(R.id.vCatalogueValidityDivider);
        validityContainer = view.findViewById(R.id.vCatalogueValidityContainer);
        validityText = view.findViewById(R.id.vCatalogueValidity);
        termsDivider = view.findViewById(R.id.vCatalogueTermsDivider);
        termsContainer = view.findViewById(R.id.vCatalogueTermsContainer);
        termsText = view.findViewById(R.id.vCatalogueTerms);
        redeemButton = view.findViewById(R.id.vCatalogueRedemption);
        // Redemption starts only after the user confirms; cancel, back or an outside tap just
        // closes the dialog.
        redeemButton.setOnClickListener(v -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setMessage(R.string.loyalty_reward_catalogue_redemptionConfirmation);
            builder.setPositiveButton(R.string.loyalty_reward_catalogue_redemptionAction, new RedeemConfirmListener(this));
            builder.setNegativeButton(R.string.general_cancel, null);
            builder.setCancelable(true);
            builder.show();
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both presenters built in onAttach are disposed here, and the callback is dropped so a
        // later dismissal of the success dialog reaches no activity.
        if (redeemPresenter != null) {
            redeemPresenter.dispose();
        }
        callback = null;
        if (cataloguePresenter != null) {
            cataloguePresenter.dispose();
        }
    }

    @Override
    public void showLoading() {
        // Hides the content and the redeem button so only the spinner shows while loading.
        contentView.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);
        alertView.hide();
        loadingIcon.show();
    }

    @Override
    public void showRedeemProgress() {
        // Built only once and not cancelable, so the user cannot dismiss it while a redemption
        // runs; each later redeem shows it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(requireContext());
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(
                    getString(R.string.loyalty_reward_catalogue_redemptionInProgress));
        }
        progressDialog.show();
    }

    @Override
    public void showError(Throwable throwable) {
        contentView.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);
        loadingIcon.hide();
        // An ApiException, which loadContent also raises when no user is signed in, offers sign-in
        // or going back; any other error offers a retry that runs loadContent again.
        if (throwable instanceof ApiException) {
            alertView.showWithActions(throwable.getMessage(),
                    getString(R.string.general_signIn),
                    view -> RemoteConfig.navigator.openAuthGateway(requireContext()),
                    getString(R.string.general_back),
                    view -> requireActivity().onBackPressed());
        } else {
            alertView.showWithAction(throwable.getMessage(),
                    getString(R.string.general_retry),
                    view -> loadContent());
        }
    }

    @Override
    public void onRetry() {
        loadContent();
    }

    @Override
    public void showContent(Reward catalogue) {
        // Only a fragment opened by id keeps the loaded catalogue
        if (catalogueId != null) {
            // When the fragment was opened with a reward object, the field already holds it and is
            // left as is.
            this.catalogue = catalogue;
        }
        loadingIcon.hide();
        alertView.hide();
        contentView.setVisibility(View.VISIBLE);
        // The redeem button is shown here but hidden again further down when no reward was passed.
        redeemButton.setVisibility(View.VISIBLE);
        // The code field holds the photo address; a blank value falls back to the default
        // drawable, and with no default the image view is hidden.
        if (catalogue != null && catalogue.code != null && !catalogue.code.trim().isEmpty()) {
            com.bumptech.glide.Glide.with(requireActivity())
                    .load(catalogue.code)
                    .centerCrop()
                    .placeholder(RemoteConfig.getConfigOrDefault(":loyalty:reward:catalogueThumbnailPlaceholder-drawable", null))
                    .into(catalogueImage);
            catalogueImage.setVisibility(View.VISIBLE);
        } else {
            Drawable placeholder = RemoteConfig.getConfigOrDefault(":loyalty:reward:catalogueThumbnailDefault-drawable", null);
            if (placeholder != null) {
                catalogueImage.setImageDrawable(placeholder);
            } else {
                catalogueImage.setImageResource(0);
                catalogueImage.setVisibility(View.GONE);
            }
        }
        if (catalogue != null && catalogue.name != null && !catalogue.name.trim().isEmpty()) {
            catalogueTitle.setText(catalogue.name);
            catalogueTitle.setVisibility(View.VISIBLE);
        } else {
            catalogueTitle.setText(null);
            catalogueTitle.setVisibility(View.GONE);
        }
        if (catalogue != null && catalogue.description != null && !catalogue.description.trim().isEmpty()) {
            // Both the two-character sequence backslash-n and real newlines become <br/>, so
            // "a\\nb" becomes "a<br/>b"; the text is then wrapped in a justified paragraph and
            // parsed in legacy HTML mode.
            String html = "<p style= \"text-align: justify;\">" +
                    catalogue.description.replace("\\n", "<br/>").replace("\n", "<br/>") +
                    "</p>";
            catalogueDescription.setText(HtmlCompat.fromHtml(html, 0));
            catalogueDescription.setVisibility(View.VISIBLE);
        } else {
            catalogueDescription.setText(null);
            catalogueDescription.setVisibility(View.GONE);
        }
        // Picks one of three strings by which dates exist: both give a start-to-end range, and one
        // alone gives a start-only or end-only phrase.
        if (catalogue != null && (catalogue.startDate != null || catalogue.endDate != null)) {
            if (catalogue.startDate != null && catalogue.endDate != null) {
                validityText.setText(getString(R.string.loyalty_reward_catalogue_validityStartEnd,
                        DateFormatter.format(catalogue.startDate),
                        DateFormatter.format(catalogue.endDate)));
            } else if (catalogue.startDate != null) {
                validityText.setText(getString(R.string.loyalty_reward_catalogue_validityStart,
                        DateFormatter.format(catalogue.startDate)));
            } else if (catalogue.endDate != null) {
                validityText.setText(getString(R.string.loyalty_reward_catalogue_validityEnd,
                        DateFormatter.format(catalogue.endDate)));
            } else {
                // The outer check ensures at least one date is set, so this branch is not reached.
                throw new IllegalStateException();
            }
            validityContainer.setVisibility(View.VISIBLE);
        } else {
            validityText.setText(null);
            validityContainer.setVisibility(View.GONE);
        }
        // The divider follows the visibility just given to the container, so it never shows
        // without validity text.
        if (validityContainer.getVisibility() == View.VISIBLE) {
            validityDivider.setVisibility(View.VISIBLE);
        } else {
            validityDivider.setVisibility(View.GONE);
        }
        // The category field holds the terms, wrapped in HTML like the description.
        if (catalogue != null && catalogue.category != null && !catalogue.category.trim().isEmpty()) {
            String html = "<p style= \"text-align: justify;\">" +
                    catalogue.category.replace("\\n", "<br/>").replace("\n", "<br/>") +
                    "</p>";
            termsText.setText(HtmlCompat.fromHtml(html, 0));
            termsContainer.setVisibility(View.VISIBLE);
        } else {
            termsText.setText(null);
            termsContainer.setVisibility(View.GONE);
        }
        if (termsContainer.getVisibility() == View.VISIBLE) {
            termsDivider.setVisibility(View.VISIBLE);
        } else {
            termsDivider.setVisibility(View.GONE);
        }
        // With no reward the button stays hidden. Otherwise its label shows the required points
        // only when the remote flag is on and points are above zero, for example 500 formatted by
        // CommonUtils; else the current label is kept.
        if (catalogue == null) {
            redeemButton.setVisibility(View.GONE);
        } else {
            redeemButton.setVisibility(View.VISIBLE);
            if (RemoteConfig.getConfigOrDefault(":loyalty:reward:voucherShowRequiredPointsInRedeemButton-enabled", Boolean.FALSE)) {
                if (catalogue.points > 0) {
                    redeemButton.setText(getString(R.string.loyalty_reward_catalogue_redeemHintWithPoint,
                            CommonUtils.formatNumber(catalogue.points)));
                }
            }
        }
    }

    @Override
    public void showRedeemSuccess() {
        // The progress dialog exists only if showRedeemProgress ran first, hence the null check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setTitle(R.string.loyalty_reward_catalogue_redemptionSuccess_title);
        builder.setMessage(R.string.loyalty_reward_catalogue_redemptionSuccess_description);
        // The host hears of the success only when this dialog closes, whether by button, back or
        // an outside tap; the callback may be null after detach.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null)
                    callback.onRedemptionSuccess();
            }
        });
        builder.setPositiveButton(R.string.general_dismiss, null);
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void showRedeemError(Throwable throwable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setTitle(R.string.loyalty_reward_catalogue_redemptionFailed_title);
        builder.setMessage(throwable.getMessage());
        builder.setNegativeButton(R.string.general_dismiss, null);
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is told of a redemption success only if it implements
        // CatalogueCallback.
        if (context instanceof CatalogueCallback) {
            callback = (CatalogueCallback) context;
        }
        // The presenters are made here, before onCreate and onStart, so loadContent in onStart can
        // use them.
        cataloguePresenter = new ContentPresenter(this, RewardRepositoryProvider.getInstance());
        redeemPresenter = new ContentLoader(RewardRepositoryProvider.getInstance(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding either a serialized reward under "__ctg" or a non-empty id
        // under "__ctg_id"; without either it fails at once.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null catalogue or catalogueId");
        }
        catalogue = (Reward) getArguments().getSerializable("__ctg");
        catalogueId = getArguments().getString("__ctg_id");
        if (catalogue == null && (catalogueId == null || catalogueId.isEmpty())) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null catalogue or catalogueId");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment shows the content again or fetches it
        // again.
        loadContent();
    }

    public final void loadContent() {
        // A signed-out user gets the ApiException path of showError, which offers sign-in. A held
        // reward is shown directly; otherwise, given a non-empty id and a presenter, the reward is
        // fetched by id.
        if (isLoggedIn()) {
            if (catalogue != null) {
                showContent(catalogue);
            } else {
                if (catalogueId != null && !catalogueId.isEmpty()
                        && cataloguePresenter != null) {
                    cataloguePresenter.loadMessage(getSession().getToken(), catalogueId);
                }
            }
        } else {
            showError(new ApiException());
        }
    }
}

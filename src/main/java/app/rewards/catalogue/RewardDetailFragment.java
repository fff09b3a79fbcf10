/*
 * Shows one reward's details from a reward and a barcode format that arrive as serializable
 * arguments and are checked in onCreate. onViewCreated stores view references in public fields,
 * and onStart fills them section by section: image, title, HTML description, status, expiry, HTML
 * terms and barcode each show their value or collapse when the reward or that value is missing.
 * Each divider is set from the visibility of the sections it sits between, so those steps must
 * come after them. Barcode drawing is left to a layout listener that gets this fragment and the
 * reward.
 */
package app.rewards.catalogue;

import app.component.RemoteConfig;
import base.BaseFragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Date;

import com.google.zxing.BarcodeFormat;

import loyalty.reward.Reward2;
import util.DateFormatter;

public class RewardDetailFragment extends BaseFragment {
    
    public ImageView rewardImage;
    public TextView titleView;
    public TextView descriptionView;
    
    public View statusValidityDivider;
    
    public LinearLayout statusContainer;
    public TextView statusView;
    
    public LinearLayout validityContainer;
    public TextView validityView;
    
    public View termsDivider;
    
    public LinearLayout termsContainer;
    public TextView termsView;
    
    public LinearLayout barcodeContainer;
    
    public ImageView barcode128View;
    public ImageView barcodeQrView;
    public TextView barcodeTextView;
    
    /**
     * Read in onCreate and may stay null, since only the barcode format is checked there; onStart
     * then collapses each section that reads from it, except the image, which may still show a
     * configured default drawable.
     */
    public Reward2 reward = null;
    /**
     * Never null once onCreate returns, and always either QR_CODE or CODE_128.
     */
    public BarcodeFormat barcodeFormat = null;
    
    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments fails here, before either value is read.
        if(getArguments() == null)
            throw new IllegalArgumentException("Expected valid Reward object and Barcode Type");
        // A plain cast of whatever is stored under this key; no null check follows, so a missing
        // reward reaches onStart as null.
        reward = (Reward2) getArguments().getSerializable("__rwd");
        barcodeFormat = (BarcodeFormat) getArguments().getSerializable("__brc_fmt");
        if(barcodeFormat == null)
            throw new IllegalArgumentException("Expected valid Reward object " +
                    "and nonnull Barcode Type");
        // Only these two formats are accepted. The barcode branch in onStart handles exactly these two
        // and has no other fallback.
        if(!barcodeFormat.equals(BarcodeFormat.QR_CODE) &&
                !barcodeFormat.equals(BarcodeFormat.CODE_128))
            throw new IllegalArgumentException("Barcode Format only accept QR_CODE " +
                    "and CODE_128");
    }
    
    @Nullable @Override public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.loyalty_reward_fragment_reward_content,
                container, false);
    }
    
    /**
     * Assigned in onViewCreated; onStart uses them to hide the loading and alert states and show
     * the scroll content.
     */
    public AlertView alertView;
    public ContentLoadingProgressBar loadingBar;
    public ScrollView contentScroll;
    
    @Override public void onViewCreated(@NonNull final View view,
            @Nullable final Bundle savedInstanceState) {
        // Only stores view references; nothing is shown until onStart fills them, so onStart
        // depends on this having run first.
        alertView = view.findViewById(R.id.vAlertView);
        loadingBar = view.findViewById(R.id.vLoadingIcon);
        contentScroll = view.findViewById(R.id.vContentView);
        
        rewardImage = view.findViewById(R.id.vRewardImage);
        titleView = view.findViewById(R.id.vRewardTitle);
        descriptionView = view.findViewById(R.id.vRewardDescription);
        
        LinearLayout statusValidityContainer = view.findViewById(
                R.id.vRewardStatusAndExpiryContainer);
        statusValidityDivider = view.findViewById(R.id.vRewardStatusValidityDivider);
        statusContainer = view.findViewById(R.id.vRewardStatusContainer);
        statusView = view.findViewById(R.id.vRewardStatus);
        validityContainer = view.findViewById(R.id.vRewardValidityContainer);
        validityView = view.findViewById(R.id.vRewardValidity);

        termsDivider = view.findViewById(R.id.vRewardTermsDivider);
        termsContainer = view.findViewById(R.id.vRewardTermsContainer);
        termsView = view.findViewById(R.id.vRewardTerms);
        
        barcodeContainer = view.findViewById(R.id.vRewardBarcodeContainer);
        barcode128View = view.findViewById(R.id.vRewardBarcode128);
        barcodeQrView = view.findViewById(R.id.vRewardBarcodeQR);
        barcodeTextView = view.findViewById(R.id.vRewardBarcodeText);
    }
    
    @Override public void onStart() {
        super.onStart();
        // A local copy so every section in this pass reads the same reward, even if the field is
        // reassigned.
        final Reward2 r = reward;
        
        // Runs on every start, so the content view is always the visible state once onStart
        // returns.
        loadingBar.hide();
        alertView.hide();
        contentScroll.setVisibility(View.VISIBLE);
        
        //region Load Reward Image
        String rewardImageUrl;
        // The assignment inside the condition only runs when r is non-null, and a blank or
        // whitespace-only URL takes the fallback branch just like a null one.
        if(r != null && (rewardImageUrl = r.imageUrl) != null && !rewardImageUrl.trim().isEmpty()) {
            // Null is the default when remote config has no placeholder, and Glide accepts a null
            // placeholder.
            final Drawable rewardThumbnailPlaceholderDrawable = RemoteConfig.getConfigOrDefault(
                    ":loyalty:reward:rewardThumbnailPlaceholder-drawable", null);
            
            com.bumptech.glide.Glide.with(requireActivity())
                    .load(rewardImageUrl)
                    .centerCrop()
                    .placeholder(rewardThumbnailPlaceholderDrawable)
                    .into(rewardImage);
            
            rewardImage.setVisibility(View.VISIBLE);
        }
        else {
            final Drawable rewardThumbnailDefaultDrawable = RemoteConfig.getConfigOrDefault(
                    ":loyalty:reward:rewardThumbnailDefault-drawable", null);
            
            // With no configured default, the image is cleared and collapsed rather than left
            // showing an earlier bitmap.
            if(rewardThumbnailDefaultDrawable != null)
                rewardImage.setImageDrawable(rewardThumbnailDefaultDrawable);
            else {
                rewardImage.setImageBitmap(null);
                rewardImage.setVisibility(View.GONE);
            }
        }
        //endregion
        
        //region Load Title
        String rewardTitle;
        if(r != null && (rewardTitle = r.title) != null && !rewardTitle.trim().isEmpty()) {
            titleView.setText(r.title);
            titleView.setVisibility(View.VISIBLE);
        }
        else {
            titleView.setText(null);
            titleView.setVisibility(View.GONE);
        }
        //endregion
        
        //region Load Description
        String rewardDescription;
        if(r != null && (rewardDescription = r.description) != null &&
                !rewardDescription.trim().isEmpty()) {
            // Wraps the text in one justified paragraph and turns both the two-character sequence
            // backslash plus n and real newline characters into br tags, so a description with one
            // newline between Free and fries becomes a paragraph holding Free, a break, then
            // fries.
            final String convertedDescription = "<p style= \"text-align: justify;\">"
                    + r.description.replace("\\n", "<br/>").replace("\n", "<br/>")
                    + "</p>";
            
            // Flag 0 is HtmlCompat's legacy mode, which puts two line breaks between block
            // elements.
            final Spanned cd = androidx.core.text.HtmlCompat.fromHtml(convertedDescription, 0);
            descriptionView.setText(cd);
            descriptionView.setVisibility(View.VISIBLE);
        }
        else {
            descriptionView.setText(null);
            descriptionView.setVisibility(View.GONE);
        }
        //endregion
        
        //region Load Status
        if(r == null) {
            statusView.setText(null);
            statusContainer.setVisibility(View.GONE);
        }
        else {
            // Any status other than the four named ones, including null, leaves the text empty
            // while the container still shows.
            final Reward2.RewardStatus needAlertStatus = r.status;
            if(needAlertStatus == Reward2.RewardStatus.ACTIVE)
                statusView.setText(getString(R.string.loyalty_reward_status_active));
            else if(needAlertStatus == Reward2.RewardStatus.REDEEMED)
                statusView.setText(getString(R.string.loyalty_reward_status_redeemed));
            else if(needAlertStatus == Reward2.RewardStatus.EXPIRED)
                statusView.setText(getString(R.string.loyalty_reward_status_expired));
            else if(needAlertStatus == Reward2.RewardStatus.VOIDED)
                statusView.setText(getString(R.string.loyalty_reward_status_voided));
            else statusView.setText(null);
            
            statusContainer.setVisibility(View.VISIBLE);
        }
        //endregion
        
        //region Load Expiry
        Date expiryDate;
        // Only a non-null expiry date is formatted by DateFormatter; otherwise the row text is
        // cleared and the row collapses.
        if(r != null && (expiryDate = r.expiryDate) != null) {
            validityView.setText(DateFormatter.format(expiryDate));
            validityContainer.setVisibility(View.VISIBLE);
        }
        else {
            validityView.setText(null);
            validityContainer.setVisibility(View.GONE);
        }
        //endregion
        
        //region Status/Validity Divider
        {
            // Must run after the status and expiry steps because it reads the visibility they just
            // set; with a non-null reward the status row is always visible, so the divider shows
            // then too.
            if(statusContainer.getVisibility() == View.VISIBLE
                    || validityContainer.getVisibility() == View.VISIBLE)
                statusValidityDivider.setVisibility(View.VISIBLE);
            else statusValidityDivider.setVisibility(View.GONE);
        }
        //endregion
        
        //region Load Terms
        String rewardTerms;
        // Same conversion as the description, with the same blank and null handling.
        if(r != null && (rewardTerms = r.terms) != null && !rewardTerms.trim().isEmpty()) {
            final String convertedTerms = "<p style= \"text-align: justify;\">"
                    + r.terms.replace("\\n", "<br/>").replace("\n", "<br/>")
                    + "</p>";
            
            // Flag 1 separates paragraphs with a single line break, unlike the mode 0 used for the
            // description.
            final Spanned cs = androidx.core.text.HtmlCompat.fromHtml(convertedTerms, 1);
            
            termsView.setText(cs);
            
            termsContainer.setVisibility(View.VISIBLE);
        }
        else {
            termsView.setText(null);
            termsContainer.setVisibility(View.GONE);
        }
        //endregion
        
        //region Terms Divider
        {
            // Reads the visibility set just above, so it must stay after the terms step.
            if(termsContainer.getVisibility() == View.VISIBLE) {
                termsDivider.setVisibility(View.VISIBLE);
            }
            else termsDivider.setVisibility(View.GONE);
        }
        //endregion
        
        //region Load Barcode Image with QR/CODE128 & content
        final String barcodeSerial;
        // A null reward, or a null or blank code, collapses the container and clears both barcode
        // images and the text; setImageResource(0) removes any drawable an earlier pass set.
        if(r == null || (barcodeSerial = r.code) == null || barcodeSerial.trim().isEmpty()) {
            barcodeContainer.setVisibility(View.GONE);
            barcode128View.setImageResource(0);
            barcodeQrView.setImageResource(0);
            barcodeTextView.setText(null);
        }
        else {
            // Only one of the two barcode views is made visible, and the listener is attached to
            // that same view; onCreate guarantees one of these two branches matches.
            if(barcodeFormat.equals(BarcodeFormat.CODE_128)) {
                barcode128View.setVisibility(View.VISIBLE);
                barcodeQrView.setVisibility(View.GONE);
                
                //continues once the view has been laid out
                barcode128View.getViewTreeObserver().addOnGlobalLayoutListener(new
                        BarcodeViewLayoutListener(this, r));
            }
            else if(barcodeFormat.equals(BarcodeFormat.QR_CODE)) {
                barcode128View.setVisibility(View.GONE);
                barcodeQrView.setVisibility(View.VISIBLE);
                
                //continues once the view has been laid out
                barcodeQrView.getViewTreeObserver().addOnGlobalLayoutListener(new
                        BarcodeContentLayoutListener(this,r));
            }
        }
        //endregion
    }
}

/*
 * Draws a reward's trimmed code into the fragment's barcode128View once layout has given that view
 * its measured size, using the fragment's barcodeFormat, and puts the code text below it. On a
 * WriterException the image is cleared and the text carries an error note. The container is made
 * visible either way.
 */
package app.rewards.catalogue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.zxing.WriterException;
import loyalty.reward.Reward2;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public final class BarcodeViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RewardDetailFragment owner;
    public final Reward2 barcode;

    public BarcodeViewLayoutListener(RewardDetailFragment owner, Reward2 barcode) {
        this.owner = owner;
        this.barcode = barcode;
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first call so later layout passes do not encode the barcode again.
        owner.barcode128View.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String content = barcode.code.trim();
        try {
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(content,
                    owner.barcodeFormat,
                    owner.barcode128View.getWidth(),
                    owner.barcode128View.getHeight());
            owner.barcode128View.setImageBitmap(bitmap);
            owner.barcodeTextView.setText(content);
        } catch (WriterException e) {
            // Resource id 0 clears any earlier image so no old barcode stays beside the error
            // text.
            owner.barcode128View.setImageResource(0);
            owner.barcodeTextView.setText(String.format("%s\n\n(An error occurred while generating barcode)", content));
        }
        owner.barcodeContainer.setVisibility(View.VISIBLE);
    }
}

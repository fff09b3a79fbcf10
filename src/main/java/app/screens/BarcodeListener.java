/*
 * Draws the membership number as a Code 128 barcode in the scan dialog once its image view has a
 * measured size. It also shows the number under the barcode. If encoding fails, it reports the
 * error through HomeFragment.showBarcodeError.
 */
package app.screens;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import errors.AppException;

public final class BarcodeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HomeFragment home;
    public final String membershipNumber;

    public BarcodeListener(HomeFragment home, String membershipNumber) {
        this.home = home;
        this.membershipNumber = membershipNumber;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregister first so the bitmap is encoded only once, not on every later layout pass.
        home.barcode128View.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        try {
            // Width and height are zero until the dialog view is laid out, which is why this runs
            // from a layout callback and not when the summary arrives.
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(this.membershipNumber, BarcodeFormat.CODE_128, home.barcode128View.getWidth(), home.barcode128View.getHeight());
            home.barcode128View.setImageBitmap(bitmap);
            home.cardNumberView.setText(this.membershipNumber);

        } catch (WriterException e) {
            // Resource 0 clears any earlier bitmap; passing true keeps the container visible but
            // hides both code images behind the alert.
            home.barcode128View.setImageResource(0);
            home.showBarcodeError(true, new AppException("Error occur when generating your barcode.", null));
        }
    }
}

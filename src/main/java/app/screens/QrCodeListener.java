/*
 * Draws the membership number as a QR code in the scan dialog once the image view has its laid-out
 * size. It follows the same one-shot, self-removing pattern as BarcodeListener.
 */
package app.screens;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import errors.AppException;

public final class QrCodeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HomeFragment home;
    public final String code;

    public QrCodeListener(HomeFragment home, String code) {
        this.home = home;
        this.code = code;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing the listener first means the QR bitmap is encoded once, at the view's measured
        // size.
        home.qrCodeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        try {
            Bitmap bitmap = new BarcodeEncoder().encodeBitmap(this.code, BarcodeFormat.QR_CODE, home.qrCodeView.getWidth(), home.qrCodeView.getHeight());
            home.qrCodeView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // A QR failure clears this image and goes through the same error path as the barcode,
            // which hides both code images behind the alert.
            home.qrCodeView.setImageResource(0);
            home.showBarcodeError(true, new AppException("Error occur when generating your barcode.", null));
        }
    }
}

// Stand-in for com.journeyapps.barcodescanner.Size of zxing-android-embedded (not served).
// Its only user, geometry/BoundsCalculator (that library's PreviewScalingStrategy), names the type
// in two abstract signatures and reads no member, so the stand-in has none.
package com.journeyapps.barcodescanner;

public class Size {
}

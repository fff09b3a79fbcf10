package polynomial;

import galois.Gf929;

import java.util.Arrays;

/**
 * Polynomial over GF(929) (ZXing's pdf417 ModulusPoly, which ZXing keeps package-private).
 * Coefficients are stored highest degree first, with leading zeros stripped.
 */
public final class ModularPolynomial {
  public final Gf929 field;
  public final int[] coefficients;

  public ModularPolynomial(Gf929 field, int[] coefficients) {
    // An empty array is rejected; the zero polynomial is {0}.
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = field;
    int firstNonZero = 0;
    // Stops at the last element, so an all-zero array keeps a single 0. For example, {0,0,3,1}
    // becomes {3,1} and {0,0} becomes {0}.
    while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
      firstNonZero++;
    }
    // With no leading zero the caller's array itself is kept, so later changes to it show here.
    this.coefficients = firstNonZero == 0
        ? coefficients
        : Arrays.copyOfRange(coefficients, firstNonZero, coefficients.length);
  }
}

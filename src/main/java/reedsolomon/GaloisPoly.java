/*
 * Holds a polynomial over a GaloisField with coefficients ordered from highest degree to the
 * constant term. The constructor normalizes it so the leading coefficient is nonzero, and the zero
 * polynomial is the single element {0}. Addition is coefficient-wise XOR. Products use the field's
 * table-based multiply. Results are new instances, except that trivial cases return this, the
 * argument or the field's shared zero polynomial. Because of the normalization, isZero checks only
 * the first coefficient, and the degree is the array length minus one.
 */
package reedsolomon;

import java.util.Objects;

public final class GaloisPoly {
  public final int[] coefficients;
  public final GaloisField field;

  public GaloisPoly(GaloisField gf, int[] values) {
    if (values.length != 0) {
      this.field = gf;
      int length = values.length;
      // A single element, or an array whose leading term is nonzero, is already normalized and is
      // kept as passed, without a copy.
      if (length <= 1 || values[0] != 0) {
        this.coefficients = values;
        return;
      }
      // Strip leading zero coefficients
      int firstNonZero = 1;
      while (firstNonZero < length && values[firstNonZero] == 0) {
        firstNonZero++;
      }
      // All zeros collapse to {0}; otherwise leading zeros are cut, so {0, 0, 3, 1} becomes {3,
      // 1}.
      if (firstNonZero == length) {
        this.coefficients = new int[]{0};
        return;
      }
      this.coefficients = new int[(length - firstNonZero)];
      int[] trimmed = this.coefficients;
      System.arraycopy(values, firstNonZero, trimmed, 0, trimmed.length);
      return;
    }
    // An empty array has no degree and is rejected.
    throw new IllegalArgumentException();
  }

  /**
   * In characteristic-two fields adding and subtracting are both XOR, so one method serves both.
   */
  public final GaloisPoly addOrSubtract(GaloisPoly poly) {
    int[] smaller;
    int[] larger;
    if (!field.equals(poly.field)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    } else if (isZero()) {
      return poly;
    } else {
      if (poly.isZero()) {
        return this;
      }
      int[] own = coefficients;
      int[] other = poly.coefficients;
      if (own.length > other.length) {
        larger = own;
        smaller = other;
      } else {
        larger = other;
        smaller = own;
      }
      int[] sum = new int[larger.length];
      int lengthDiff = larger.length - smaller.length;
      // Higher-degree terms with no counterpart are copied unchanged and the rest are aligned at
      // the constant end, e.g. {1, 2, 3} plus {4, 5} gives {1, 2^4, 3^5} = {1, 6, 6}.
      System.arraycopy(larger, 0, sum, 0, lengthDiff);
      for (int i = lengthDiff; i < larger.length; i++) {
        sum[i] = smaller[i - lengthDiff] ^ larger[i];
      }
      // The constructor trims again in case equal leading terms cancelled to zero.
      return new GaloisPoly(field, sum);
    }
  }

  public final int evaluateAt(int point) {
    // At 0 only the constant term remains.
    if (point == 0) {
      return getCoefficient(0);
    }
    if (point == 1) {
      // At 1 the value is the XOR of all coefficients
      int[] values = coefficients;
      int result = 0;
      for (int coefficient : values) {
        result ^= coefficient;
      }
      return result;
    }
    // Horner's rule: start from the leading coefficient, then repeatedly multiply by the point and
    // XOR in the next coefficient.
    int[] values = coefficients;
    int result = values[0];
    int length = values.length;
    for (int i = 1; i < length; i++) {
      result = field.multiply(point, result) ^ coefficients[i];
    }
    return result;
  }

  public final GaloisPoly multiplyByScalar(int scalar) {
    if (scalar == 0) {
      return field.zeroPoly;
    }
    if (scalar == 1) {
      return this;
    }
    int length = coefficients.length;
    int[] product = new int[length];
    for (int i = 0; i < length; i++) {
      product[i] = field.multiply(coefficients[i], scalar);
    }
    return new GaloisPoly(field, product);
  }

  public final GaloisPoly multiply(GaloisPoly poly) {
    if (!field.equals(poly.field)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    } else if (isZero() || poly.isZero()) {
      return field.zeroPoly;
    } else {
      int[] own = coefficients;
      int length = own.length;
      int[] other = poly.coefficients;
      int otherLength = other.length;
      // Degrees add, so the product needs length + otherLength - 1 slots; each pairwise product is
      // XORed into the slot for its degree sum.
      int[] product = new int[((length + otherLength) - 1)];
      for (int i = 0; i < length; i++) {
        int coefficient = own[i];
        for (int j = 0; j < otherLength; j++) {
          product[i + j] = product[i + j] ^ field.multiply(coefficient, other[j]);
        }
      }
      return new GaloisPoly(field, product);
    }
  }

  public final GaloisPoly multiplyByMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    } else if (coefficient == 0) {
      return field.zeroPoly;
    } else {
      int length = coefficients.length;
      // Multiplying by x^degree adds degree zero coefficients at the low end, which the new array
      // already holds, e.g. {1, 2} times c*x^2 gives {c, 2c, 0, 0} in field terms.
      int[] product = new int[(degree + length)];
      for (int i = 0; i < length; i++) {
        product[i] = field.multiply(coefficients[i], coefficient);
      }
      return new GaloisPoly(field, product);
    }
  }

  @Override
  public final String toString() {
    // Writes terms from highest to lowest degree and shows each nonzero coefficient as a power of
    // the generator a through logTable; a coefficient of 1 is implicit except on the constant
    // term, so a coefficient with log 3 on degree 2 prints as a^3x^2.
    StringBuilder sb = new StringBuilder((coefficients.length - 1) * 8);
    int length = coefficients.length;
    while (true) {
      length--;
      if (length < 0) {
        return sb.toString();
      }
      int coefficient = getCoefficient(length);
      if (coefficient != 0) {
        if (coefficient < 0) {
          sb.append(" - ");
          coefficient = -coefficient;
        } else if (sb.length() > 0) {
          sb.append(" + ");
        }
        if (length == 0 || coefficient != 1) {
          GaloisField gf = field;
          Objects.requireNonNull(gf);
          if (coefficient != 0) {
            int exponent = gf.logTable[coefficient];
            if (exponent == 0) {
              sb.append('1');
            } else if (exponent == 1) {
              sb.append('a');
            } else {
              sb.append("a^");
              sb.append(exponent);
            }
          } else {
            throw new IllegalArgumentException();
          }
        }
        if (length != 0) {
          if (length == 1) {
            sb.append('x');
          } else {
            sb.append("x^");
            sb.append(length);
          }
        }
      }
    }
  }

  public final int getCoefficient(int degree) {
    int[] values = coefficients;
    // Degree counts from the constant end, so degree 0 is the last element, and a degree above the
    // polynomial's degree gives a negative index and throws.
    return values[(values.length - 1) - degree];
  }

  public final boolean isZero() {
    // This is correct only because the constructor guarantees a nonzero leading coefficient for
    // every nonzero polynomial.
    return coefficients[0] == 0;
  }
}

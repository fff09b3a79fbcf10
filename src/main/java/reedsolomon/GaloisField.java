/*
 * Represents a finite field of binary polynomials reduced by a primitive polynomial, with preset
 * fields of several sizes. The constructor fills the exponent and log tables once. After that,
 * multiply and inverse are table lookups with exponents taken modulo size minus one. It also
 * builds the zero and one polynomials that GaloisPoly returns for trivial cases.
 */
package reedsolomon;

public final class GaloisField {

  public static final GaloisField FIELD_4096 = new GaloisField(0x1069, 4096, 1);
  public static final GaloisField FIELD_1024 = new GaloisField(0x409, 1024, 1);
  public static final GaloisField FIELD_64 = new GaloisField(0x43, 64, 1);
  public static final GaloisField FIELD_16 = new GaloisField(0x13, 16, 1);
  public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(0x011D, 256, 0);
  public static final GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(0x012D, 256, 1);
  public static final GaloisField DATA_MATRIX_FIELD;

  static {
    DATA_MATRIX_FIELD = DATA_MATRIX_FIELD_256;
  }

  public static final GaloisField AZTEC_FIELD = FIELD_64;
  public final int size;
  public final int[] expTable;
  public final int[] logTable;
  public final GaloisPoly zeroPoly;
  public final int primitivePoly;
  public final int generatorBase;
  public final GaloisPoly onePoly;

  public GaloisField(int primitivePoly, int size, int generatorBase) {
    this.primitivePoly = primitivePoly;
    this.size = size;
    this.generatorBase = generatorBase;
    expTable = new int[size];
    logTable = new int[size];
    int fieldSize = this.size;
    // Build the exponent table, reducing by the primitive polynomial on overflow
    int value = 1;
    for (int exponent = 0; exponent < fieldSize; exponent++) {
      expTable[exponent] = value;
      // Doubling multiplies by the generator; a value reaching size has a bit outside the field,
      // which XOR with the primitive polynomial clears, e.g. in the size-16 field 8 doubles to 16
      // and 16 ^ 0x13 = 3.
      value <<= 1;
      if (value >= fieldSize) {
        value = (value ^ this.primitivePoly) & (fieldSize - 1);
      }
    }
    // The last exponent is skipped because it maps back to 1 and would overwrite log 1 = 0 with
    // size minus one.
    for (int exponent = 0; exponent < fieldSize - 1; exponent++) {
      logTable[expTable[exponent]] = exponent;
    }
    zeroPoly = new GaloisPoly(this, new int[]{0});
    onePoly = new GaloisPoly(this, new int[]{1});
  }

  public final GaloisPoly buildMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    } else if (coefficient == 0) {
      return zeroPoly;
    } else {
      // Coefficients are stored highest degree first, so degree 2 with coefficient 5 gives {5, 0,
      // 0}.
      int[] coefficients = new int[(degree + 1)];
      coefficients[0] = coefficient;
      return new GaloisPoly(this, coefficients);
    }
  }

  public final int inverse(int value) {
    if (value != 0) {
      // The inverse of a^k is a^(size-1-k); in the size-16 field the inverse of 2 (log 1) is
      // expTable[14].
      return expTable[(size - logTable[value]) - 1];
    }
    throw new ArithmeticException();
  }

  public final int multiply(int first, int second) {
    if (first == 0 || second == 0) {
      return 0;
    }
    int[] exp = expTable;
    int[] log = logTable;
    // Adding logs multiplies powers, reduced modulo size minus one because powers of the generator
    // repeat with that period.
    return exp[(log[first] + log[second]) % (size - 1)];
  }

  @Override
  public final String toString() {
    return "GF(0x" + Integer.toHexString(primitivePoly) + ',' + size + ')';
  }
}

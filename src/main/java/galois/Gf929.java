/*
 * Arithmetic in the integers modulo 929, done through log and antilog tables that each instance
 * builds from powers of 3. The shared instance also supplies the zero and one polynomials and
 * monomials for ModularPolynomial.
 */
package galois;

import polynomial.ModularPolynomial;

public final class Gf929 {
  public static final Gf929 instance = new Gf929();

  public final int[] expTable = new int[929];
  public final int[] logTable = new int[929];
  public final ModularPolynomial zero;
  public final ModularPolynomial one;

  public Gf929() {

    {
      int x = 1;
      // expTable[i] is 3^i mod 929, giving 1, 3, 9, 27 and so on. x stays below 929 before each
      // multiply, so x*3 cannot overflow an int.
      for (int i = 0; i < 929; i++) {
        expTable[i] = x;
        x *= 3;
        x %= 929;
      }
    }
    {
      // Stops at 928 because 3^928 mod 929 is 1 (929 is prime), so including that entry would
      // overwrite logTable[1] with 928. logTable[0] is never set; multiply and inverse screen out
      // zero before reading the table.
      for (int i = 0; i < 928; i++) {
        logTable[expTable[i]] = i;
      }
    }

    zero = new ModularPolynomial(this, new int[]{0});
    one = new ModularPolynomial(this, new int[]{1});
  }


  /**
   * The coefficient goes at index 0, followed by degree zeros, so degree 2 with coefficient 5
   * gives {5, 0, 0}. A zero coefficient returns the shared zero whatever the degree.
   */
  public final ModularPolynomial monomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return zero;
    }
    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new ModularPolynomial(this, coefficients);
  }


  public final int inverse(int a) {
    if (a == 0) {
      throw new ArithmeticException();
    }
    // 928 minus the log gives the inverse. For a = 3 the log is 1, and 3 · expTable[927] =
    // expTable[928 mod 928] = 1.
    return expTable[928 - logTable[a]];
  }

  public final int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    // Logs add modulo 928, the size of the nonzero group. For 3 · 9 the logs are 1 + 2 = 3, giving
    // 27.
    return expTable[(logTable[a] + logTable[b]) % 928];
  }

}

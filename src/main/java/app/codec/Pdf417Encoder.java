/*
 * Turns input into codeword values below 900 and appends each one as a char to a caller's
 * StringBuilder. Raw bytes are packed six at a time into five base-900 digits, and digit strings
 * are converted in groups of up to 44 through BigInteger. Text characters become 0–29 values under
 * four sub-modes and are then packed two per codeword. The static initializer builds the reverse
 * lookup tables once, before any encoder runs. encodeText returns the sub-mode it ended in so the
 * caller can continue from that state.
 */
package app.codec;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Pdf417Encoder {
    public static final byte[] textAlphabet = {};

    public static final byte[] mixedAlphabet = {};
    
    /**
     * Both tables have 128 entries indexed by char code, so a character at or above 128 used as an
     * index throws ArrayIndexOutOfBoundsException.
     */
    public static final byte[] textIndex = new byte[128];
    public static final byte[] mixedIndex = new byte[128];

    static {
    	// Filling with -1 first makes every code absent from the alphabet read as -1, which
    	// isMixedChar and the sub-mode 3 tests rely on.
    	Arrays.fill(textIndex, (byte)-1);
    	for (int i = 0; i < textAlphabet.length; i++) {
    		byte value = textAlphabet[i];
    		// Only positive alphabet values get a reverse entry, and a duplicate value keeps the
    		// later position.
    		if (value > 0) {
    			textIndex[value] = (byte)i; 
    		}
    	}
    	Arrays.fill(mixedIndex, (byte)-1);
    	for (int i = 0; i < mixedAlphabet.length; i++) {
    		byte value = mixedAlphabet[i];
    		if (value > 0) {
    			mixedIndex[value] = (byte)i; 
    		}
    	}
    }

    /**
     * Encode in byte sub-mode.
     */
    public static void encodeBytes(final byte[] bytes, final int count, final int startMode, final StringBuilder result) {
        result.append(count == 1 && startMode == 0 ? '\u0391' : (count % 6 == 0 ? '\u039c' : '\u0385'));
        if (count >= 6) {
            char[] chars = new char[5];
            long thisPass;
            int offset;
            // Encode sixes as base-900 numbers with the most significant value first
            for (offset = 0; count - offset >= 6; offset += 6) {
                // Six bytes are shifted in big-endian, and & 0xff stops negative bytes from
                // sign-extending; 48 bits fit easily in a long.
                thisPass = 0;
                for (int i = 0; i < 6; i++) {
                    thisPass <<= 8;
                    thisPass += (bytes[offset + i] & 0xff);
                }
                // Five base-900 digits suffice because 900^5 ≈ 5.9×10^14 exceeds 2^48 ≈ 2.8×10^14;
                // chars[0] receives the least significant digit.
                for (int i = 0; i < 5; i++) {
                    chars[i] = (char) (thisPass % 900);
                    thisPass /= 900;
                }
                // Emitted most significant first: the value 256 gives chars [256,0,0,0,0] and
                // appends 0,0,0,0,256.
                for (int i = 4; i >= 0; i--) {
                    result.append(chars[i]);
                }
            }
            // Fewer than six bytes remain, and each one is appended as its own codeword (0–255);
            // for count 8 that is five codewords followed by two.
            for (int i = offset; i < count; i++) {
                result.append((char) (bytes[i] & 0xff));
            }
        } else {
            for (int i = 0; i < count; i++) {
                result.append((char) (bytes[i] & 0xff));
            }
        }
    }

    /**
     * Encode in numeric sub-mode.
     */
    public static void encodeNumeric(final String s, final int start, final int count, final StringBuilder result) {
        StringBuilder buffer = new StringBuilder(count / 3 + 1);
        BigInteger num900 = BigInteger.valueOf(900);
        BigInteger num0 = BigInteger.valueOf(0);
        int i = 0;
        while (i < count) {
            buffer.setLength(0);
            // Each group holds at most 44 digits and is converted on its own.
            int length = Math.min(44, count - i);
            // The prepended "1" keeps leading zeros: "000123" becomes 1000123, which yields the
            // digits 1, 211 and 223 (1·810000 + 211·900 + 223). A non-digit throws
            // NumberFormatException.
            BigInteger bigint = new BigInteger("1" + s.substring(start + i, start + i + length));
            // The do-while loop always produces at least one codeword for each group.
            do {
                buffer.append((char) (bigint.mod(num900)).intValue());
                bigint = bigint.divide(num900);
            } while (!bigint.equals(num0));
            for (int j = buffer.length() - 1; j >= 0; j--) {
                result.append(buffer.charAt(j));
            }
            i += length;
        }
    }

    /**
     * Text mode encoding implementation.
     */
    public static int encodeText(CharSequence content, int startpos, int count, StringBuilder sb, int initialSubmode) {
        // tmp collects 0–29 sub-mode values, which are packed into codewords after the loop.
        StringBuilder tmp = new StringBuilder(count);
        int submode = initialSubmode;
        int idx = 0;
        // The body runs before the count test at the bottom, so at least one character is
        // consumed.
        while (true) {
            char ch = content.charAt(startpos + idx);
            switch (submode) {
                case 0:
                    if (isUpperOrSpace(ch)) {
                        if (ch == ' ') {
                            tmp.append((char) 26); //space
                        } else {
                            // 'A'..'Z' map to 0..25.
                            tmp.append((char) (ch - 65));
                        }
                    } else {
                        if (isLowerOrSpace(ch)) {
                            submode = 1;
                            tmp.append((char) 27); // ll
                            // idx is not advanced, so the same character is processed again in the
                            // new sub-mode.
                            continue;
                        } else if (isMixedChar(ch)) {
                            tmp.append((char) 28); // ml
                            submode = 2;
                            continue;
                        } else {
                            // A one-character shift: 29 followed by the mixedIndex value, while
                            // the sub-mode stays unchanged.
                            tmp.append((char) 29); // p
                            tmp.append((char) mixedIndex[ch]);
                        }
                    }
                    break;
                case 1:
                    if (isLowerOrSpace(ch)) {
                        if (ch == ' ') {
                            tmp.append((char) 26); //space
                        } else {
                            tmp.append((char) (ch - 97));
                        }
                    } else {
                        // An upper-case letter inside the lower sub-mode is a single shift and the
                        // mode stays lower; with initialSubmode 1, "aBc" gives 0, 27, 1, 2.
                        if (isUpperOrSpace(ch)) {
                            tmp.append((char) 27); //as
                            tmp.append((char) (ch - 65));
                            break;
                        } else if (isMixedChar(ch)) {
                            tmp.append((char) 28); // ml
                            submode = 2;
                            continue;
                        } else {
                            tmp.append((char) 29); // p
                            tmp.append((char) mixedIndex[ch]);
                        }
                    }
                    break;

                case 2:
                    if (isMixedChar(ch)) {
                        // Values in this sub-mode come from textIndex, the same table that
                        // isMixedChar tests.
                        tmp.append((char) textIndex[ch]);
                    } else {
                        if (isUpperOrSpace(ch)) {
                            tmp.append((char) 28); // al
                            submode = 0;
                            continue;
                        } else if (isLowerOrSpace(ch)) {
                            tmp.append((char) 27); // ll
                            submode = 1;
                            continue;
                        } else {
                            // If the next character also has a mixedIndex entry, the encoder
                            // latches into sub-mode 3 with 25 instead of emitting a one-off 29
                            // prefix.
                            if ((startpos + idx + 1) < count) {
                                char next = content.charAt(startpos + idx + 1);
                                if (mixedIndex[next] != -1) {
                                    submode = 3;
                                    tmp.append((char) 25);
                                    continue;
                                }
                            }
                            tmp.append((char) 29); // p
                            tmp.append((char) mixedIndex[ch]);
                        }
                    }
                    break;

                default:
                    // A character with no mixedIndex entry emits 29, drops back to sub-mode 0 and
                    // is processed again there.
                    if (mixedIndex[ch] == -1) {
                        tmp.append((char) 29);
                        submode = 0;
                        continue;
                    }
                    tmp.append((char) mixedIndex[ch]);
                    break;
            }
            if (++idx >= count) {
                break;
            }
        }
        // Pack pairs of sub-mode values into codewords, padding an odd tail with 29
        char h;
        int len = tmp.length();
        int t = 0;
        // The even-index value is held in t and combined with the next as t*30+v, so the largest
        // pair, 29*30+29 = 899, stays below 900. For example, [1,2,3] gives 32, and then the odd
        // tail gives 3*30+29 = 119.
        for (int i = 0; i < len; i++) {
            boolean odd = (i % 2 != 0);
            if (odd) {
                h = (char) (t * 30 + tmp.charAt(i));
                sb.append(h);
            } else {
                t = tmp.charAt(i);
            }
        }
        if (len % 2 != 0) {
            h = (char) (t * 30 + 29);
            sb.append(h);
        }
        // The final sub-mode is returned so the next text segment can start from it.
        return submode;
    }

    /**
     * A space counts as both lower and upper case, so it never forces a switch out of sub-mode 0
     * or 1.
     */
    public static boolean isLowerOrSpace(char ch) {
        return ch == ' ' || (ch >= 97 && ch <= 122);
    }

    public static boolean isUpperOrSpace(char ch) {
        return ch == ' ' || (ch >= 65 && ch <= 90);
    }

    public static boolean isDigit(char ch) {
        return ch >= 48 && ch <= 57;
    }

    /**
     * True when the character has a textIndex entry.
     */
    public static boolean isMixedChar(char ch) {
    	return textIndex[ch] != -1; 
    }
    // Note that ISO-8859-1 is Latin-1
    
    public static final Charset latin1 = StandardCharsets.ISO_8859_1; 
}

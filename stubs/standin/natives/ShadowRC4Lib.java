/*
 * Stand-in (test code, not part of the app) for the native library "Rc4Lib" that this machine
 * lacks: a Robolectric shadow of com.att.connect.rc4.RC4Lib doing the RC4 keystream in Java.
 * Register it in robolectric.properties (shadows=...). The class's static block only loads the
 * library, which Robolectric turns into a no-op in an instrumented class.
 */
package standin.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.att.connect.rc4.RC4Lib", isInAndroidSdk = false)
public class ShadowRC4Lib {

    /**
     * The RC4 output step (PRGA) as Rc4Cipher uses it: Rc4Cipher.setKey has already run the key
     * schedule into sbox; state holds {i, j} and is updated in place, so that a stream goes on over
     * several calls. Each input byte is XORed with the next keystream byte into output.
     */
    @Implementation
    protected static void rc4(byte[] input, int inOffset, int length, byte[] output, int outOffset, int[] state, int[] sbox) {
        int i = state[0];
        int j = state[1];
        for (int n = 0; n < length; n++) {
            i = (i + 1) & 0xFF;
            int si = sbox[i];
            j = (j + si) & 0xFF;
            int sj = sbox[j];
            sbox[i] = sj;
            sbox[j] = si;
            int k = sbox[(si + sj) & 0xFF];
            output[outOffset + n] = (byte) (input[inOffset + n] ^ k);
        }
        state[0] = i;
        state[1] = j;
    }
}

package lib.AES256;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the "data" the web pages hand to the app (write screens, LTF camera). The web side
 * encrypts with AES/CBC/PKCS5Padding: the key is the key string's UTF-8 bytes, the IV is the
 * first 16 of those bytes, and the result is Base64.
 */
public class AES256Cipher {

    private static final int KEY_LENGTH = 32;
    private static final int IV_LENGTH = 16;

    /**
     * A key of 16, 24 or 32 bytes is used as it is. Any other length is cut or padded with zero
     * bytes to 32 (AES-256).
     */
    private static byte[] makeKeyBytes(String key) throws UnsupportedEncodingException {
        byte[] keyBytes = key.getBytes("UTF-8");
        if (keyBytes.length == 16 || keyBytes.length == 24 || keyBytes.length == KEY_LENGTH) {
            return keyBytes;
        }
        byte[] fixed = new byte[KEY_LENGTH];
        System.arraycopy(keyBytes, 0, fixed, 0, Math.min(keyBytes.length, KEY_LENGTH));
        return fixed;
    }

    /**
     * Decrypts Base64 text. Spaces are read as '+', because a query parameter's '+' arrives as a
     * space. Returns null for null input.
     */
    public static String AES_Decode(String str, String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        if (str == null) {
            return null;
        }

        byte[] keyBytes = makeKeyBytes(key);
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(keyBytes, 0, iv, 0, IV_LENGTH);

        SecretKeySpec secureKey = new SecretKeySpec(keyBytes, "AES");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, secureKey, new IvParameterSpec(iv));

        byte[] byteStr;
        try {
            byteStr = Base64.decode(str.trim().replace(' ', '+'), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Not Base64: reported like any other undecodable block.
            throw new IllegalBlockSizeException("bad base64: " + e.getMessage());
        }
        return new String(c.doFinal(byteStr), "UTF-8");
    }
}

package lib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MomsCipher {

    /**
     * Key shared with the server for encode.
     */
    private static final String ENCODE_KEY = "MOMS_CIPHER_KEY_PLACEHOLDER";

    /**
     * Reversible encryption of str for a query value: MomsUtils.encrypt (AES-256/CBC, Base64) with
     * ENCODE_KEY. Returns "" if the encryption fails.
     */
    public static String encode(String str) {
        try {
            return MomsUtils.encrypt(ENCODE_KEY, str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the SHA-1 as 40 lowercase hex characters, or "" if SHA-1 is unavailable.
     */
    public static String sha1(String str) {
        String SHA = "";
        try{
            MessageDigest sh = MessageDigest.getInstance("SHA-1");
            // The bytes come from the platform default charset, so the digest follows that
            // charset.
            sh.update(str.getBytes());
            byte byteData[] = sh.digest();
            StringBuffer sb = new StringBuffer();
            for(int i = 0 ; i < byteData.length ; i++){
                // Adding 0x100 keeps a leading zero: 0x0a gives "10a", and substring(1) leaves
                // "0a".
                sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
            }
            SHA = sb.toString();

        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return SHA;
    }
}

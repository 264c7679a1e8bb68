package lib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MomsCipher {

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

/*
 * Checks that purchase data was signed with the private half of a given RSA key. verifyPurchase
 * rejects empty input, then generatePublicKey turns the Base64 X.509 key text into a PublicKey.
 * verify then decodes the Base64 signature and checks it against the data bytes with SHA1withRSA.
 * The methods share no state, and each call builds its own KeyFactory and Signature instances.
 * Failures inside verify are logged and come back as false, while a key that cannot be parsed
 * makes generatePublicKey throw.
 */
package ixrelio.iab;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import ixrelio.common.GtLog;

/**
 * Signature checks for in-app purchase data.
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Verifies that the data was signed with the given signature.
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // All three values are required; a null or empty one returns false before any key parsing,
        // so generatePublicKey and verify never get empty input from this path.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            GtLog.e("Gtv3", TAG + ": Purchase verification failed: missing data.");
            return false;
        }

        // A key that cannot be parsed throws IllegalArgumentException out of this method instead
        // of producing false.
        PublicKey key = Security.generatePublicKey(base64PublicKey);
        return Security.verify(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a string containing the Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // The decoded bytes must form an X.509-encoded public key, as X509EncodedKeySpec
            // requires; any other layout ends in the InvalidKeySpecException branch.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA implementation is rethrown unchecked rather than reported as a failed
            // verification.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // The log call has its own try, so a failure while logging cannot stop the
            // IllegalArgumentException thrown below.
            try{
                GtLog.e("Gtv3", TAG + ": Invalid key specification.");
            }catch(Exception ex){
                Log.e("Gtv3",ex.getMessage());
            }
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed signature on the data.
     * Returns true if the data is correctly signed.
     *
     * @param publicKey public key associated with the developer account
     * @param signedData signed data from server
     * @param signature server signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Android's Base64.decode throws IllegalArgumentException on malformed input, and that
            // case is turned into false here.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            try{
                GtLog.e("Gtv3", TAG + ": Base64 decoding failed.");
            }catch(Exception ex){
                Log.e("Gtv3",ex.getMessage());
            }
            return false;

        }
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset (UTF-8 on Android), so the signature is
            // checked against the JSON text encoded that way.
            sig.update(signedData.getBytes());
            // A signature that simply does not match returns false without an exception; true is
            // returned only when sig.verify succeeds.
            if (!sig.verify(signatureBytes)) {
                GtLog.e("Gtv3", TAG + ": Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            try{
                GtLog.e("Gtv3", TAG + ": NoSuchAlgorithmException.");
            }catch(Exception ex){
                Log.e("Gtv3",ex.getMessage());
            }
        } catch (InvalidKeyException e) {
            try{
                GtLog.e("Gtv3", TAG + ": Invalid key specification.");
            }catch(Exception ex){
                Log.e("Gtv3",ex.getMessage());
            }
        } catch (SignatureException e) {
            try{
                GtLog.e("Gtv3", TAG + ": Signature exception.");
            }catch(Exception ex){
                Log.e("Gtv3",ex.getMessage());
            }
        }

        return false;
    }
}

package ixrelio;

/**
 * Holder for the SDK callback interfaces and the error codes they report.
 */
public class GtCallback {

    /**
     * Codes passed to the error methods of LoginEnd and GoogleBillingEnd.
     */
    public enum Error {
        SERVER_ERROR,         // server error
        NO_ANDROID_PERMISSION,// you have no permission

        FB_NO_PERMISSION,     // ask fb permission error
        FB_USER_CANCEL,       // user cancel logining
        FB_RETURN_ERROR,      // error to return
        GET_FB_UID_FAIL,      // ask UID from FB fail

        INVALID_PAY_INFO,     // invalid pay information
        NO_PRODUCT,           // Not have this product
        GOOGLE_NOT_SUPPORT,        // You device or google store not ready
        ERR_GOOGLE_BILLING_FAILURE,// the Google App store return a deduction error
        READ_RETURNED_ERROR,  //this error is return by google
        /**
         * Reported by Gtv3.startGoogleBilling while another Google purchase is still in progress.
         */
        GOOGLE_IS_TRADING
    }

    // Login event callback interface, called when the login process ends
    public interface LoginEnd {
        void success(String uid,String token);
        void error(Error errorCode);
    }

    // Google billing event callback interface
    public interface GoogleBillingEnd {
        void success( String productId, String paymentTime);
        void error(Error errorCode);
    }

    // APKing billing event callback interface
    public interface APKBillingEnd {
        /**
         * Has no error method, so failures never reach this callback.
         */
        void success();
    }

    // press back key callback interface
    public interface PressBackEnd {
        void trigger();
    }

    // Permission required interface
    public interface PermissionResult {
        String getRationale();
        void granted();
        void denied();
    }

}

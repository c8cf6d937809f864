// Stand-in for the Google Mobile Ads SDK's LoadAdError (not served here): why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}

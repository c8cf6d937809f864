// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not served here): handed to the listener when initialization is done.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

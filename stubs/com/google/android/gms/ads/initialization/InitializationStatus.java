// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus:
// handed to the completion listener. The stand-in has no adapters to report on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

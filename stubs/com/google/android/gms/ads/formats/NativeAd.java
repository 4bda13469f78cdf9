// Stand-in for Google Mobile Ads (not served here): the type of a native ad, which never loads.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}

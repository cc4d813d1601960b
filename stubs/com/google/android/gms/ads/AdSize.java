/* Stand-in for Google mobile ads (com.google.android.gms.ads), which no registry here serves: ads load at once and show nothing. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}

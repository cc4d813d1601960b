/* Stand-in for Google mobile ads (com.google.android.gms.ads), which no registry here serves: ads load at once and show nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Meta Audience Network (not the real SDK): ad settings; the stand-in serves no ads,
// so the data processing options are accepted and not used.
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }
}

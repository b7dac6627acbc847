// Stand-in for the HeyTap ad SDK's image file of a native ad.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}

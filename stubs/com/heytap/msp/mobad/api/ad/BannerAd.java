// Stand-in for the HeyTap ad SDK's banner ad: a type only, as the app shows its banner from a native ad.
package com.heytap.msp.mobad.api.ad;

public class BannerAd {
}

// Stand-in for the AnyThink SDK's splash "eye" (shrunk splash) ad; the stand-in has none.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}

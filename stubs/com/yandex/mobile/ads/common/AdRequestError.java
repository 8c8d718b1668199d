// Stand-in for the ad SDK's class of the same name: no ad network can be had here.
package com.yandex.mobile.ads.common;

/**
 * Why an ad failed; the stand-in never fails.
 */
public class AdRequestError {
}

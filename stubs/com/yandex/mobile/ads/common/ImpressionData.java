// Stand-in for the ad SDK's class of the same name: no ad network can be had here.
package com.yandex.mobile.ads.common;

/**
 * What is known of one impression; the stand-in knows nothing of it.
 */
public class ImpressionData {
}

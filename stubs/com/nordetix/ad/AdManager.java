/* Stand-in for the ad service: MainActivity only declares a field of this type; it shows no ads. */
package com.nordetix.ad;

public class AdManager {
}

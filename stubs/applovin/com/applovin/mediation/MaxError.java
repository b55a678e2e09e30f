/*
 * Stand-in for the AppLovin MAX SDK, which no registry here serves: no network and no ads, only
 * the members that the app calls. See README.md.
 */
package com.applovin.mediation;

public interface MaxError {
}

/*
 * Stand-in for the ads SDK's AdMobAdapter, which no registry serves: only the key under which
 * the AdMob network extras travel in an AdRequest.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

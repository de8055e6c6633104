// Stands in for Google Mobile Ads' AdMob mediation adapter (com.google.ads.mediation.admob.AdMobAdapter); only its class names network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}

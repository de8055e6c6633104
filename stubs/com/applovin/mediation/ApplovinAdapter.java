// Stands in for the AppLovin mediation adapter for Google Mobile Ads (com.applovin.mediation.ApplovinAdapter); only its class names network extras.
package com.applovin.mediation;

public final class ApplovinAdapter {
}

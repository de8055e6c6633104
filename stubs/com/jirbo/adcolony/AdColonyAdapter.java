// Stands in for the AdColony mediation adapter for Google Mobile Ads (com.jirbo.adcolony.AdColonyAdapter); only its class names network extras.
package com.jirbo.adcolony;

public final class AdColonyAdapter {
}

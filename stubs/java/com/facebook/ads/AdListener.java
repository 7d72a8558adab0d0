// Stand-in for com.facebook.ads.AdListener (Facebook Audience Network, not served here):
// the app only passes it around, so it has no members.
package com.facebook.ads;

/**
 * Listener for a banner's events; no banner is ever filled, so it is never called.
 */
public interface AdListener {
}

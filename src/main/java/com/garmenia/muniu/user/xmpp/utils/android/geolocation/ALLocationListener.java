package com.garmenia.muniu.user.xmpp.utils.android.geolocation;

/**
 * Callers receive location as ALGeoLocationData strings, not as an android Location.
 */
public interface ALLocationListener {

	/**
	 * Called when the location has changed.
	 *
	 * <p> There are no restrictions on the use of the supplied location object.
	 *
	 * @param locationData The new location, as an ALGeoLocationData object.
	 */
	 void onLocationChanged(ALGeoLocationData locationData);
}

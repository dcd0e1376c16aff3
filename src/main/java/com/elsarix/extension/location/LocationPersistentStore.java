/*
 * Persists the location request settings and a set of geofence regions in one private
 * SharedPreferences file, keeping each value under a flat string key. Every key is built from the
 * static KEY_PREFIX, which the constructor sets from the package name, so an instance must be
 * created before any key is read or written. Regions are stored field by field under keys that
 * embed their identifier. A separate comma-joined list of identifiers is rewritten in the same
 * commit as each region write or removal, so getIdentifiers can enumerate what is stored.
 */
package com.elsarix.extension.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.location.LocationRequest;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Arrays;

public class LocationPersistentStore
{
    public static final String      TAG                 = LocationPersistentStore.class.getSimpleName();
    private static final String     SEPARATOR           = ",";
    private static final String     SHARED_PREFERENCES  = "SharedPreferences";
    /**
     * Mutable and shared by all instances; each constructor call overwrites it, and the key
     * helpers read it at call time rather than caching it.
     */
    public static String            KEY_PREFIX          = "";

    /**
     * Sentinel values; getRegion uses the float one as the read default for coordinates and
     * radius, so reading it back means the key was missing or held exactly that value.
     */
    public static final int     INVALID_INT_VALUE           = -999;
    public static final long    INVALID_LONG_VALUE          = -999;
    public static final float   INVALID_FLOAT_VALUE         = -999;

    /**
     * Request field names, appended to KEY_PREFIX by getRequestFieldKey.
     */
    public static final String KEY_REQUEST_INTERVAL               = "request.KEY_REQUEST_INTERVAL";
    public static final String KEY_REQUEST_FASTESTINTERVAL        = "request.KEY_REQUEST_FASTESTINTERVAL";
    public static final String KEY_REQUEST_PRIORITY               = "request.KEY_REQUEST_PRIORITY";
    public static final String KEY_REQUEST_ACCURACY               = "request.KEY_REQUEST_ACCURACY";
    public static final String KEY_REQUEST_MAXWAITTIME            = "request.KEY_REQUEST_MAXWAITTIME";
    public static final String KEY_REQUEST_UPDATEURL              = "request.KEY_REQUEST_UPDATEURL";
    public static final String KEY_REQUEST_UPDATEDATA             = "request.KEY_REQUEST_UPDATEDATA";

    /**
     * Per-region field names, combined with a region identifier by getGeofenceFieldKey;
     * KEY_GEOFENCE_IDENTIFIERS instead names the single stored identifier list.
     */
    public static final String KEY_GEOFENCE_LATITUDE              = "geofence.KEY_GEOFENCE_LATITUDE";
    public static final String KEY_GEOFENCE_LONGITUDE             = "geofence.KEY_GEOFENCE_LONGITUDE";
    public static final String KEY_GEOFENCE_RADIUS                = "geofence.KEY_GEOFENCE_RADIUS";
    public static final String KEY_GEOFENCE_ENTERURL              = "geofence.KEY_GEOFENCE_ENTERURL";
    public static final String KEY_GEOFENCE_EXITURL               = "geofence.KEY_GEOFENCE_EXITURL";
    public static final String KEY_GEOFENCE_ENTERDATA             = "geofence.KEY_GEOFENCE_ENTERDATA";
    public static final String KEY_GEOFENCE_EXITDATA              = "geofence.KEY_GEOFENCE_EXITDATA";
    public static final String KEY_GEOFENCE_TRANSITION_TYPE       = "geofence.KEY_GEOFENCE_TRANSITION_TYPE";
    public static final String KEY_GEOFENCE_EXPIRATION_DURATION   = "geofence.KEY_GEOFENCE_EXPIRATION_DURATION";
    public static final String KEY_GEOFENCE_IDENTIFIERS           = "geofence.KEY_GEOFENCE_IDENTIFIERS";


    //////// -------------------------------------------------- ////////
    //////// -------------------------------------------------- ////////

    private final	SharedPreferences   _preferences;


    //////// -------------------------------------------------- ////////
    //////// -------------------------------------------------- ////////

    public LocationPersistentStore(final Context context)
    {
        // For a package com.example.app the prefix becomes com.example.app.location, giving keys
        // such as com.example.app.location.request.KEY_REQUEST_INTERVAL.
        KEY_PREFIX = context.getPackageName() + ".location";

        // One preferences file holds both request and region data, and MODE_PRIVATE limits it to
        // the calling app.
        _preferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }


    /**
     * Rebuilds a request from stored values, each missing key falling back to a default: a
     * never-saved store yields ACCURACY_NEAREST_TEN_METERS, balanced-power priority, -1 for the
     * three timing values and empty strings for the URL and data.
     */
    public LocationRequest getRequest()
    {
        LocationRequest request = new LocationRequest();

        request.accuracy        = _preferences.getString(getRequestFieldKey(KEY_REQUEST_ACCURACY),       LocationRequest.ACCURACY_NEAREST_TEN_METERS);
        request.priority        = _preferences.getInt(getRequestFieldKey(KEY_REQUEST_PRIORITY),          LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        request.fastestInterval = _preferences.getInt(getRequestFieldKey(KEY_REQUEST_FASTESTINTERVAL),   -1);
        request.interval        = _preferences.getInt(getRequestFieldKey(KEY_REQUEST_INTERVAL),          -1);
        request.maxWaitTime     = _preferences.getInt(getRequestFieldKey(KEY_REQUEST_MAXWAITTIME),       -1);
        request.updateUrl       = _preferences.getString(getRequestFieldKey(KEY_REQUEST_UPDATEURL),     "");
        request.updateData      = _preferences.getString(getRequestFieldKey(KEY_REQUEST_UPDATEDATA),    "");

        return request;
    }


    /**
     * Writes every request field through one editor and commits synchronously, so each stored
     * field is overwritten by this request rather than merged with older values.
     */
    public void setRequest(LocationRequest request)
    {
        SharedPreferences.Editor editor = _preferences.edit();

        editor.putString(getRequestFieldKey(KEY_REQUEST_ACCURACY),       request.accuracy);
        editor.putInt(getRequestFieldKey(KEY_REQUEST_PRIORITY),          request.priority);
        editor.putInt(getRequestFieldKey(KEY_REQUEST_FASTESTINTERVAL),   request.fastestInterval);
        editor.putInt(getRequestFieldKey(KEY_REQUEST_INTERVAL),          request.interval);
        editor.putInt(getRequestFieldKey(KEY_REQUEST_MAXWAITTIME),       request.maxWaitTime);
        editor.putString(getRequestFieldKey(KEY_REQUEST_UPDATEURL),      request.updateUrl);
        editor.putString(getRequestFieldKey(KEY_REQUEST_UPDATEDATA),     request.updateData);

        editor.commit();
    }



    /**
     * Reads each field saved under identifier; the returned identifier is copied from the
     * argument, not from storage.
     */
    public Region getRegion(String identifier)
    {
        Region geofenceData = new Region();

        geofenceData.identifier         = identifier;
        geofenceData.latitude           = _preferences.getFloat(getGeofenceFieldKey(identifier, KEY_GEOFENCE_LATITUDE), INVALID_FLOAT_VALUE);
        geofenceData.longitude          = _preferences.getFloat(getGeofenceFieldKey(identifier, KEY_GEOFENCE_LONGITUDE), INVALID_FLOAT_VALUE);
        geofenceData.radius             = _preferences.getFloat(getGeofenceFieldKey(identifier, KEY_GEOFENCE_RADIUS), INVALID_FLOAT_VALUE);
        geofenceData.enterUrl           = _preferences.getString(getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERURL), "");
        geofenceData.exitUrl            = _preferences.getString(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITURL), "");
        geofenceData.enterData          = _preferences.getString(getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERDATA), "");
        geofenceData.exitData           = _preferences.getString(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITDATA), "");
        // Without a stored value the region watches both entry and exit, since the two transition
        // flags are OR-ed together.
        geofenceData.transitionType     = _preferences.getInt(getGeofenceFieldKey(identifier, KEY_GEOFENCE_TRANSITION_TYPE), Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);

        // A missing expiration defaults to Geofence.NEVER_EXPIRE.
        geofenceData.expirationDuration = _preferences.getLong(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXPIRATION_DURATION), Geofence.NEVER_EXPIRE);

        //
        //  Return region data only if the stored values are valid
        //

        if ( (geofenceData.latitude == INVALID_FLOAT_VALUE) || (geofenceData.longitude == INVALID_FLOAT_VALUE) || (geofenceData.radius == INVALID_FLOAT_VALUE) || (geofenceData.transitionType == INVALID_INT_VALUE) ) {
            // Latitude, longitude and radius default to INVALID_FLOAT_VALUE, so a region never
            // saved, or removed by clearRegion, comes back as null and callers must check for it.
            geofenceData = null;
        }
        return geofenceData;
    }



    /**
     * The identifier argument, not any field of region, decides the keys; latitude and longitude
     * are narrowed to float because SharedPreferences has no double type.
     */
    public void setRegion(String identifier, Region region)
    {
        // The updated list is built before the editor opens and written in the same commit as the
        // fields, so the list and the field keys change together.
        ArrayList<String> identifiers = getIdentifiersAndAdd(identifier);

        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString(getIdentifiersKey(),                                     identifiersToString(identifiers));
        editor.putFloat(getGeofenceFieldKey(identifier, KEY_GEOFENCE_LATITUDE),   (float)region.latitude);
        editor.putFloat(getGeofenceFieldKey(identifier, KEY_GEOFENCE_LONGITUDE),  (float)region.longitude);
        editor.putFloat(getGeofenceFieldKey(identifier, KEY_GEOFENCE_RADIUS),     region.radius);
        editor.putString(getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERURL),  region.enterUrl);
        editor.putString(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITURL),   region.exitUrl);
        editor.putString(getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERDATA), region.enterData);
        editor.putString(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITDATA),  region.exitData);
        editor.putLong(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXPIRATION_DURATION), region.expirationDuration);
        editor.putInt(getGeofenceFieldKey(identifier, KEY_GEOFENCE_TRANSITION_TYPE), region.transitionType);
        editor.commit();
    }


    /**
     * Removes the identifier from the list and deletes all nine field keys in one commit; clearing
     * an unknown identifier rewrites the list unchanged and removes nothing.
     */
    public void clearRegion(String identifier)
    {
        ArrayList<String> identifiers = getIdentifiersAndRemove(identifier);

        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString(getIdentifiersKey(),                                       identifiersToString(identifiers));
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_LATITUDE));
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_LONGITUDE));
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_RADIUS));
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERURL));
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITURL));
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERDATA));
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITDATA));
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXPIRATION_DURATION));
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_TRANSITION_TYPE));
        editor.commit();
    }

    /**
     * Splits the stored comma-joined list, e.g. "home,work" gives [home, work]; the length check
     * matters because splitting an empty string yields one empty token, which would surface as a
     * bogus identifier.
     */
    public ArrayList<String> getIdentifiers()
    {
        String str = _preferences.getString(getIdentifiersKey(), "");

        ArrayList<String>   identifiers = new ArrayList<String>();
        if (str.length() > 0) {
            String[] tok = str.split(SEPARATOR);
            // Copied into a new ArrayList because Arrays.asList is fixed-size and the add and
            // remove helpers modify the returned list.
            identifiers = new ArrayList<String>(Arrays.asList(tok));
        }

        return identifiers;
    }


    private String getRequestFieldKey(String field)
    {
        return KEY_PREFIX + "." + field;
    }


    private String getGeofenceFieldKey(String identifier, String field)
    {
        // Example: identifier home and field geofence.KEY_GEOFENCE_RADIUS give
        // <prefix>.home.geofence.KEY_GEOFENCE_RADIUS.
        return KEY_PREFIX + "." + identifier + "." + field;
    }

    private String getIdentifiersKey()
    {
        return KEY_PREFIX + "." + KEY_GEOFENCE_IDENTIFIERS;
    }

    /**
     * Returns the stored list with identifier appended unless already present, so repeated
     * setRegion calls keep one entry: [home] plus home stays [home], plus work becomes [home,
     * work].
     */
    private ArrayList<String> getIdentifiersAndAdd(String identifier)
    {
        ArrayList<String> identifiers = getIdentifiers();

        //
        //  Make sure this identifier is in the list
        //

        boolean add = true;
        for (String id : identifiers) {
            if (id.equals(identifier)) {
                add = false;
            }
        }
        if (add) {
            identifiers.add(identifier);
        }

        return identifiers;
    }

    private ArrayList<String> getIdentifiersAndRemove(String identifier)
    {
        ArrayList<String> identifiers = getIdentifiers();

        //
        //  Make sure this identifier is not in the list
        //

        identifiers.remove(identifier);

        return identifiers;
    }

    /**
     * Joins non-empty identifiers with the separator, skipping empty strings so no leading,
     * trailing or doubled commas appear: ["", home, work] becomes home,work; an empty list gives
     * the empty string, which getIdentifiers reads back as no identifiers.
     */
    private String identifiersToString(ArrayList<String> identifiers)
    {
        String str = "";

        if (!identifiers.isEmpty())
        {
            // Stays null until the first non-empty entry, which is how that entry avoids a leading
            // separator and how an all-empty list ends up as the empty string.
            StringBuilder sb = null;
            for (String s : identifiers) {
                if (s.length() != 0) {
                    if (sb == null) {
                        sb = new StringBuilder();
                    } else {
                        sb.append(SEPARATOR);
                    }
                    sb.append(s);
                }
            }
            str = (sb == null) ? "" : sb.toString();
        }

        return str;
    }
}

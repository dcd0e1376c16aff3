/*
 * Declares an activity that adds no behaviour to the platform Activity.
 */
package com.welrilor.mirado.extension;

import android.app.Activity;

public class GalleryActivity extends Activity {

}

/*
 * Stand-in for Fresco's UriUtil (fbcore), which the code uses only for the scheme of a uri that names an app
 * resource by its id ("res:///<id>"); the stand-in DraweeView understands that scheme.
 */
package com.facebook.common.util;

/** Uri schemes known to the image views. */
public class UriUtil {

    public static final String LOCAL_RESOURCE_SCHEME = "res";
}

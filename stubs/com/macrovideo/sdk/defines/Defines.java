/*
 * Stand-in for the camera vendor's SDK: its constants.
 */
package com.macrovideo.sdk.defines;

public class Defines {
    /** A camera the user added, reached by its ID. */
    public static final int SERVER_SAVE_TYPE_ADD = 1;
    /** A demo camera, reached through a relay server. */
    public static final int SERVER_SAVE_TYPE_DEMO = 2;
}

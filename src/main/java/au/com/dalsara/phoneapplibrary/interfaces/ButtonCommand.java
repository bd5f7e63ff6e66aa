/*
 * Two button commands, Back and Home, with no data attached.
 */
package au.com.dalsara.phoneapplibrary.interfaces;

public enum ButtonCommand {

    Back,
    Home
}

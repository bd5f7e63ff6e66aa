/*
 * Groups two permission-name string constants, both in the library's package namespace, under a
 * nested permission class.
 */
package au.com.dalsara.bottlerphoneapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "au.com.dalsara.phoneapplibrary.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "au.com.dalsara.phoneapplibrary.MAPS_RECEIVE";
    }
}

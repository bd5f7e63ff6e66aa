/*
 * Holds permission names as string constants inside a nested permission class.
 */
package au.com.dalsara.phoneapplibrary;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "au.com.dalsara.phoneapplibrary.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "au.com.dalsara.phoneapplibrary.MAPS_RECEIVE";
    }
}

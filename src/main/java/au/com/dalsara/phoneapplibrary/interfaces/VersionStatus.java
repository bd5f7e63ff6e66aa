/*
 * Result of ThreadGetCatalogue's id check: Current, Obsolete or Cancelled (check failed or
 * cancelled).
 */
package au.com.dalsara.phoneapplibrary.interfaces;

public enum VersionStatus {

    Current,
    Obsolete,
    Cancelled

}

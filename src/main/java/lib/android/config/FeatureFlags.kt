/*
 * Process-wide mutable flag, so a test that clears likesEnabled restores it afterwards.
 */
package lib.android.config

object FeatureFlags {
    var likesEnabled = true
}

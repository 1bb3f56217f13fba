/*
 * Holds only the PackageType enum; the class itself has no members.
 */
package com.telrefen.common

/** Kinds of package the package screen opens with (the reels screen's name for AppGlobals.PackageType). */
class PackageNavigator {
    enum class PackageType { DEFAULT, premiumContent }
}

/*
 * Each key is looked up through System.getProperty on every call, with an empty string when the
 * property is not set. Nothing is cached, so a property set later is picked up.
 */
package com.telrefen.common

/**
 * Keys for third-party services. Each is read from a setting (system property
 * telrefen.key.<name>) and is empty unless one is supplied.
 */
class KeySS {
    companion object {
        private fun key(name: String): String = System.getProperty("telrefen.key.$name", "")

        @JvmStatic
        fun googlePlaceKey(): String = key("googlePlace")

        @JvmStatic
        fun mixPanelToken(): String = key("mixPanel")

        @JvmStatic
        fun razorPayLive(): String = key("razorPay")

        @JvmStatic
        fun frameEditor(): String = key("frameEditor")

        @JvmStatic
        fun bgCutToken(): String = key("bgCut")
    }
}

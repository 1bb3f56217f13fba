// Stand-in for AndExoPlayer's EnumAspectRatio (not served).
package com.potyvideo.library.globalEnums

enum class EnumAspectRatio { ASPECT_MATCH }

// Stand-in for AndExoPlayer's EnumAspectRatio (not served).
package com.potyvideo.library.globalEnums

enum class EnumAspectRatio { ASPECT_1_1, ASPECT_4_3, ASPECT_16_9, ASPECT_MATCH }

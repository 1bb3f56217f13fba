// Stand-in for UwMediaPicker's media model (not served): one picked file.
package com.anilokcun.uwmediapicker.model

data class UwMediaPickerMediaModel(val mediaPath: String, val mediaType: UwMediaPickerMediaType)

enum class UwMediaPickerMediaType { IMAGE, VIDEO }

package com.telrefen.utils

import android.text.InputFilter
import com.telrefen.common.InputFilters

/** Emoji-free text (InputFilters.nameFilter). */
object NameInputFilter : InputFilter by InputFilters.nameFilter

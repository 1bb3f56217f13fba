package com.telrefen.util

enum class DownloadShareEnum { EDIT, SHARE }

package com.telrefen.network

/** State of a request as a screen shows it. */
enum class Status { SUCCESS, ERROR, LOADING }

package com.telrefen.network

/** ApiRequester under the name HomeViewModel uses. */
class ApiCaller : ApiRequester()

package com.belvirio.android.system.network.handler;

import com.loopj.android.http.JsonHttpResponseHandler;

/** The JSON response handler BelvirioHttpRequest's asynchronous helpers take; callers override its onSuccess/onFailure. */
public class BelvirioAsyncJsonRequestHandler extends JsonHttpResponseHandler {
}

package com.belvirio.android.system.network;

import com.fasterxml.jackson.core.type.TypeReference;

/** A JSON request: the request it is built from plus the type Jackson reads the answer into. */
public class BelvirioHttpJsonRequestInstance extends BelvirioHttpRequestInstance {
    private TypeReference typeReference;

    public BelvirioHttpJsonRequestInstance(BelvirioHttpRequestInstance instance, TypeReference typeReference) {
        super(instance.getUrl(), instance.getParamMap(), instance.getRequestType(), instance.getResponseHandler());
        this.typeReference = typeReference;
    }

    public TypeReference getTypeReference() {
        return typeReference;
    }
}

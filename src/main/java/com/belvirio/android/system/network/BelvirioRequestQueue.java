package com.belvirio.android.system.network;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class BelvirioRequestQueue {
	private static boolean IS_DOING = false;
	
	private Queue<BelvirioHttpRequestInstance> requestQueue;
	private HashMap<String, Object> successMap;
	
	public BelvirioRequestQueue(){
		requestQueue = new LinkedList<BelvirioHttpRequestInstance>();
		successMap = new HashMap<String, Object>();
	}
	
	
	public void callRequest(BelvirioHttpRequestInstance requestInstance){
		
		Object result = successMap.get(requestInstance.toString());
		if(result!=null){
			if (requestInstance.getResponseHandler() instanceof BelvirioHttpRequestInstance.ResponseJsonHandler) {
				BelvirioHttpRequestInstance.ResponseJsonHandler responseJsonHandler = 
						(BelvirioHttpRequestInstance.ResponseJsonHandler) requestInstance.getResponseHandler();

				responseJsonHandler.getResponseData(result, requestInstance);

			} else if (requestInstance.getResponseHandler() instanceof BelvirioHttpRequestInstance.ResponseBytesHandler) {
				
				BelvirioHttpRequestInstance.ResponseBytesHandler responseBytesHandler =
						(BelvirioHttpRequestInstance.ResponseBytesHandler) requestInstance
								.getResponseHandler();
				responseBytesHandler.getResponseData((byte[]) result,
						requestInstance);

			} else if (requestInstance.getResponseHandler() instanceof BelvirioHttpRequestInstance.ResponseStringHandler) {

				BelvirioHttpRequestInstance.ResponseStringHandler responseStringHandler =
						(BelvirioHttpRequestInstance.ResponseStringHandler) requestInstance
								.getResponseHandler();
				responseStringHandler.getResponseData((String) result, requestInstance);

			}
		}else{
			requestQueue.add(requestInstance);
			if(!IS_DOING){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						IS_DOING = true;
						if(requestQueue.size()>0){
							while(requestQueue!=null && requestQueue.size() != 0){
								
								Object result = null;
								BelvirioHttpRequestInstance requestInstance = requestQueue.poll();
								BelvirioHttpRequest request = new BelvirioHttpRequest();
								if (requestInstance.getRequestType() == BelvirioHttpRequestInstance.BelvirioRequestType.REQUEST_JSON) {
									
									BelvirioHttpJsonRequestInstance jsonRequestInstance;
									if( requestInstance instanceof BelvirioHttpJsonRequestInstance){
										jsonRequestInstance = (BelvirioHttpJsonRequestInstance) requestInstance;
									}else{
										TypeReference<HashMap> typeRef = new TypeReference<HashMap>() {};
										jsonRequestInstance = new BelvirioHttpJsonRequestInstance(requestInstance, typeRef);
									}
									try {
										
										result = request.getHttpJsonRequest(jsonRequestInstance);
									} catch (IOException e) {
										e.printStackTrace();
									}

									successMap.put(jsonRequestInstance.toString(), result);
							
								}
								else if (requestInstance.getRequestType() == BelvirioHttpRequestInstance.BelvirioRequestType.REQUEST_STRING) {
									
								
									try {
										result = (String)
												request.getHttpRequest(requestInstance.getUrl(),
				           												       requestInstance.getParamMap());
									} catch (IOException e) {
										e.printStackTrace();
									}

									successMap.put(requestInstance.toString(), result);
							
								}
								else if (requestInstance.getRequestType() == BelvirioHttpRequestInstance.BelvirioRequestType.REQUEST_BYTES) {
									
									
									try {
										result = (byte[])
												request.getHttpRequestBytes(requestInstance.getUrl(),
						           												  requestInstance.getParamMap());
									} catch (IOException e) {
										e.printStackTrace();
									}

									successMap.put(requestInstance.toString(), result);
									
								}
								
								if (requestInstance.getResponseHandler() instanceof BelvirioHttpRequestInstance.ResponseJsonHandler) {
									BelvirioHttpRequestInstance.ResponseJsonHandler responseJsonHandler = 
											(BelvirioHttpRequestInstance.ResponseJsonHandler) requestInstance.getResponseHandler();
					
									responseJsonHandler.getResponseData(result, requestInstance);
					
								} else if (requestInstance.getResponseHandler() instanceof BelvirioHttpRequestInstance.ResponseBytesHandler) {
									
									BelvirioHttpRequestInstance.ResponseBytesHandler responseBytesHandler =
											(BelvirioHttpRequestInstance.ResponseBytesHandler) requestInstance
													.getResponseHandler();
									responseBytesHandler.getResponseData((byte[]) result,
											requestInstance);
					
								} else if (requestInstance.getResponseHandler() instanceof BelvirioHttpRequestInstance.ResponseStringHandler) {
					
									BelvirioHttpRequestInstance.ResponseStringHandler responseStringHandler =
											(BelvirioHttpRequestInstance.ResponseStringHandler) requestInstance
													.getResponseHandler();
									responseStringHandler.getResponseData((String) result, requestInstance);
					
								}
							}
						}
						
						IS_DOING = false;
					}
				}).start();
			}
		}
	}
	
	public void doChecking(){}
}

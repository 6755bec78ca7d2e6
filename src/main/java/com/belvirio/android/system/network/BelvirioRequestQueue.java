/*
 * Runs HTTP requests one at a time on a background thread and caches each non-null result under
 * the request's toString(), so a repeated request is answered from the cache at once. callRequest
 * checks the cache while holding this object's lock. On a hit it calls the handler on the caller's
 * thread; on a miss it queues the request and starts a worker if none is running. The worker polls
 * the queue, fetches each request by type through a new BelvirioHttpRequest, stores successes, and
 * calls the response handler on its own thread, passing null when a fetch failed.
 */
package com.belvirio.android.system.network;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BelvirioRequestQueue {
	/**
	 * True while a worker thread owns the queue. It is read and written only under this object's
	 * lock, which is how callRequest and the worker agree on whether a new thread is needed.
	 */
	private boolean isDoing = false;
	
	private Queue<BelvirioHttpRequestInstance> requestQueue;
	/**
	 * Cache of successful results keyed by the request's toString(). Nothing here removes entries,
	 * so equal requests are served from the cache for the life of this object.
	 */
	private ConcurrentHashMap<String, Object> successMap;
	
	public BelvirioRequestQueue(){
		requestQueue = new ConcurrentLinkedQueue<BelvirioHttpRequestInstance>();
		successMap = new ConcurrentHashMap<String, Object>();
	}
	
	
	public synchronized void callRequest(BelvirioHttpRequestInstance requestInstance){
		
		// A cache hit skips the network entirely. The handler is chosen by its runtime type and
		// receives the cached object cast to the type that handler accepts.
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
			// Queued before isDoing is checked, so a worker that is already running picks this
			// request up. A new thread is started only when none is running.
			requestQueue.add(requestInstance);
			if(!isDoing){
				isDoing = true;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						if(requestQueue.size()>0){
							while(requestQueue!=null && requestQueue.size() != 0){
								
								Object result = null;
								BelvirioHttpRequestInstance requestInstance = requestQueue.poll();
								BelvirioHttpRequest request = new BelvirioHttpRequest();
								if (requestInstance.getRequestType() == BelvirioHttpRequestInstance.BelvirioRequestType.REQUEST_JSON) {
									
									BelvirioHttpJsonRequestInstance jsonRequestInstance;
									// Plain JSON requests are wrapped with a HashMap type
									// reference, so Jackson parses the body into a map.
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

									// Only non-null results are cached, so a failed request goes
									// to the network again the next time it is called.
									if(result!=null) successMap.put(jsonRequestInstance.toString(), result);
							
								}
								else if (requestInstance.getRequestType() == BelvirioHttpRequestInstance.BelvirioRequestType.REQUEST_STRING) {
									
								
									try {
										result = request.getHttpRequest(requestInstance.getUrl(),
				           												       requestInstance.getParamMap());
									} catch (IOException e) {
										e.printStackTrace();
									}

									if(result!=null) successMap.put(requestInstance.toString(), result);
							
								}
								else if (requestInstance.getRequestType() == BelvirioHttpRequestInstance.BelvirioRequestType.REQUEST_BYTES) {
									
									
									try {
										result = request.getHttpRequestBytes(requestInstance.getUrl(),
						           												  requestInstance.getParamMap());
									} catch (IOException e) {
										e.printStackTrace();
									}

									if(result!=null) successMap.put(requestInstance.toString(), result);
									
								}
								
								// Handlers are called whether or not the fetch succeeded; on
								// failure they receive null.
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
						
						// Rechecks the queue under the same lock that callRequest holds. A request
						// added after the loop ended but before this point saw isDoing still true
						// and started no thread. This block therefore restarts the same runnable
						// to drain that request instead of leaving it stranded.
						synchronized (BelvirioRequestQueue.this) {
							isDoing = requestQueue.size() != 0;
							if(isDoing){
								new Thread(this).start();
							}
						}
					}
				}).start();
			}
		}
	}
	
	public void doChecking(){}
}

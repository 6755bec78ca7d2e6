/*
 * Sends POST requests in two ways: asynchronously through loopj's AsyncHttpClient, with results
 * delivered to a response handler, and synchronously through Apache's DefaultHttpClient, which
 * returns the body as a string, bytes or a Jackson-parsed map. The asynchronous variants cover
 * form fields, a JSON-encoded list field and multipart uploads of byte arrays. The synchronous
 * methods build a UTF-8 form body from a parameter map; when anything fails they print the
 * exception and return null rather than throwing. getHttpJsonRequest layers JSON parsing on top of
 * getHttpRequest, and it is what the request queue's worker thread calls for JSON requests.
 */
package com.belvirio.android.system.network;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvirio.android.system.network.handler.BelvirioAsyncJsonRequestHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BelvirioHttpRequest{

    private AsyncHttpClient client = new AsyncHttpClient();
    private Context context;

    /**
     * Posts the map as a UTF-8 form body, so non-ASCII values are percent-encoded as UTF-8. A null
     * map sends the POST with no parameters. Each call builds its own client.
     */
    public void getAyncHttpRequest(String url,
    							   HashMap<String, String> requestParams,
                                   BelvirioAsyncJsonRequestHandler
                                           httpRequestHandler){
    	AsyncHttpClient client = new AsyncHttpClient();
        if(requestParams == null){
            client.post(url, httpRequestHandler);
        }else{
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if(requestParams != null){
                for(Object key : requestParams.keySet().toArray()){
                    String keyString = key.toString();
                    String paramValue = requestParams.get(keyString);
                    params.add(new BasicNameValuePair(keyString, paramValue));
                }
            }
            UrlEncodedFormEntity httpEntity = null;
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                httpEntity = new UrlEncodedFormEntity(params,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The content type repeats the charset used to encode the entity, so the server
            // decodes values the same way. No Context is passed with the request.
            client.post(null,url, httpEntity, "application/x-www-form-urlencoded; charset=UTF-8", httpRequestHandler);

        }

    }
    
    /**
     * Same POST for a binary response. Here loopj's RequestParams does the form encoding, and a
     * null map again sends no parameters.
     */
    public void getAyncHttpRequest(String url,
									 HashMap<String, String> requestParams,
				 	                 BinaryHttpResponseHandler httpRequestHandler){
			
			AsyncHttpClient client = new AsyncHttpClient();
			if(requestParams == null){
				client.post(url, httpRequestHandler);
			}else{
				RequestParams params = new RequestParams(requestParams);
				client.post(url, params,httpRequestHandler);
			}
	}
    
    
    public void getListAyncJsonRequest(String url,
    									List<Map<String, Object>> list,
    									BelvirioAsyncJsonRequestHandler httpJsonRequestHandler){
        
    	AsyncHttpClient client = new AsyncHttpClient();
    	RequestParams params = new RequestParams();
    	HashMap<String, String> param = new HashMap<String, String>();
    	// The whole list travels as one form field named list holding a JSON array. For example, a
    	// list with one map {id=1} is sent as list=[{"id":1}].
    	String paramString = listMapToJsonString(list);
    	param.put("list", paramString);
		params = new RequestParams(param);
		client.post(url, params,httpJsonRequestHandler);
    }

    public void getDataAyncJsonRequest(String url,
    										HashMap<String, String> requestParams,
    										BelvirioAsyncJsonRequestHandler httpJsonRequestHandler){
        
    	AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // A null map leaves an empty RequestParams, so the POST still goes out with no fields.
        if(requestParams != null)
    		params = new RequestParams(requestParams);

		client.post(url, params,httpJsonRequestHandler);
    }

    //send data and require data return
    public void sendBytesRequestResultByJson(String url,
    		                                    HashMap<String, String> requestParams,
	                                            byte[] sendBytes,
	                                            BelvirioAsyncJsonRequestHandler httpJsonRequestHandler,
	                                            int timeout){
        
    	AsyncHttpClient client = new AsyncHttpClient();
    	// The timeout is set on this call's own client, so it affects only this request.
    	client.setTimeout(timeout);
		RequestParams params = new RequestParams(requestParams);
		for(int i=1; i<=1; i++){
			// Sent as a single file part named upload with filename upload.file, read from a
			// stream over the given array.
			params.put("upload", new ByteArrayInputStream(sendBytes), "upload.file");
		}
		// Keeps the body multipart/form-data, so the byte part and the text fields travel in the
		// same body.
		params.setForceMultipartEntityContentType(true);
		client.post(url, params, httpJsonRequestHandler);
    }

    public void sendBytesListRequestResultByJson(String url,
												HashMap<String, String> requestParams,
												List<byte[]> sendBytesList,
												BelvirioAsyncJsonRequestHandler httpJsonRequestHandler,
												int timeout){
        
    	AsyncHttpClient client = new AsyncHttpClient();
    	client.setTimeout(timeout);
		RequestParams params = new RequestParams(requestParams);
		int index = 1;
		for(byte[] sendBytes : sendBytesList){
			// Parts are numbered from 1, so two arrays become upload1 and upload2, each with
			// filename upload.file. An empty list sends only the text fields.
			params.put("upload" + String.valueOf(index),
					new ByteArrayInputStream(sendBytes),
					"upload.file");
			index++;
		}
		params.setForceMultipartEntityContentType(true);
		client.post(url, params, httpJsonRequestHandler);

    }

    /**
     * Blocks the calling thread until the whole response is read, so it must run off the UI
     * thread, as the queue worker does. Any exception, including network and encoding errors, is
     * caught, printed and turned into a null return, so the declared IOException does not leave
     * this method.
     */
    public String getHttpRequest(String url,
                                          HashMap<String, String> requestParams)
                                                                 throws IOException {

        String line = null;
        try{
            HttpClient client = new DefaultHttpClient();

            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            if(requestParams!=null){
                for(Object key : requestParams.keySet().toArray()){
                    String keyString = key.toString();
                    String paramValue = requestParams.get(keyString);
                    params.add(new BasicNameValuePair(keyString, paramValue));
                }
            }

            // A null map yields an empty form body rather than no body.
            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");

            post.setEntity(ent);

            HttpResponse responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();

            // Reads the full body into memory, decoding it with the charset the response declares,
            // or the library default when none is given.
            line = EntityUtils.toString(resEntity);

        }catch(Exception exception){
        	exception.printStackTrace();
        }
        
        return line;
    }
    
    /**
     * Same blocking POST as getHttpRequest, but the body is kept as raw bytes. Any failure is
     * printed and gives null.
     */
    public byte[] getHttpRequestBytes(String url,
            HashMap<String, String> requestParams)
                                 throws IOException {
    	byte[] bytes = null;
		try{
			HttpClient client = new DefaultHttpClient();
			
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			if(requestParams!=null){
				for(Object key : requestParams.keySet().toArray()){
					String keyString = key.toString();
					String paramValue = requestParams.get(keyString);
					params.add(new BasicNameValuePair(keyString, paramValue));
				}
			}
			
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
			
			post.setEntity(ent);
	
			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();
			
			bytes = EntityUtils.toByteArray(resEntity);
	        
	    }catch(Exception exception){
	    	exception.printStackTrace();
	    }
	
		return bytes;
	}

    
    public HashMap<String, Object> getHttpJsonRequest(
            BelvirioHttpJsonRequestInstance requestInstance)
                                           throws IOException {
        
    	// Unpacks the instance so the request queue can pass a single object. Parsing follows the
    	// instance's type reference.
    	return getHttpJsonRequest(requestInstance.getUrl(),
		    		   			  requestInstance.getParamMap(),
		    		   			  requestInstance.getTypeReference());
    }

    public HashMap<String, Object> getHttpJsonRequest(String url,
                                                      HashMap<String, String>
                                                              requestParams,
                                                      TypeReference typeReference)
                                                       throws IOException {

        HashMap<String, Object> dataMap = null;
        String responseString = null;
        responseString = getHttpRequest(url, requestParams);
        try{
            ObjectMapper mapper = new ObjectMapper();
            // Jackson builds whatever the type reference names, and the result is cast to a
            // HashMap. A parse error or null-pointer failure is caught, printed and leaves dataMap
            // null, so callers see null on failure. getHttpRequest already catches its own errors
            // and returns null.
            dataMap = (HashMap<String, Object>) mapper.readValue(responseString, typeReference);
        }catch (IOException ioe) {
            ioe.printStackTrace();
        }catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        return dataMap;
    }


    /**
     * Same as getHttpJsonRequest, but it also catches the checked exception from the fetch, so
     * callers need no try block. Any failure returns null.
     */
    public HashMap<String, Object> getHttpJsonRequestNoThrows(String url,
            HashMap<String, String>
            requestParams,
            TypeReference typeReference) {

			HashMap<String, Object> dataMap = null;
			String responseString = null;
				try {
					responseString = getHttpRequest(url, requestParams);
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				try {
					ObjectMapper mapper = new ObjectMapper();
					dataMap = (HashMap<String, Object>) mapper.readValue(responseString, typeReference);
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			
				return dataMap;
}

    public String listMapToJsonString(List<Map<String, Object>> list){
    	JSONArray json_arr=new JSONArray();

    	// Each map becomes one JSON object, in list order. For example, [{a=1}, {b=x}] becomes
    	// [{"a":1},{"b":"x"}]; an empty list gives [].
    	for (Map<String, Object> map : list) {
    	    Iterator it = map.entrySet().iterator();
    	    JSONObject json_obj=new JSONObject();
    	    while (it.hasNext()) {
    	        Map.Entry pair = (Map.Entry)it.next();
    	        // Keys must be Strings, since a non-String key fails this cast.
    	        String key = (String) pair.getKey();
    	        Object value = pair.getValue();
    	        try {
    	        	json_obj.put(key, value);
				} catch (JSONException e) {
					// A value JSONObject rejects, such as a NaN or infinite number, drops only
					// that key; the rest of the object is still built.
					e.printStackTrace();
				}
    	    }
    	    json_arr.put(json_obj);
    	}

    	return json_arr.toString();
    }
}

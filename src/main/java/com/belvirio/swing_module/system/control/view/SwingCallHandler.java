/*
 * Maps a URL coming from web content to a native action chosen by its scheme. It dials tel: links,
 * shares mailto: addresses, and opens facebook:, twitter: and other schemes with ACTION_VIEW.
 * http(s) links ending in known document or media extensions are downloaded, and intent: URIs are
 * launched with a Play Store fallback. Every result has type "WEB". The result is false for plain
 * web pages, about:blank, a failed download precondition or an intent with no matching app, and
 * true otherwise.
 */
package com.belvirio.swing_module.system.control.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belvirio.swing_module.system.utils.FileDownloaderTask;

import java.net.URLDecoder;

public class SwingCallHandler {
	private static final String TAG = "SwingCallHandler";
	public static  final String INTENT_PROTOCOL_START = "intent:";
	public static  final String INTENT_PROTOCOL_INTENT = "#Intent;";
	public static  final String INTENT_PROTOCOL_END = ";end;";
	public static  final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";

	@SuppressWarnings("unused")
	private Activity mActivity;

	public static SwingCallHandlerResult CallActivityFromURI(String link_url,Context context)
	{
		Log.v(TAG,"link_url : "+link_url);

		String url;
		String url_header;
		url = link_url;

		// Takes the text before the first colon. A URL with no colon makes indexOf return -1, so
		// substring throws before any branch runs.
		url_header = url.substring(0, url.indexOf(":"));

		SwingCallHandlerResult result = null;
		if(url.startsWith("tel:")) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_DIAL);
			Uri uri = Uri.parse(url);
			i.setData(uri);
			context.startActivity(i);
			result = new SwingCallHandlerResult();
			result.setResult(true);
			result.setType("WEB");
			return result;
		} else if(url.startsWith("mailto:")) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			// Drops the 7 characters of "mailto:", so "mailto:name@host" gives the address
			// "name@host".
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { url.substring(7) });
			context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			result = new SwingCallHandlerResult();
			result.setResult(true);
			result.setType("WEB");
			return result;
		} else if(url.startsWith("facebook:") || url.startsWith("twitter:")) {
			try {
				Intent any = new Intent(Intent.ACTION_VIEW);
				any.setData(Uri.parse(url));
				context.startActivity(any);
			} catch(Exception ignored) {}
			result = new SwingCallHandlerResult();
			result.setResult(true);
			result.setType("WEB");
			return result;
		} else if( url.startsWith("http:") || url.startsWith("https:")) {
			boolean onDownload = false;
			// Only the end of the URL is checked, so "file.pdf?x=1" is not treated as a download.
			boolean isPDF = url.endsWith(".pdf");
			boolean isExcel = url.endsWith(".xls") || url.endsWith(".xlsx");
			boolean isPowerPoint = url.endsWith(".ppt") || url.endsWith(".pptx");
			boolean isWord = url.endsWith(".doc") || url.endsWith(".docx");
			boolean isHwp = url.endsWith(".hwp");
			boolean isTxt = url.endsWith(".txt");
			boolean isAudio = url.endsWith(".mp3");
			boolean isVideo = url.endsWith(".avi") || url.endsWith(".mp4");
			if(isPDF||isExcel||isPowerPoint||isWord|isHwp||isTxt||isAudio||isVideo)
			{
				onDownload = true;
			}
			// The download task needs an Activity. With any other context, the URL is reported
			// false like an ordinary page.
			if(onDownload && context instanceof Activity){
				Activity activity = (Activity)context;
				FileDownloaderTask fileDownloaderTask = new FileDownloaderTask(activity,url);
				fileDownloaderTask.execute(url);
				result = new SwingCallHandlerResult();
				result.setResult(true);
				result.setType("WEB");
				return  result;
			} else {
				result = new SwingCallHandlerResult();
				result.setResult(false);
				result.setType("WEB");
				return  result;
			}

		} else if(url.contains("about:blank")) {
			result = new SwingCallHandlerResult();
			result.setResult(false);
			result.setType("WEB");
			return result;
		} else if(url.startsWith(INTENT_PROTOCOL_START)){
			String[] variables = url.split(";");
			URLDecoder.decode(url);

			try {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// The browsable category plus cleared component and selector make the intent
				// resolve like a browser link instead of to an explicitly named component.
				intent.setComponent(null);
				intent.setSelector(null);
				context.startActivity(intent);
			} catch(ActivityNotFoundException e) {
				String packagename = null;
				for(String variable : variables) {
					if(variable.indexOf("package=") >= 0)
						packagename = variable.replace("package=", "");
				}
				if(packagename != null) {
					String tempUrl = GOOGLE_PLAY_STORE_PREFIX+packagename;

					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tempUrl)));
				}
				result = new SwingCallHandlerResult();
				result.setResult(false);
				result.setType("WEB");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(url.startsWith(url_header + ":")) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				context.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result = new SwingCallHandlerResult();
			result.setResult(false);
			result.setType("WEB");
			return result;
		}

		// Reached after the intent branch succeeds or hits a non-ActivityNotFound exception, and
		// after the other-scheme branch.
		result = new SwingCallHandlerResult();
		result.setResult(true);
		result.setType("WEB");

		return result;
	}

}

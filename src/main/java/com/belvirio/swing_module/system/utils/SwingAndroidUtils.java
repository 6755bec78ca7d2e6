/*
 * Shows one-button and two-button dialogs, starts file downloads through the system
 * DownloadManager, and compares version names. All dialog helpers share one static SwingDialog.
 * Each helper shows a new dialog only while that field is null, and each button listener dismisses
 * the dialog and clears the field. A request made while a dialog is open is therefore ignored.
 * Downloads either go straight to DownloadManager or first resolve redirects on a worker thread
 * and then enqueue the final address.
 */
package com.belvirio.swing_module.system.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.belvirio.swing_module.system.control.dialog.SwingDialog;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SwingAndroidUtils {
    /**
     * Shared by every show method; non-null means a dialog is open, and new dialogs stay blocked
     * until a button press, dismissSwingDialog or a caught exception resets it.
     */
    private static SwingDialog dialog;

    public static void showFinishSwingDialog(String message, Context context){
        try{
            // While another dialog is open this call does nothing, so the message is dropped.
            if(dialog == null){
                dialog = new SwingDialog(context);
                dialog.setContentText(message);
                dialog.setConfirmButtonText("확인");
                dialog.setConfirmButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        dialog.dismiss();
                        dialog = null;
                        // Only an Activity context can be finished; for any other context the
                        // dialog just closes.
                        if(context instanceof Activity){
                            ((Activity) context).finish();
                        }
                    }
                });
                dialog.show();
            }

        }catch(Exception e){
            // If building or showing throws, resetting the field lets later calls try again.
            dialog = null;
        }

    }

    /**
     * Like showFinishSwingDialog, but the confirm button only closes the dialog.
     */
    public static void showSwingDialog(String message, Context context){

        try{
            if(dialog == null){
                dialog = new SwingDialog(context);
                dialog.setContentText(message);
                dialog.setConfirmButtonText("확인");
                dialog.setConfirmButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        dialog = null;
                    }
                });
                dialog.show();
            }

        }catch(Exception e){
            dialog = null;
        }

    }

    /**
     * callbackHandler gets onSuccess on confirm, and onFailure("error") on cancel or when building
     * the dialog throws. If a dialog is already open, neither callback fires.
     */
    public static void showSwingDialog(String message, String confirmMessage, String cancelMessage, Context context, final CommonClientResponseHandler callbackHandler){
        try{
            if(dialog == null){
                dialog = new SwingDialog(context);
                dialog.setContentText(message);
                dialog.setConfirmButtonText(confirmMessage);
                dialog.setConfirmButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        dialog.dismiss();
                        // The field is cleared before the callback runs, so the handler can open
                        // another dialog at once.
                        dialog = null;
                        callbackHandler.onSuccess();
                    }
                });
                dialog.setCancelButtonText(cancelMessage);
                dialog.setCancelButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        dialog.dismiss();
                        dialog = null;
                        callbackHandler.onFailure("error");
                    }
                });
                dialog.show();
            }

        }catch(Exception e){
            dialog = null;
            callbackHandler.onFailure("error");
        }
    }

    /**
     * Dismisses and clears the shared dialog only while it is showing; any exception is swallowed.
     */
    public static void dismissSwingDialog(){
        try{
            if(dialog!= null && dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }

        }catch(Exception e){

        }
    }

    public static void downloadUrl(boolean redirect, String url,  String fileName, Context context){
        // With redirect true the work moves to a background thread; otherwise url is queued
        // directly and the method returns once it is enqueued.
        if(redirect) redirectDownloadUrl(url,  fileName, context);
        else{

            Uri downloadUri = Uri.parse(url);
            DownloadManager.Request downloadRequest = new DownloadManager.Request(downloadUri);
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            // The type is always the Android package archive type, whatever fileName's extension
            // is.
            downloadRequest.setMimeType("application/vnd.android.package-archive");
            downloadRequest
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            fileName);

            // DownloadManager does the transfer and keeps a notification visible during the
            // download and after it completes.
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(downloadRequest);
        }



    }

    /**
     * Opens a connection only to learn the final address after redirects, then enqueues a
     * DownloadManager request for it. It runs on a new thread so the network calls stay off the
     * caller's thread, and every exception is swallowed, so failures are silent.
     */
    public static void redirectDownloadUrl(final String url, final String fileName, final Context context) {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    URL u = new URL(url);
                    URLConnection con = u.openConnection();

                    System.out.println("orignal url: " + con.getURL());
                    con.connect();

                    System.out.println("connected url: " + con.getURL());

                    InputStream is = null;
                    // After getInputStream, con.getURL() reports the address reached through any
                    // redirects the connection followed. An IOException here is printed and the
                    // code still enqueues whatever URL the connection reports.
                    try {
                        is = con.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    System.out.println("redirected url: " + con.getURL());
                    // The stream is closed unread because only the resolved address is needed.
                    if(is != null) is.close();

                    Uri downloadUri = Uri.parse(con.getURL().toString());
                    DownloadManager.Request downloadRequest = new DownloadManager.Request(downloadUri);
                    downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE);
                    downloadRequest.setMimeType("application/vnd.android.package-archive");
                    downloadRequest
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                    fileName);

                    downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(downloadRequest);


                } catch (Exception e) {

                }
            }
        });

        thread.start();
    }

    /** Compares version names number by number ("1.10" is newer than "1.9"): above 0 when version1 is the newer. */
    public static int compareVersion(String version1, String version2){
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // Missing parts count as 0, so "1.2" against "1.2.0" returns 0. "1.10" against "1.9"
        // compares 10 with 9 and returns a positive value.
        for(int i = 0; i < Math.max(parts1.length, parts2.length); i++){
            // Integer.parseInt throws NumberFormatException for a non-numeric part such as
            // "1.2-beta", and the exception reaches the caller.
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
            if(part1 != part2) return Integer.compare(part1, part2);
        }
        return 0;
    }
}

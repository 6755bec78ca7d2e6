/*
 * Downloads one file in the background into the public Downloads folder, then asks the system to
 * open it. onPreExecute shows a progress dialog on the UI thread. doInBackground streams the URL
 * passed to execute into a file named after that URL's last path segment. onPostExecute dismisses
 * the dialog and either launches a view intent or shows the error text as a toast. The file name
 * passes between the two phases through a field. The MIME type is chosen from the URL given to the
 * constructor, not the one given to execute.
 */
package com.belvirio.swing_module.system.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.belvirio.swing_module.system.control.dialog.SwingProgressDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloaderTask extends AsyncTask<String, Void, Integer> {
    private String       TAG              = "FILE_DOWNLOAD_TASK";
    private Activity 	 mActivity;
    private String       mFileUrlStr;
    /**
     * Set in doInBackground from the last "/"-separated part of the URL and read again in
     * onPostExecute to rebuild the same path.
     */
    private String       mFileNameStr;
    /**
     * Exception message kept for the failure toast; it can be null if the exception carried no
     * message.
     */
    private String       mErrorStr;
    private SwingProgressDialog mProgressDialog;

    public FileDownloaderTask(Activity activity, String fileUrlStr) {
        mActivity = activity;
        mFileUrlStr = fileUrlStr;
    }

    /**
     * Returns 0 on success and 1 on any exception; only urls[0] is used.
     */
    @Override
    protected Integer doInBackground(String ... urls) {
        try {
            byte []dataBuffer = new byte[4096];
            String strURLParts[] = urls[0].split("/");
            if (strURLParts.length > 0)
                mFileNameStr = strURLParts[strURLParts.length-1];
            URL urlReport =  new URL(urls[0]);
            URLConnection urlConn = urlReport.openConnection();
            InputStream  streamInput = urlConn.getInputStream();
            BufferedInputStream bufferedStreamInput = new BufferedInputStream(streamInput);
            // Writes straight into the shared Downloads directory, and FileOutputStream overwrites
            // an existing file of the same name.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mFileNameStr);

            FileOutputStream outputStream = new FileOutputStream(file);
            int nRead;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while((nRead = bufferedStreamInput.read(dataBuffer)) > 0){
                outputStream.write(dataBuffer, 0, nRead);
            }
            streamInput.close();
            outputStream.close();
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
            mErrorStr = e.getMessage();
            return 1;
        }

        return 0;
    }

    @Override
    protected  void onPostExecute( Integer result) {
        if( mProgressDialog != null || mProgressDialog.isShowing() ){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if(result == 0){
            // Rebuilds the path doInBackground wrote to from the same directory and mFileNameStr.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mFileNameStr);
            Uri uri = Uri.fromFile(file);
            try {
                boolean isPDF 		= mFileUrlStr.endsWith(".pdf");
                boolean isExcel 	= mFileUrlStr.endsWith(".xls") || mFileUrlStr.endsWith(".xlsx");
                boolean isPowerPoint = mFileUrlStr.endsWith(".ppt") || mFileUrlStr.endsWith(".pptx");
                boolean isWord 		= mFileUrlStr.endsWith(".doc") || mFileUrlStr.endsWith(".docx");
                boolean isHwp 		= mFileUrlStr.endsWith(".hwp");
                boolean isTxt 		= mFileUrlStr.endsWith(".txt");
                boolean isAudio 	= mFileUrlStr.endsWith(".mp3");
                boolean isVideo 	= mFileUrlStr.endsWith(".avi") || mFileUrlStr.endsWith(".mp4");
                // Defaults to PDF, so a URL with none of the listed endings is still offered to
                // PDF viewers.
                String  dataAndTypeStr = "application/pdf";

                // Each ending belongs to only one group, so at most one branch applies; for
                // "a.docx" only isWord is true, giving "application/msword". endsWith is
                // case-sensitive, so ".PDF" falls back to the default.
                if( isPDF ) {
                    dataAndTypeStr = "application/pdf";
                }
                if( isExcel ) {
                    dataAndTypeStr = "application/vnd.ms-excel";
                }
                if ( isPowerPoint ) {
                    dataAndTypeStr = "application/vnd.ms-powerpoint";
                }
                if( isWord ) {
                    dataAndTypeStr = "application/msword";
                }
                if ( isHwp ) {
                    dataAndTypeStr = "application/haansofthwp";
                }
                if ( isTxt ) {
                    dataAndTypeStr = "text/*";
                }
                if ( isAudio ) {
                    dataAndTypeStr = "audio/*";
                }
                if ( isVideo ) {
                    dataAndTypeStr = "video/*";
                }
                Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                intentUrl.setDataAndType(uri, dataAndTypeStr);
                // setFlags replaces any flags already on the intent with this single one.
                intentUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intentUrl);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mActivity, "연결가능 한 프로그램이 없습니다.", Toast.LENGTH_LONG).show();
            }
        } else {
            // Shows the message captured in doInBackground when it returned 1.
            Toast.makeText(mActivity, mErrorStr, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute () {
        if( mProgressDialog == null ){
            mProgressDialog = new SwingProgressDialog(mActivity);
            mProgressDialog.show();
        }
    }
}

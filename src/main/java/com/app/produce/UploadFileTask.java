/*
 * Uploads one local file on a background thread and handles the server's JSON reply on the UI
 * thread. Each constructor picks an endpoint and shows a progress dialog at once. doInBackground
 * sends the file to the voice uploader or the general uploader, depending on the URL.
 * onPostExecute dismisses the dialog, then either passes the returned path to the voice screen or
 * finishes the calling activity.
 */
package com.app.produce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import com.app.util.Config;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs with one file path as its argument and returns the response text for onPostExecute to
 * parse.
 */
public class UploadFileTask extends AsyncTask<String, Void, String> {
    /**
     * Set by each constructor; each task keeps its own.
     */
    public String requestURL = Config.UPLOADIMG;
    private Activity context = null;
    private WebView webview;
    private PublicActivity publicActivity;
    private ProgressDialog pdialog;

    public UploadFileTask(Activity ctx, WebView webview) {
        this.context = ctx;
        this.webview = webview;
        requestURL = Config.UPLOADIMG;
        pdialog = ProgressDialog.show(context, "正上传", "图片正在上传中...");
    }


    public UploadFileTask(Activity ctx, PublicActivity publicActivity, String arg) {
        this.publicActivity = publicActivity;
        this.context = ctx;
        requestURL = Config.UPLOADMP3;
        pdialog = ProgressDialog.show(context, "正上传", "语音上传中...");
        pdialog.setCancelable(true);
    }

    public UploadFileTask(Activity ctx, String orderid) {
        this.context = ctx;
        // For orderid "A1" the URL becomes Config.imageurl + "?orderid=A1". That differs from
        // UPLOADMP3, so a success finishes the activity.
        requestURL = Config.imageurl + "?orderid=" + orderid;
        pdialog = ProgressDialog.show(context, "正上传", "正在上传中...");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first execute argument is read, so execute must receive at least one path.
        File file = new File(params[0]);
        // The MP3 upload is chosen only when the task's URL equals the voice endpoint exactly.
        if (requestURL.equals(Config.UPLOADMP3)) {
            return UploadUtils.uploadFilemp3(file, requestURL);
        } else {
            return UploadUtils.uploadFile(file, requestURL);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(String result) {
        String filePath;
        pdialog.dismiss();
        // A null or empty response counts as a failed upload.
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Comparing the string form means both a boolean true and the text "true" count as
                // success.
                if ("true".equals("" + jsonObject.get("success"))) {
                    filePath = jsonObject.get("filePath").toString();
                    // Doubles every backslash, so a\b becomes a\\b, before the path is passed on.
                    filePath = filePath.replace("\\", "\\\\");
                    if (requestURL.equals(Config.UPLOADMP3)) {
                        // publicActivity is set only by the voice-upload constructor.
                        publicActivity.getDataAndSetComponents("1", filePath);
                    } else {
                        Toast.makeText(context, "上传底单成功!", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // Result code 100 with an empty intent tells the caller the upload
                        // succeeded.
                        context.setResult(100, intent);
                        context.finish();
                    }
                } else {
                    // If "msg" is absent, get throws JSONException, which falls to the plain
                    // failure toast below.
                    Toast.makeText(context, "上传失败，请重试或联系我们!" + jsonObject.get("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context, "上传失败，请重试或联系我们!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "上传失败，请重试或联系我们!", Toast.LENGTH_LONG).show();
        }
    }

}

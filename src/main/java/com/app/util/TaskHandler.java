/*
 * Runs one GET request off the main thread and hands the parsed JSON, as a map, to a Task on the
 * UI thread. The caller passes a map with "url", "keys" and "values"; doInBackground fetches it
 * through WebMethodHandler.accessWebByGet, reads and parses the body, and stores the transport
 * status under "statusnet". onPostExecute switches on that status: OK runs the task, and the other
 * handled codes show toasts. A protocol failure also starts one automatic re-login with the
 * credentials stored in the "loginInfo" preferences. When isErrorTip is set, a loading dialog from
 * webviewCommon is open for the whole request.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.tuanhua.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskHandler extends AsyncTask<Map<String,Object>, Integer, Map<String,Object>>{

	
	public Context context;
	/**
	 * When true, the loading dialog wraps the request and the no-network toast is shown; the
	 * timeout, protocol and other-error toasts appear regardless.
	 */
	public boolean isErrorTip;
	public Task task;
	/**
	 * Both are passed straight to accessWebByGet, so they must be set before execute; charsetName
	 * shapes the query encoding only, since the response bytes are decoded with the platform
	 * default charset.
	 */
	public boolean isParamsOrderNeeded=true;
	public String charsetName="utf-8";
	// set on the automatic re-login, which starts no other one when it fails too
	boolean isRelogin;
	WebViewCommon webviewCommon;
	
	@Override
	protected void onPreExecute() {
		
		if(isErrorTip){
			webviewCommon.open();
		}
		super.onPreExecute();
	}
	
	
	
	public TaskHandler(Context context,boolean isErrorTip,Task task,WebViewCommon webviewCommon) {

		this.context=context;
		this.isErrorTip=isErrorTip;
		this.task=task;
		this.webviewCommon=webviewCommon;
	}
	
	

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		
		// Only the first map is read; it must hold the url plus parallel keys and values arrays,
		// as the re-login below builds them through ParamsMapBuilder.
		Map<String, Object> urlParamsMap = params[0];
		
		String url=(String)urlParamsMap.get("url");
		String[] keys=(String[])urlParamsMap.get("keys");
		String[] values=(String[])urlParamsMap.get("values");
		
		WebMethodHandler.ResultObject resultObject=WebMethodHandler.accessWebByGet(context, url, keys, values, isParamsOrderNeeded, charsetName,true);
		
		InputStream inputStream=resultObject.getInputStream();
		
		Map<String,Object> resultMap=new HashMap<String,Object>();
		
		// A null stream means no body was opened, so the map stays empty and only the status from
		// accessWebByGet is recorded below.
		if(inputStream!=null){
		    byte[] data = null;
			try {
				data = readStream(inputStream);
			} catch (Exception e) {
				// the connection broke while the body was read: shown as the timeout it is
				resultMap.put("statusnet", WebMethodHandler.ERROR_TIME_OUT);
				return resultMap;
			}
		    String result = new String(data);
		    
		   
		    // strip the surrounding brackets of a JSON array
		    if(result.startsWith("[")){
		    	// Only the first and last characters are removed, so "[{\"k\":1}]" becomes
		    	// "{\"k\":1}" before parsing.
		    	result=result.substring(1, result.length()-1);
		    }
		    resultMap=JsonMap.getMapForJson(result);
		}
		
		int status = resultObject.getStatus();

		// A null map means the body could not be parsed; this is reported as a protocol failure,
		// which makes onPostExecute try a re-login.
		if(resultMap==null){
			resultMap =new HashMap<String,Object>();
	        resultMap.put("statusnet", WebMethodHandler.ERROR_CLIENT_PROTOCOL_CRASH);
		}else{
			resultMap.put("statusnet", status);
			// A boolean true status is rewritten to the string "0", so tasks see that form instead
			// of a boolean.
			if(resultMap.get("status")!=null && resultMap.get("status").equals(true)){
				resultMap.put("status", "0");
				
			}
		}
		
		return resultMap;
	}
	/**
	 * Copies the whole stream in 1024-byte chunks, then closes it; a read error propagates to the
	 * caller's catch.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {  
	    ByteArrayOutputStream bout = new ByteArrayOutputStream();  
	    byte[] buffer = new byte[1024];  
	    int len = -1;  
	    while((len=inStream.read(buffer)) != -1){  
	        bout.write(buffer, 0, len);  
	    }  
	    bout.close();  
	    inStream.close();  
	  
	    return bout.toByteArray();  
	}  
	
	@Override
	protected void onPostExecute(Map<String, Object> result) {
		
		super.onPostExecute(result);
		
		if(isErrorTip){
			webviewCommon.close();
		}
		
		// Every return path of doInBackground stores statusnet, so this cast finds an Integer.
		int status=(Integer)result.get("statusnet");
		switch(status){
		
		case WebMethodHandler.OK:
			
			if(task!=null){
				
				// The task runs only for OK; no failure status calls it.
				task.doTask(result);
				
			}
			
			break;
			
		case WebMethodHandler.ERROR_NO_AVALIABLE_NET:
			
			if(isErrorTip){
				Toast.makeText(context.getApplicationContext(), R.string.all_netbad, Toast.LENGTH_LONG).show();
			}
			
			break;
		
		case WebMethodHandler.ERROR_TIME_OUT:
			Toast.makeText(context.getApplicationContext(), R.string.all_timeout, Toast.LENGTH_LONG).show();
			break;
			
		case WebMethodHandler.ERROR_CLIENT_PROTOCOL_CRASH:
			// log in again with the stored credentials, unless this was that login
			Toast.makeText(context.getApplicationContext(), R.string.netbad, Toast.LENGTH_LONG).show();
			if(isRelogin){
				break;
			}
			// The nested handler gets isErrorTip false, so it opens no dialog, and its
			// WebViewCommon requires context to be an Activity.
			final SharedPreferences preferences =context.getSharedPreferences("loginInfo", 0);
			TaskHandler relogin=new TaskHandler(context,false,new Task(){
				@Override
				public void doTask(Map<String, Object> result) {
					
					// On success the member fields are copied into the same preferences; a missing
					// field throws JSONException before commit, so none of the edits are saved,
					// though setMid may already have run.
					if(result.get("result").toString().equals("success")){
						try{
							JSONObject memberjson=(JSONObject)result.get("member");
							
							ConstantsHolder.setMid(memberjson.getString("id"));
							SharedPreferences.Editor editor =preferences.edit();
							editor.putString("Mid",memberjson.getString("id"));
							editor.putString("tokenid",memberjson.getString("tokenid"));
							editor.putString("company",memberjson.getString("company"));
							editor.putString("companynumber",memberjson.getString("companynumber"));
							editor.putString("companytype",memberjson.getString("companytype"));
							editor.putString("name",memberjson.getString("name"));
							editor.putString("mainproduct",memberjson.getString("mainproduct"));
							editor.putString("areaText",memberjson.getString("areaText"));
							editor.putString("dealmobile",result.get("dealmobile").toString());
							editor.putString("score",memberjson.getString("score"));
							editor.commit();
						}catch(JSONException e){
							
						}
					}
					
				}
				
			},new WebViewCommon((Activity)context,null));
			// Set before execute so that a failing re-login reaches the break above instead of
			// starting another one.
			relogin.isRelogin=true;
			relogin.execute(ParamsMapBuilder.buildParams(Config.LOGIN,new String[]{"mobile","password","deviceToken","devicetype"},new String[]{preferences.getString("userName",""), preferences.getString("password",""),"","1"} ));
			
			break;
		case WebMethodHandler.ERROR_OTHERS:
			Toast.makeText(context.getApplicationContext(), R.string.all_noidea, Toast.LENGTH_LONG).show();
			break;
		
		}
		
		
	}
}

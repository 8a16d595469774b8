/*
 * Exposes a music service SDK to JavaScript as a Cordova plugin: execute maps each action string
 * to an SDK call and returns a PluginResult. Query-style actions (subscription status, cancel,
 * chart list, song id lookup) call the SDK synchronously and return its codes as JSON. Order-style
 * actions pass a callback and return OK at once, so their outcome reaches the user only through
 * dialogs and toasts. On success, those callbacks download the returned file on a new thread
 * through downloadFile, and checkResult decides success for every callback.
 */
package com.renvovia.plugins.cm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.sign.sign.GetPublicKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin whose work all happens in execute and the helpers below it; the musicName field
 * is its only state.
 */
public class Cm extends Plugin {
	
	/**
	 * Song name of the latest match found by getRealMusicId; overwritten on each successful
	 * lookup.
	 */
	private String musicName;
	/**
	 * Writes txt to logcat at debug level under the tag "phonegap".
	 */
	public void d(String txt){
		Log.d("phonegap", txt);
	}
    /**
     * Logs the two strings as two separate entries, so a label and its value appear on consecutive
     * lines.
     */
    public void d(String txt,String txt1){
    	d(txt);
    	d(txt1);
	}
	/**
	 * Executes the request and returns PluginResult.
	 * @param action 		The action to execute.
	 * @param args 		JSONArray of arguments for the plugin.
	 * @param callbackId	The callback id used when calling back into JavaScript.
	 * @return 				A PluginResult object with a status and message.
	 */
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		// Every branch and the JSONException handler assign this before it is returned.
		PluginResult result = null;
	    try {
	    	// Declared final so the anonymous callbacks and download threads below can capture
	    	// them.
	    	final Context context=ctx.getContext();
	    	final Activity activity=ctx.getActivity();
	    	if (action.equals("init")) {
	    		d("初始化...");
				// initCmmEnv and the SMS login run only when this check returns null; any other
				// status skips straight to the OK result.
				String userStatus = InitCmmInterface.initCheck(activity);
			 
	    		if(userStatus==null){
		    		Hashtable<String, String> table = InitCmmInterface.initCmmEnv(activity);
		    		// 非sim卡用户初始化
		    		d(table.get("code"));
		    		// A "code" other than "0" starts the SMS login, whose outcome arrives later
		    		// through the callback.
		    		if (!(table.get("code").equals("0"))) {
		    			d("非sim卡用户");
		    			UserManagerInterface.smsAuthLogin(activity, new CMMusicCallback<Result>(){	
		    				@Override
		    				public void operationResult(Result loginResult) {
		    					// A null result, or one with code "000000", shows nothing; only
		    					// other codes show the failure toast.
		    					if (loginResult != null&&  !"000000".equals(loginResult.getResCode())){
		    						Toast.makeText(context, "初始化失败", Toast.LENGTH_LONG).show(); 
		    					}
		    					 
		    				}
		    			});
		    		}
		    		d(GetPublicKey.getSignInfo(context));
	    		}
				// Returned without waiting for the asynchronous login callback.
				result =  new PluginResult(PluginResult.Status.OK);
			}else if (action.equals("getRealMusicId")) {
				String musicName = args.getString(0);
				d("获取歌曲真实id",musicName);
	    		String realMusicId = getRealMusicId(musicName);
	    		// A failed lookup gives ERROR with a null message; a match gives OK with the id as
	    		// the message.
	    		result =  new PluginResult(realMusicId == null ? PluginResult.Status.ERROR : PluginResult.Status.OK,realMusicId);
	    	}else if (action.equals("queryMonth")){
	    		final String musicId = args.getString(0);
	    		d("查询cp包月订购关系",musicId);
				// Synchronous call; the result is OK whatever the SDK code, so JavaScript must
				// read ResCode to learn the outcome.
				QueryResult queryResult = CPManagerInterface.queryCPMonth(activity, musicId);
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("ResCode", queryResult.getResCode());
				jsonObj.put("ResMsg", queryResult.getResMsg());
				d(queryResult.toString());
				d(queryResult.getResMsg());
				d(queryResult.getResCode());

				result =  new PluginResult(PluginResult.Status.OK,jsonObj);
			}else if (action.equals("cancelMonth")){
				String musicId = args.getString(0);
				d("cp包月退订",musicId);

				// Same pattern as queryMonth: a synchronous call whose codes are passed back in a
				// JSON object with OK status.
				Result cancelResult = CPManagerInterface.cancelCPMonth(activity, musicId);
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("ResCode", cancelResult.getResCode());
				jsonObj.put("ResMsg", cancelResult.getResMsg());
				d(cancelResult.getResMsg());
				d(cancelResult.getResCode());
				result =  new PluginResult(PluginResult.Status.OK,jsonObj);
			}else if (action.equals("zhenling")){
	    		String musicId = args.getString(0);
	    		d("订购振铃",musicId);
				// Asynchronous: the plugin returns OK below before this callback runs.
				VibrateRingManagerInterface.queryVibrateRingDownloadUrl(
						activity, musicId, new CMMusicCallback<OrderResult>() {
						public void operationResult(OrderResult orderResult){
							// 根据返回结果做相应操作
							if(checkResult(activity,orderResult, "订制振铃",false)) {
								final String fileUrl=orderResult.getDownUrl();
								if(fileUrl!=null){
									final String fileName=fileUrl.substring(fileUrl.lastIndexOf("/")+1);
									new Thread(){
										public void run(){
											// Toast.makeText needs a Looper on the calling thread,
											// and downloadFile shows toasts, so this worker thread
											// prepares one before downloading, then runs the loop
											// until the messages already queued are handled.
											Looper.prepare();
											// Files go to download/VibrateRing under the external
											// storage root; downloadFile creates the folder if
											// needed.
											downloadFile(fileUrl, Environment.getExternalStorageDirectory().getPath()+"/download/VibrateRing",fileName, context);
											Looper.myLooper().quitSafely();
									        Looper.loop();
										}
									}.start();
								}
								else{
									dialog(activity, "订制振铃",  "音源不存在，无法下载。");
								}
								d("歌曲下载地址",fileUrl);
							}
						} 
				});	
				result = new PluginResult(PluginResult.Status.OK);
			}else if (action.equals("cailing")){
				// Returns OK without calling the SDK.
				result = new PluginResult(PluginResult.Status.OK);
			}else if (action.equals("shiting")){
				// Returns OK without calling the SDK.
				result = new PluginResult(PluginResult.Status.OK);
			}else if (action.equals("baoyue")){
	    		String musicId = args.getString(0);
	    		d("cp专属包月",musicId);

				// musicId is passed as both the second and third argument; dialog true makes
				// success show a dialog as well.
				CPManagerInterface.openCPMonth(activity, musicId, musicId, new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult orderResult) {
						// 订购包月结果回调
							checkResult(activity, orderResult, "订购包月", true);
					}
				}); 
				result = new PluginResult(PluginResult.Status.OK);
			}else if (action.equals("cpzhenling")){
	    		String musicId = args.getString(0);
	    		// The second JS argument is passed to the SDK before musicId, in the reverse of
	    		// the JS argument order.
	    		String serviceId = args.getString(1);
	    		d("cp专属振铃",musicId);
				 
				CPManagerInterface.queryCPVibrateRingDownloadUrl(activity, serviceId, musicId,  "1", new CMMusicCallback<OrderResult>() {
					public void operationResult(OrderResult orderResult) { 
						//根据返回结果做相应操作
						if(checkResult(activity,orderResult, "订制振铃",false)) {
							final String fileUrl=orderResult.getDownUrl();
							d("文件url",fileUrl);
							if(fileUrl!=null){
								final String fileName=fileUrl.substring(fileUrl.lastIndexOf("/")+1);
								new Thread(){
									public void run(){
										Looper.prepare();
										downloadFile(fileUrl, Environment.getExternalStorageDirectory().getPath()+"/download/VibrateRing",fileName, context);
										Looper.myLooper().quitSafely();
								        Looper.loop();
									}
								}.start();
							}
							else{
								dialog(activity, "订制振铃",  "音源不存在，无法下载。");
							}
							d("歌曲下载地址",fileUrl);
						}else if(orderResult!=null){
							dialog(activity, "订制振铃",  orderResult.getResMsg());
						}
					} 
				});
				result = new PluginResult(PluginResult.Status.OK);
			}else if (action.equals("cpquanqu")){
	    		String musicId = args.getString(0);
	    		String serviceId = args.getString(1);
	    		d("cp专属全曲",musicId);
	    		
				// Same flow as cpzhenling, but the file is saved under download/FullSong.
				CPManagerInterface.queryCPFullSongDownloadUrl(activity, serviceId, musicId, "1", new CMMusicCallback<OrderResult>() {
					public void operationResult(OrderResult orderResult) { 
						// 根据返回结果做相应操作
						if(checkResult(activity,orderResult, "订制全曲",false)) {
							final String fileUrl=orderResult.getDownUrl();
							if(fileUrl!=null){
								final String fileName=fileUrl.substring(fileUrl.lastIndexOf("/")+1);
								new Thread(){
									public void run(){
										Looper.prepare();
										downloadFile(fileUrl, Environment.getExternalStorageDirectory().getPath()+"/download/FullSong",fileName, context);
										Looper.myLooper().quitSafely();
								        Looper.loop();
									}
								}.start();
							}
							else{
								dialog(activity, "订制全曲",  "音源不存在，无法下载。");
							}
							d("歌曲下载地址",fileUrl);
						 
						}
					} 
				}); 
				result = new PluginResult(PluginResult.Status.OK);
			}else if (action.equals("quanqu")){
	    		String musicId = args.getString(0);
	    		d("订购全曲",musicId);

				// Uses the non-CP full-song call with only musicId; the download flow matches
				// cpquanqu.
				FullSongManagerInterface.getFullSongDownloadUrl(activity, musicId, 
						new CMMusicCallback<OrderResult>() {
				    		public void operationResult(OrderResult orderResult) { 
				    			// 根据返回结果做相应操作
				    			if(checkResult(activity,orderResult, "订制全曲",false)) {
				    				final String fileUrl=orderResult.getDownUrl();
				    				if(fileUrl!=null){
										final String fileName=fileUrl.substring(fileUrl.lastIndexOf("/")+1);
				    					new Thread(){
				    						public void run(){
				    							Looper.prepare();
				    							downloadFile(fileUrl, Environment.getExternalStorageDirectory().getPath()+"/download/FullSong",fileName, context);
				    							Looper.myLooper().quitSafely();
				    					        Looper.loop();
				    						}
				    					}.start();
				    				}
				    				else{
				    					dialog(activity, "订制全曲",  "音源不存在，无法下载。");
				    				}
				    				d("歌曲下载地址",fileUrl);
				    			}
				    		} 
				});
				result = new PluginResult(PluginResult.Status.OK);
			}else if (action.equals("gettoplist")){

				d("获取排行榜");
				// Fetches page 1 with 20 entries of chart "101"; the chart id and page size are
				// fixed here.
				MusicListRsp musicListRsp = MusicQueryInterface.getMusicsByChartId(activity, "101", 1, 20);
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("ResCode",musicListRsp.getResCode());
				jsonObj.put("ResMsg",musicListRsp.getResMsg());
				jsonObj.put("ResCounter",musicListRsp.getResCounter());
				jsonObj.put("Musics",musicListRsp.getMusics());

				result = new PluginResult(PluginResult.Status.OK,jsonObj);
			}
			
			else { // Unrecognized action.
				// Any action not matched above lands here, including a wrong-case name, since
				// equals is case-sensitive.
				result = new PluginResult(PluginResult.Status.INVALID_ACTION);
			}
	    } catch (JSONException e) {
	    	// Only JSONException is caught, e.g. when args has no element at the index read; the
	    	// message is passed back to JavaScript.
	    	e.printStackTrace();
	    	result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
	    }
	    return result;
	}
	
	/*
	 * 获取歌曲的真实id
	 */
	private String getRealMusicId(String MusicName){
    	// Encodes the name with URLEncoder's default-charset overload before the key search, so
    	// non-ASCII names travel as percent escapes.
    	Activity activity=ctx.getActivity();
		//解决中文乱码问题 
		MusicListRsp musicListRsp = MusicQueryInterface.getMusicsByKey(activity, URLEncoder.encode(MusicName), "2", 1, 1); 
		// Only the first match is used (page 1, size 1). It also sets the musicName field, which
		// the local of the same name in execute hides. With no match it returns null.
		if (musicListRsp.getMusics().isEmpty()) {
			return null;
		}
		musicName=musicListRsp.getMusics().get(0).getSongName();
		return musicListRsp.getMusics().get(0).getMusicId();
	}


	/**
	 * Downloads urlPath into path/fileName.
	 * @return 0 on success, 1 on an I/O failure
	 */
	 public int downloadFile(String urlPath,String path,String fileName,Context context){
	        // Stays 0 unless an IOException is thrown anywhere in the try block.
	        int resultCode = 0;
	        try {
	        	final int MAX_BUFFER_SIZE=4096;
		        File audioPath = new File(path);
		        if (!audioPath.exists()) {
	        		Log.d("PhoneGapLog", "directory " + path + " created");
	        		// mkdirs also creates any missing parent folders, such as download itself.
	        		audioPath.mkdirs();
	        	}
	        	String msg="正在下载到"+path+"目录。";
	        	// Runs on the caller's thread; the download threads above call Looper.prepare
	        	// first so this toast can be created.
	        	Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	        	final File f=new File(path,fileName);
	        	URL mUrl=new URL(urlPath);
	        	HttpURLConnection urlc=(HttpURLConnection)mUrl.openConnection();
	        	urlc.setRequestMethod("GET");
	        	// getContentLength returns -1 when the server sends no length.
	        	int size=urlc.getContentLength();
	        	int len=0;
	        	// unknown (-1) or empty content length falls back to the full buffer
	        	int bufferSize=size > 0 && size < MAX_BUFFER_SIZE ? size : MAX_BUFFER_SIZE;
                // For example, a 1000-byte file gets a 1000-byte buffer, while 10000 bytes or an
                // unknown length gets 4096.
                byte[] buffer=new byte[bufferSize];
	        	FileOutputStream fos=new FileOutputStream(f);
	        	InputStream is=urlc.getInputStream();
	        	Log.d("PhoneGapLog", "start download...");
	        	// read returns -1 only at the end of the stream; each pass writes exactly the len
	        	// bytes just read, which may be fewer than the buffer holds.
	        	while ((len=is.read(buffer)) > -1){
	        		fos.write(buffer,0,len);
	        	}
	        	fos.close();
	        	is.close();
	        	urlc.disconnect();
	        	Log.d("PhoneGapLog", "Download finished");
	        	String endMsg="下载成功，文件已保存至" + path + "目录。";
	        	Toast.makeText(context, endMsg, Toast.LENGTH_LONG).show();
	        } catch (IOException e){
	        	// MalformedURLException is an IOException, so a bad URL also ends here and shows
	        	// the failure toast.
	        	resultCode=1;
	        }
	        if (resultCode == 1) {
	        	Toast.makeText(context, "下载失败。", Toast.LENGTH_LONG).show();
	        }

	        return resultCode;
	    }

    /**
     * 检测操作结果
     *
     * @param res
     * @param methodName
     *            null时提示信息为“提示”
     * @return true：操作成功；false ：操作失败
     */
    public boolean checkResult(Activity activity, Result res, String methodName, boolean dialog) {
        // A null result counts as failure and shows no dialog.
        if (res == null) {
            return false;
        }
        boolean isSuccess = false;

        // Dialog title; "提示" is used only when methodName is null.
        String title = "提示";
        if (methodName != null) {
            title = methodName;
        }

        // A missing or empty code is a silent failure, so callers can't tell it from a null
        // result.
        if (res.getResCode() == null || res.getResCode().isEmpty()) {
            return false;
        }

        d("返回代码",res.getResCode());
        d("返回消息",res.getResMsg());
        // Success if the code is "000000", "0000" or "0", or the message reads "执行成功"; e.g. code
        // "0000" passes whatever the message says.
        if (res.getResCode().equals("000000")
        		|| res.getResCode().equals("0000")
        		|| res.getResCode().equals("0")
                || res.getResMsg().equals("执行成功")) {
            String txt = "恭喜您操作成功。";
            if (dialog) {
                dialog(activity, title, txt);
            }
            isSuccess = true;
        } else {
            // A failure with an empty message returns false without a dialog.
            if (!res.getResMsg().isEmpty()) {
                String txt = "操作失败，" + res.getResMsg();
                
                dialog(activity, title, txt);
                isSuccess = false;
            }

        }
        return isSuccess;
    }
    /**
     * Shows a modal alert on the given activity; the confirm button has no listener, so pressing
     * it just closes the dialog.
     */
    public void dialog(Activity activity, String title, String content) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setPositiveButton("确认", null).show();
    }

}

/*
 * Keeps one shared SensitiveWordFilter loaded with a word list and answers lookups against it.
 * init picks the higher of the bundled version and the version saved in shared preferences, loads
 * the list on the app thread pool, and schedules checkUpdate ten seconds later. checkUpdate reads
 * a version from the end of the "minganciku" online parameter URL. When that version is higher,
 * getNetSensitiveWordTXT downloads the text, writes it to the app's private file and reloads the
 * filter, saving the new version only when the load succeeds. getSensitiveWord strips configured
 * characters before matching and returns null until init has created the filter.
 */
package com.valdarix.common.sensitiveword;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.valdarix.common.BaseActivityHelper;
import com.valdarix.common.UserApp;
import com.valdarix.common.onlineconfig.DBTOnlineConfigAgent;
import com.valdarix.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 敏感词工具类
 */

public class SensitiveWordUtil{

	 /**
	  * Created by init and shared by the initial load task, the download task and
	  * getSensitiveWord; it stays null until init runs.
	  */
	 static SensitiveWordFilter filter;
	 public static String TAG = "DBT-SensitiveWord";
	 public static String KEY_SENSIT_WORD = "key_sensit_word";
	 public static String CUR_ASSETS_VER = "2.4";
	 public static String FILE_NAME_ASSETS = "jfwords.txt";
	 public static String FILE_NAME = "SensitiveWord.txt";
	 private static String usingVer;//相对来说最新版的
	/**
	 * 初始化
	 */
	public static synchronized void init() {
		log("开始初始化");
		SensitiveWordUtil.usingVer = CUR_ASSETS_VER;
		String spVer = SharedPreferencesUtil.getString(UserApp.curApp(),KEY_SENSIT_WORD,CUR_ASSETS_VER);
		try {
			// Versions are compared as floats: with the bundled "2.4" and a saved "2.5", 2.4 > 2.5
			// is false, so usingVer becomes "2.5". A saved value that cannot be parsed leaves the
			// bundled version.
			float spVerf = Float.valueOf(spVer);
			float curVer = Float.valueOf(CUR_ASSETS_VER);
			if(curVer > spVerf){
				usingVer = CUR_ASSETS_VER;
			}else{
				usingVer = spVer;
			}
		} catch (Exception e) {
			e.printStackTrace();
			//版本号格式错误或未获取到本地存储版本号，直接使用默认版本号
		}
		final String path = getPath();//数据的路径
		// Reusing an existing filter makes a second init reload into the same object that
		// getSensitiveWord reads.
		if(filter == null){
			filter   = new SensitiveWordFilter();
		}
		//在线程池中加载数据，相当耗时
		UserApp.getInstance().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				filter.loadSensitiveWord(usingVer,path);
			}
		});
		// new Handler() binds to the calling thread's Looper, so init must be called on a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				checkUpdate();
			}
		}, 10 * 1000);
		log("初始化结束");
	}
	/**
	 * 获取敏感词
	 * @param text
	 * @return 敏感词集合
	 */
	public static Set<String> getSensitiveWord(String text){
		//先去除在线参数配置的特殊字符，以免混淆干扰
		log("检查获取敏感词："+text);
		String key =  BaseActivityHelper.getOnlineConfigParams("sensitiveWordFilter");
		if(TextUtils.isEmpty(key)){
			key = " &";
		}
		try{
			// The key is placed inside a character class, so each of its characters is removed:
			// with the default " &", "a b&c" becomes "abc". If the configured value forms an
			// invalid pattern, the exception is caught and the text is matched unchanged.
			text = text.replaceAll("(["+key+"])","");
		}catch (Exception e){
			e.printStackTrace();
		}
		log("替换特殊字符后检查获取敏感词："+text);

		long beginTime = System.currentTimeMillis();//获取开始时间

		Set<String> wset = null;
		if(filter != null){
			wset = filter.getSensitiveWord(text, SensitiveWordFilter.minMatchType);//最小匹配原则
		}else{
			return null;
		}

		log("匹配到敏感词：" + wset.toString());
		
		long endTime = System.currentTimeMillis();//获取结束时间
		
		log("用时毫秒:" + (endTime - beginTime)); 
		
		return wset;
		
	}
	/**
	 * 检查敏感词库是否需要更新
	 */
	public static void checkUpdate(){
	    log("检查更新");
	    String ver = SharedPreferencesUtil.getString(UserApp.curApp(),KEY_SENSIT_WORD,CUR_ASSETS_VER);
	    log("本地版本："+ver);
		String url = DBTOnlineConfigAgent.getConfigParams("minganciku");
		log("在线参数url："+url);
		if(!TextUtils.isEmpty(url)){
			try {
				// The $ anchor only matches digits and dots just before the final ".txt": for a
				// URL ending "words_3.1.txt" the group is "3.1".
				Pattern p = Pattern.compile("([0-9.]+)\\.txt$");//匹配xxx_1.1.txt的1.1
				Matcher m = p.matcher(url);
				String urlVer = "";
				while (m.find()) {
					urlVer = m.group(1);
				}
				// A URL with no version at its end makes no request.
				if(!TextUtils.isEmpty(urlVer)){
					float verf = Float.valueOf(ver);
					float urlVerf = Float.valueOf(urlVer);
					log("服务器版本："+urlVer);
					if(urlVerf>verf){
						log("服务端版本号大于本地版本号，开始下载");
						getNetSensitiveWordTXT(urlVer,url);
					}else{
						log("不需要下载");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static void getNetSensitiveWordTXT(final String ver,final String url){
		RequestQueue queue = VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue();
		StringRequest sr = new Utf8StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				log("下载完成："+response);
				//把文本写入本地
				UserApp.getInstance().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							writeFileData(FILE_NAME, response);//写入
							log("写入到文件完成");
						} catch (Exception e) {
							log("写入到文件报错"+e.getMessage());
							e.printStackTrace();
							// A failed write skips the reload and leaves the saved version
							// unchanged.
							return; //写入未成功直接返回
						}
						String path = getPath();//获取文件存储路径
						boolean flag = filter.loadSensitiveWord(ver,path);//加载文件
						// Saving the version only after a successful load means a failed load
						// keeps the old number, so the next checkUpdate downloads again.
						if(flag)//加载成功后再将新的版本号存储到sharedpref中
						{
							log("加载成功");
							SharedPreferencesUtil.setString(UserApp.curApp(),KEY_SENSIT_WORD,ver);
						}else{
							log("加载失败");
						}
					}});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				log("下载报错了");
				if(error != null){error.printStackTrace();}
			}
		});
		queue.add(sr);
	}

	/**
	 * 将文本内容写入到本地文件
	 * @param filename
	 * @param fileText
	 * @throws IOException
	 */
	static void writeFileData(String filename, String fileText) throws IOException{
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any earlier file, so each download overwrites the previous
			// list; the stream is closed in finally even when write throws.
			fos = UserApp.curApp().openFileOutput(filename, Context.MODE_PRIVATE);
			byte[] bytes = fileText.getBytes();
			fos.write(bytes);
		} finally{
			if(fos != null){
				fos.close();
			}
		}
	}
	/**
	 * 获取文件存储路径
	 **/
    static String getPath(){
		// getFileStreamPath points at the same file in the app's files directory that
		// openFileOutput writes, so loads read the downloaded list.
		File file = UserApp.curApp().getFileStreamPath(FILE_NAME);
		if(file != null){
			return file.getPath();
		}else{
			return "";
		}
	}

	public static void log(String msg){
		UserApp.LogD(TAG,msg);
	}

	//UTF-8格式数据获取
	public static class Utf8StringRequest extends StringRequest{

		public Utf8StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String str = null;
			try {
				// The body is decoded as UTF-8 whatever charset the response headers declare; if
				// decoding fails, str stays null and is still delivered as a success.
				str =new String(response.data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return Response.success(str, HttpHeaderParser.parseCacheHeaders (response));
		}
	}
	}

/*
 * Wraps android.util.Log with two paths. LogD and LogE go through log(), which prints ciphertext
 * unless logging is switched on. The PublicLog calls print plain text. The on/off state comes from
 * LogEnabled, set from outside, or from getLogSwitch(), whose result is worked out on the first
 * log() call and cached in logStatus.
 */
package com.valdarix.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.valdarix.common.utils.EncryptUtil;
import com.valdarix.common.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DBTLogger {

	public static boolean LogEnabled = false;
	private static final String TAG_PUBLIC = "DBT-SDK";
	private static final String TAG = "DBT-SDK_DEV";
	public static void LogD(String msg) {
		LogD(TAG, msg);
	}

	public static void LogD(String TAG, String msg) {
		log(TAG, msg, 0);
	}
	public static void LogE(String msg) {
		LogE(TAG, msg);
	}

	public static void LogE(String TAG, String msg) {
		log(TAG, msg, 1);
	}


	/**
	 * 0 means the switch has not been checked yet. getLogSwitch() only returns 1 or -1, so the
	 * check runs once per process, and later changes to the preference or file are not picked up.
	 */
	private static int logStatus = 0;
	private static void log(String TAG, String msg, int type) {
		if (TAG == null || msg == null) {
			return;
		}
		if (logStatus == 0) {
			logStatus = getLogSwitch();
		}
		//日志未开启时打印密文
		if (!LogEnabled && logStatus <= 0) {
			// The message is replaced only when LogEnabled is false and the switch resolved to -1.
			// The replacement is its DBT_EasyEncrypt form between "#$#" markers.
			msg = "#$#" + EncryptUtil.DBT_EasyEncrypt(msg) + "#$#";
		}
		if (type == 0) {
			Log.d(TAG, msg);
		} else if (type == 1) {
			Log.e(TAG, msg);
		}
	}

	//正式包打印日志
	public static void PublicLogI(String msg) {
		PublicLogI(TAG_PUBLIC, msg);
	}
	public static void PublicLogI(String TAG, String msg) {
		publicLog(TAG, msg, 2);
	}

	//正式包打印日志
	public static void PublicLogD(String msg) {
		PublicLogD(TAG_PUBLIC, msg);
	}

	public static void PublicLogD(String TAG, String msg) {
		publicLog(TAG, msg, 0);
	}

	//正式包打印日志
	public static void PublicLogE(String msg) {
		PublicLogE(TAG_PUBLIC, msg);
	}

	public static void PublicLogE(String TAG, String msg) {
		publicLog(TAG, msg, 1);
	}

	/**
	 * Type 0 prints at debug level, 2 at info, and 1 at error. Any other type prints nothing.
	 */
	private static void publicLog(String TAG, String msg, int type) {
		if (TAG == null || msg == null) {
			return;
		}
		switch (type) {
			case 0:
				Log.d(TAG, msg);
				return;
			case 2:
				Log.i(TAG, msg);
				return;
			case 1:
				Log.e(TAG, msg);
		}
	}

	/**
	 * 日志开关
	 * @return 1(开) -1(关)
	 */
	private static int getLogSwitch() {
		// Gives 1 (plain logs) when there is no application context, when the channel contains the
		// checked substring, or when the "apptool_log" preference equals "true". It also gives 1
		// when a trimmed line of ProductionApp.txt in the public Downloads folder equals the
		// getMd5 digest of the package name bytes. Every other outcome, including a read error,
		// gives -1.
		int result = 1;
		Context ctx = UserApp.curApp();
		if (ctx == null) {
			return result;
		}
		//谷歌渠道不检查开关
		if (UserApp.getUmengChannel().contains("google")) {
			return result;
		}
		String openable = SharedPreferencesUtil.getString(ctx, "apptool_log", "");
		if ("true".equals(openable)) {
			return result;
		}
		try {
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ProductionApp.txt");
			if (!file.exists()) {
				result = -1;
				return result;
			}
			InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(read);
			String packageMd5 = EncryptUtil.getMd5(UserApp.getAppPkgName(UserApp.curApp()).getBytes());
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (packageMd5.equals(line.trim())) {
					bufferedReader.close();
					return result;
				}
			}
			bufferedReader.close();
			result = -1;
		} catch (Exception ex) {
			result = -1;
		}
		return result;
	}

}

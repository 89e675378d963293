/*
 * Periodically uploads log files from PATH_LOGCAT as zipped multipart posts. onCreate builds a
 * client with 60-second timeouts and probes the outer endpoint; the probe's callback sets
 * isOuterNet and starts searchFile, whose timer task runs at once and then every UPDATE_INTERVAL.
 * Each tick deletes files older than three days and crash files from earlier days, sends today's
 * recently changed crash files one per request, and queues up to ten other files in fileList for
 * one batch request from sendLog. Upload progress is stored as each file's modification time under
 * its name in the static LogTimeSP preferences, which BLUtils also uses.
 */
package com.norvidor.log.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.norvidor.log.Common.BLCommon;
import com.norvidor.log.Common.BLUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LogService extends Service {
	
	private final static String TAG = "LogService";
	
	private Timer timer = new Timer();
	
	private Context context;
	/**
	 * 客户端
	 */
	private OkHttpClient sClient;
	/**
	 * 请求连接
	 */
	private Request request;
	/**
	 * SD卡中的日志目录
	 */
	public static String PATH_LOGCAT = Environment.getExternalStorageDirectory()+"/Android/data/BLLog/cache";
	/**
	 * 复制日志目录
	 */
	public static String PATH_COPY = Environment.getExternalStorageDirectory()+"/Android/data/BLLog/LogcatCopy";
	/**
	 * 上次日志时间
	 */
	public static SharedPreferences LogTimeSP;
	/**
	 * Static so BLUtils can read and write upload times; both stay null until onCreate runs.
	 */
	public static SharedPreferences.Editor editor;
	/**
	 * 简单日期化
	 */
	private SimpleDateFormat sdf;
	/**
	 * 请求的返回
	 */
	private String body;
	/**
	 * 是否发送邮件的标志
	 */
	private String sendEmail = "1";
	/**
	 * needEmail values: crash uploads send sendEmail, batch uploads send this.
	 */
	private String noSendEmail = "0";
	
	
	/**
	 * 是否实时上传日志
	 */
	private boolean isUpload = false;
	/**
	 * 是否外网
	 */
	private boolean isOuterNet = false;
	/**
	 * 更新文件
	 */
	private List<File> fileList = new ArrayList<File>();
	/**
	 * 上传日志的时间间隔
	 */
	public static int UPDATE_INTERVAL = 1000*60*5;
	
	/**
	 * 控制发送日志的频率
	 */
	private int upDataMaxTime = 3;
	/**
	 * Counts non-crash files examined in batch mode; when it reaches upDataMaxTime, nothing more
	 * is queued until the date changes.
	 */
	private int upDataTime = 0;
	
	/**
	 * Date of the last counted tick; empty at first, so the first tick sees a new date.
	 */
	private String nowTime ="";
	
	@Override
	public void onCreate() {
		// 初始化
		super.onCreate();
		context = this;
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sClient = new OkHttpClient();
		sClient.setConnectTimeout(60, TimeUnit.SECONDS);
		sClient.setWriteTimeout(60, TimeUnit.SECONDS);
		sClient.setReadTimeout(60, TimeUnit.SECONDS);
		//判断内、外网
		getInternetType();
		// The timer ticks and BLUtils both depend on this static preference file.
		LogTimeSP = getSharedPreferences("logData", Context.MODE_PRIVATE);
		editor = LogTimeSP.edit();
		File dirCopyFile = new File(PATH_COPY); 
		dirCopyFile.mkdir();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Read on every tick, so a later start command switches mode without rescheduling; a
			// null intent keeps the current mode.
			isUpload = intent.getBooleanExtra("isUpload", false);// 是否更新日志
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
	}
	/**
	 * 查找需要上传的文件
	 */
	private void searchFile(){
		//每隔UPDATE_INTERVAL扫描PATH_LOGCAT目录，并上传
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.e(TAG, "start send log");
				File file = new File(PATH_LOGCAT);//sd卡
				// While offline or without the directory, a tick does nothing but the timer keeps
				// running.
				if(file.isDirectory() && isNetworkConnected(context)){
					File[] files = file.listFiles();
					// Quota grows with file count: 25 files gives fileN 2 and upDataMaxTime 9;
					// fewer than 10 files keep the previous value, initially 3.
					int fileN = files.length/10;
					if(fileN != 0){
						upDataMaxTime = 3*(fileN+1);
					}
					String time = sdf.format(new Date());
					if(!nowTime.equals(time)){
						Log.e(TAG, "upDataMaxTime = "+upDataMaxTime);
					}
					if(files!=null && files.length!=0){
						for(int i = 0;i<files.length;i++){
							// saveTThreeDay has already deleted files older than three days and
							// returns false for them.
							if (BLUtils.saveTThreeDay(files[i])) {
								if(files[i].getName().contains("crash")){
									//crash日志：非当天的删除；当天的、有修改且近期修改过的上传
									if(!BLUtils.isToday(files[i])){
										files[i].delete();
									}else if(BLUtils.isEditFile(files[i]) && BLUtils.isSendCrash(files[i])){
										sendCrashLog(files[i]);
									}
								}else{
									Log.e(TAG, "time = "+time);
									if(isUpload){
										//实时上传：文件总数小于10个且有修改的日志
										if(fileList.size()<10 && BLUtils.isEditFile(files[i])){
											fileList.add(files[i]);
										}
									}else{
										//限制发送次数，达到上限后当天不再发送
										if(upDataTime != upDataMaxTime){
											// 该文件不是今天的并且发送总量小于10；今天的不能及时发送，以防修改
											if(!BLUtils.isToday(files[i]) && fileList.size()<10){
												fileList.add(files[i]);
											}
											// Counts every file examined, queued or not: with
											// quota 3 and three files on the first tick, later
											// ticks queue nothing until the date changes; then the
											// counter resets and queuing resumes from the next
											// file.
											upDataTime++;
											nowTime = time;
										}else{
											if(!nowTime.equals(time)){
												upDataTime = 0;
												nowTime = time;
											}
										}
									}
								}
							}
						}
						sendLog();
					}
				}
			}
		}, 0, UPDATE_INTERVAL);
	}
	/**
	 * 压缩崩溃日志到复制目录，并且上传
	 * @param file
	 */
	private void sendCrashLog(final File file) {
		try {
			// zipFiles only prints its errors, so the existence check below is the only sign the
			// archive was made.
			BLUtils.zipFiles(file, new File(PATH_COPY+File.separator+file.getName()+".rar"));
			Log.e(TAG, "send Crash log");
			final File copyFile = new File(PATH_COPY+File.separator+file.getName()+".rar");
			if(!copyFile.exists()){
				return;
			}
			MediaType octetStream = MediaType.parse("application/octet-stream");
			RequestBody fileRB = RequestBody.create(octetStream, copyFile);
			RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
					.addFormDataPart("upload_file[]", copyFile.getName(), fileRB)
					.addFormDataPart("action", "upload_file")
					.addFormDataPart("needEmail", sendEmail)
					.addFormDataPart("systemType[]", "2")
					.addFormDataPart("logType[]", "1")
					.build();
			// isOuterNet comes from the startup probe and is never rechecked.
			if(isOuterNet){	
				request = new Request.Builder()
				.url(BLCommon.UPDATA_OUT_NET)
				.post(body)
				.build();
			}else{
				request = new Request.Builder()
				.url(BLCommon.UPDATA_NET)
				.post(body)
				.build();
			}

			sClient.newCall(request).enqueue(new Callback() {
				
				public void onResponse(Response response) throws IOException {
					LogService.this.body = response.body().string();
					Log.e(TAG, "body = "+LogService.this.body);
					int success = 0;
					try {
						JSONObject json = new JSONObject(LogService.this.body);
						// success stays 0 if the body is not JSON or lacks the key, and that
						// counts as failure.
						success = json.getInt("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(1 == success){
						//上传成功
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(file.lastModified());
						Date d = c.getTime();
						// Makes isEditFile false for this crash file until it is modified again.
						editor.putLong(file.getName(), d.getTime());
						editor.commit();
					}
					// The temporary archive is removed whatever the outcome; the source crash file
					// is kept.
					if(copyFile.isFile() && copyFile.exists()){
						copyFile.delete();
					}
				}

				public void onFailure(Request request, IOException e) {
					Log.e(TAG, "e = "+e);
					if(copyFile.isFile() && copyFile.exists()){
						copyFile.delete();
					}
				}
			});
		} catch (Exception e) {
		}
	}
	/**
	 * 上传日志
	 */
	private void sendLog(){
		try {
			if(fileList.size()==0){
				return;
			}
			Log.e(TAG, "send info log");
			// One request carries every queued file; each adds its own upload_file[], systemType[]
			// and logType[] parts.
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			Log.e(TAG, "fileList.size() = "+fileList.size());
			for (int i=0;i<fileList.size();i++) {
				BLUtils.zipFiles(fileList.get(i), new File(PATH_COPY+File.separator+fileList.get(i).getName()+".rar"));
				Log.e(TAG, "send Crash log");
				File copyFile = new File(PATH_COPY+File.separator+fileList.get(i).getName()+".rar");
				Log.e(TAG, "copyFile = "+copyFile.exists());
				// A file whose archive was not produced is left out of the request.
				if(copyFile.exists()){
					MediaType octetStream = MediaType.parse("application/octet-stream");
					RequestBody fileRB = RequestBody.create(octetStream, copyFile);
					builder.addFormDataPart("upload_file[]", copyFile.getName(), fileRB)
					.addFormDataPart("systemType[]", "2")
					.addFormDataPart("logType[]", "2");
				}
			}
			RequestBody body = builder.addFormDataPart("action", "upload_file")
					.addFormDataPart("needEmail", noSendEmail)
					.build();
			if(isOuterNet){		
				request = new Request.Builder()
				.url(BLCommon.UPDATA_OUT_NET)
				.post(body)
				.build();
			}else{
				request = new Request.Builder()
				.url(BLCommon.UPDATA_NET)
				.post(body)
				.build();
			}

			sClient.newCall(request).enqueue(new Callback() {
				
				public void onResponse(Response response) throws IOException {
					LogService.this.body = response.body().string();
					Log.e(TAG, "body = "+LogService.this.body);
					int success = 0;
					try {
						JSONObject json = new JSONObject(LogService.this.body);
						success = json.getInt("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(1 == success){
						//上传成功
						for (int i=0;i<fileList.size();i++) {
							// Batch mode deletes uploaded sources; real-time mode keeps them and
							// records their modification time so unchanged files are not queued
							// again.
							if(!isUpload){
								fileList.get(i).delete();
							}else{
								Calendar c = Calendar.getInstance();
								c.setTimeInMillis(fileList.get(i).lastModified());
								Date d = c.getTime();
								editor.putLong(fileList.get(i).getName(), d.getTime());
								editor.commit();
							}
							File copyFile = new File(PATH_COPY+File.separator+fileList.get(i).getName()+".rar");
							if(copyFile.isFile() && copyFile.exists()){
								copyFile.delete();
							}
						}
						
					}
					// Clearing after every response lets the next tick rebuild the queue; the list
					// is shared with the timer thread.
					fileList.clear();
				}

				public void onFailure(Request request, IOException e) {
					Log.e(TAG, "e = "+e);
					// Only archives are removed, so the sources can be queued again on a later
					// tick.
					for (int i=0;i<fileList.size();i++) {
						File copyFile = new File(PATH_COPY+File.separator+fileList.get(i).getName()+".rar");
						if(copyFile.isFile() && copyFile.exists()){
							copyFile.delete();
						}
					}
					fileList.clear();
				}
			});
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 判断内外网
	 */
	private void getInternetType() {
		// Any HTTP response, whatever its status, marks the outer network; a connection failure
		// marks the inner one. Both paths start searchFile, so the timer is scheduled once.
		request = new Request.Builder().url(BLCommon.UPDATA_OUT_NET).build();
		sClient.newCall(request).enqueue(new Callback() {
			
			public void onResponse(Response response) throws IOException {
				response.body().close();
				Log.e(TAG, "外网");
				isOuterNet = true;
				searchFile();
			}
			
			public void onFailure(Request request, IOException e) {
				Log.e(TAG, "内网");
				isOuterNet = false;
				searchFile();
			}
		});
		
	}
	public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which yields false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}

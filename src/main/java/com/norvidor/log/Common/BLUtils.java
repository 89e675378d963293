/*
 * Static file helpers for the log upload service: zipping a file or folder tree into one archive,
 * age and date checks on log files, and change detection against upload times kept in LogService's
 * shared preferences. isSendCrash and isEditFile read and write LogService.LogTimeSP through its
 * editor, so they need the service's onCreate to have run. Both use the file name as key, and
 * storing a file's modification time makes isEditFile report it unchanged until the file changes.
 */
package com.norvidor.log.Common;

import com.norvidor.log.Service.LogService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BLUtils {
	private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte
	/**
	 * 精确的单文件或者文件夹的压缩方案
	 * @param srcFile    要压缩的文件夹或者文件
	 * @param descFile  压缩的目标文件
	 */
	public static void zipFiles(File srcFile,File descFile){
	    // Errors are printed, not thrown, so callers must check the target file; closing in
	    // finally writes the archive's central directory.
	    ZipOutputStream zipout = null;
		try {
			if (!descFile.exists()) {
				descFile.createNewFile();
			}
			zipout = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(descFile), BUFF_SIZE));
			zipFile(srcFile, zipout, "");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipout != null) {
				try {
					zipout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/***
	 *  压缩文件和文件夹
	 *  
	 */
	private static void zipFile(File fileToZip, ZipOutputStream zipOut, String parent) {

		// Parent "" with a.log gives entry a.log; parent logs gives logs/a.log, using the platform
		// separator.
		String entryName = parent + (parent.trim().length() == 0 ? "" : File.separator) + fileToZip.getName();
		try {
			// Reinterprets the name's ISO-8859-1 bytes as GB2312; children inherit the result as
			// their parent.
			entryName = new String(entryName.getBytes("8859_1"), "GB2312");

			//如果当前是文件夹，则进行进一步处理
			if (fileToZip.isDirectory()) {
				//列出文件夹下所有的文件
				File[] files = fileToZip.listFiles();
				//递归压缩文件夹下的文件
					for (File file : files) {
							// Folders get no entry of their own, so an empty folder adds nothing
							// to the archive.
							zipFile(file, zipOut, entryName);
					}
				//如果当前是文件，则进行压缩
			} else {
				byte[] buff = new byte[BUFF_SIZE];//Buffer
				InputStream fileIn = null;
				try {
					fileIn = new BufferedInputStream(
							new FileInputStream(fileToZip),BUFF_SIZE);
					// Opened only after the input, so a file that cannot be read adds no entry.
					zipOut.putNextEntry(new ZipEntry(entryName));

					int len = 0;

					while ((len = fileIn.read(buff)) != -1) {
						zipOut.write(buff, 0, len);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileIn != null) {
							fileIn.close();
						}
						// The stream stays open for the next entry; zipFiles closes it.
						if (zipOut != null) {
							zipOut.flush();
							zipOut.closeEntry();
						}
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断日志文件是否三天以内，超过则删除
	 */
	@SuppressWarnings("deprecation")
	public static boolean saveTThreeDay(
			File f){
		boolean isLog = false;
		if (f!=null && f.isFile() && f.exists()) {
			long tlong = f.lastModified();
			long nowLong = System.currentTimeMillis();
			long nt = nowLong - tlong;
			// Integer days: an age of 3.9 days gives 3 and the file is kept; 4 days gives 4 and it
			// is deleted. Null, missing or directory input returns false.
			if(nt/(1000*60*60*24)>3){
				f.delete();
			}else{
				isLog = true;
			}
		}
		
		return isLog;
	}
	
	/**
	 * 判断Crash日志文件是否在三个上传间隔以内修改过，否则记录其修改时间
	 * 
	 * @param f
	 * @return
	 */
	public static boolean isSendCrash(File f) {
		boolean isSendLog = false;
		if (f != null && f.isFile() && f.exists()) {
			long tlong = f.lastModified();
			long nowLong = System.currentTimeMillis();
			long nt = nowLong - tlong;
			// UPDATE_INTERVAL is 300,000 ms: 19 minutes gives 3 and returns true, while 20 minutes
			// gives 4 and instead stores the modification time, so isEditFile then skips the file.
			if (nt / LogService.UPDATE_INTERVAL > 3) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(f.lastModified());
				Date d = c.getTime();
				LogService.editor.putLong(f.getName(), d.getTime());
				LogService.editor.commit();
			} else {
				isSendLog = true;
			}
		}

		return isSendLog;
	}
	
	public static boolean isEditFile(File file){
		if(file==null){
			return false;
		}
		// A name with no stored time counts as edited, unless lastModified is also 0, as File
		// reports for a missing file.
		long lastTime = LogService.LogTimeSP.getLong(file.getName(), 0);//上次上传最后一条的时间日期
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(file.lastModified());
		Date d = c.getTime();//文件最后一次修改时间日期
		if(lastTime == d.getTime()){
			return false;
		}else{
			return true;
		}
		
	}
	/**
	 * 复制日志文件
	 * @param oldPath 原文件路径
	 * @param newPath 复制后路径
	 */
	public void copyLogFile(String oldPath, String newPath) {
		// Instance method, so callers need a BLUtils object; a missing source copies nothing and
		// an existing target is overwritten.
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { //文件存在时
				inStream = new FileInputStream(oldPath); //读入原文件
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				if(inStream!=null){
					inStream.close();
				}
				if(fs!=null){
					fs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断是否是今天的日志
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isToday(File file) {
		boolean isToday = false;
		// Compares calendar days in the default time zone, not a 24-hour window; file must be
		// non-null.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(file.lastModified());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String fileTime = sdf.format(c.getTime());
		String nowTime = getFileName();
		if (nowTime.equals(fileTime)) {// 今天日志文件
			isToday = true;
		}
		return isToday;
	}
	
	/**
	 * 根据当前系统时间得到文件名
	 * 
	 * @return String
	 */
	public static String getFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date);
	}
}

/*
 * Static helpers for the download code: storage state, download paths under the app's private
 * files directory, free space, readable file sizes, video thumbnails and single-file deletion.
 */
package download;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {
	/**
	 * 判断SDcard是否可用 可用（true）或不可用（false）
	 */
	public static Boolean isExternalStorageMounted() {
		boolean status = false;
		String sDStateString = Environment.getExternalStorageState();
		
		// Only MEDIA_MOUNTED counts as usable. Read-only and every other state return false.
		if (android.os.Environment.MEDIA_MOUNTED.equals(sDStateString)) {
			status = true;
		} else if (android.os.Environment.MEDIA_MOUNTED_READ_ONLY
				.equals(sDStateString)) {
			// 只读挂载视为不可用
			status = false;
		}
		return status;
	}

	/**
	 * 视频下载目录
	 */
	public static String getVideoDownloadDir(Context context) {
		// getFilesDir() is joined as a string, giving a directory path that ends with a slash.
		return context.getFilesDir() + "/ytk/" + "videodownload/";
	}

	/**
	 * 课件下载目录
	 */
	public static String getPdfDownloadDir(Context context) {
		return context.getFilesDir() + "/ytk/" + "pdfdownload/";
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatFileSize(long size) {
		if (size <= 0)
			return "0";

		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		// digitGroups picks the unit by powers of 1024. For 1536, log10(1536)/log10(1024) ≈ 1.06,
		// which truncates to 1 and prints "1.5 kB". For 1023 it is 0, which prints "1,023 B".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}

	public static Bitmap getVideoThumbnail(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try{
			retriever.setDataSource(videoPath);
			// With no time argument, the retriever chooses a representative frame. A
			// RuntimeException, such as one from an unreadable path, makes this return null
			// instead.
			return retriever.getFrameAtTime();
		}catch(RuntimeException e){
			return null;
		} finally{
			try {
				retriever.release();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 下载目录所在分区的根路径
	 */
	public static String getRootPath() {
		return Environment.getDataDirectory().getPath();
	}

	/**
	 * 分区剩余空间：格式化文字，raw 为 true 时为字节数
	 */
	public static String getAvailableSize(String path, boolean raw) {
		long bytes = new StatFs(path).getAvailableBytes();
		return raw ? String.valueOf(bytes) : formatFileSize(bytes);
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

}

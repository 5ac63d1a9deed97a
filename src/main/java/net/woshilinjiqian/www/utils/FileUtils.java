package net.woshilinjiqian.www.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's own folder. The constructor only keeps the context, so an instance may be
 * built before an activity is attached.
 */
public class FileUtils {

	private Context mContext;

	public FileUtils(Context context) {
		this.mContext = context;
	}

	/** The app's folder, created if missing. It needs no storage permission. */
	public String getPath() {
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Writes the bitmap as JPEG to &lt;getPath()&gt;/subDir/fileName.
	 *
	 * @return the file's absolute path
	 */
	public String savaBitmap(String fileName, String subDir, Bitmap bitmap) throws IOException {
		File dir = new File(getPath(), subDir);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, fileName);
		write(file, bitmap, Bitmap.CompressFormat.JPEG);
		return file.getAbsolutePath();
	}

	/** Writes the bitmap as PNG to &lt;getPath()&gt;/fileName. */
	public void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
		write(new File(getPath(), fileName), bitmap, Bitmap.CompressFormat.PNG);
	}

	/** The saved alarm picture video_alarm/&lt;key&gt;.jpg, or null if there is none. */
	public File getVideoAlarmFilePath(String key) {
		File file = new File(getPath() + File.separator + "video_alarm", key + ".jpg");
		return file.exists() ? file : null;
	}

	private void write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(format, 100, out)) {
				throw new IOException("cannot write " + file);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}

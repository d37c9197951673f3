/*
 * Sets the two file paths that Detect needs, under the app's private files directory. On the first
 * run it copies the face cascade there from the assets, because OpenCV's CascadeClassifier loads
 * only from a file path. init must run before Detect is used; until then both paths are null.
 */
package com.fensarex.facelock.detect;

import android.content.Context;

import com.fensarex.facelock.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the detection keeps its files: the trained face model, and the face cascade copied out of the
 * apk's assets, since OpenCV reads it from a file path.
 */
public class DetectSetting {
	public static final String CASCADE_NAME = "lbpcascade_frontalface.xml";
	/**
	 * Mutable and null until init runs; the tests reset PATH_DATA_FACE to imitate a fresh process.
	 */
	public static String PATH_DATA_FACE = null;
	public static String PATH_CASCADE = null;

	//-------------------------------------------
	public static void init(Context context) {
		File dir = context.getFilesDir();
		PATH_DATA_FACE = new File(dir, "face_model.yml").getPath();

		File cascade = new File(dir, CASCADE_NAME);
		// Copied only once; an existing file is reused on later starts.
		if (!cascade.exists()) {
			try (InputStream in = context.getAssets().open(CASCADE_NAME);
					OutputStream out = new FileOutputStream(cascade)) {
				byte[] buffer = new byte[8192];
				int read;
				// read returns -1 at the end of the stream, and each pass writes only the bytes
				// actually read.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} catch (IOException e) {
				LogUtils.exception(e);
				// A partial copy is deleted so that the next init copies again instead of reusing
				// a truncated file.
				cascade.delete();
			}
		}
		// Set even when the copy failed; Detect then finds the cascade empty and logs it.
		PATH_CASCADE = cascade.getPath();
	}
}

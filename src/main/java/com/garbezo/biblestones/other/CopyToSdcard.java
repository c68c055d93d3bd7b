/*
 * Runs the whole copy inside its constructor. It takes the file path of the session's database,
 * streams the file in 1 KB chunks and reports the target through MyDB.out once both streams are
 * closed.
 */
package com.garbezo.biblestones.other;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the open database file to the root of external storage under the same name, so a built
 * database can be taken off the device. Errors are only printed.
 */
public class CopyToSdcard {

	public CopyToSdcard() {
		try {
			File from = new File(MyDB.getSession().getDatabase().getPath());
			// Same file name as the database, placed directly in the external storage root; an
			// existing file there is overwritten.
			File to = new File(Environment.getExternalStorageDirectory(), from.getName());
			InputStream in = new FileInputStream(from);
			OutputStream out = null;
			try {
				out = new FileOutputStream(to);
				byte[] buffer = new byte[1024];
				int length;
				// Copies until read signals end of stream. Only the bytes actually read are
				// written, so the last partial chunk is not padded.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				out.flush();
			} finally {
				// Closed also when a read or write fails, as in MyDB.copyDatabase
				if (out != null)
					out.close();
				in.close();
			}
			MyDB.out("Database copied to " + to);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}


/*
 * Extracts every entry of a zip file under a target directory, streaming each file entry through
 * one shared buffer.
 */
package com.syvitia.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * 把 zip 文件解压到 destDir，保留其中的目录结构
	 */
	public static void decompress(File zipFile, File destDir) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				// Entry names are taken as paths relative to destDir.
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					IOUtil.createDirs(out);
					continue;
				}
				// Parent directories are created here because a file entry can arrive with no
				// directory entry before it.
				IOUtil.prepareDirForFile(out);
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					// read gives -1 at the end of the current entry, so each copy stops there and
					// getNextEntry moves on.
					while ((n = zin.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				} finally {
					IOUtil.close(os);
				}
			}
		} finally {
			// The zip stream closes even when an entry fails, and the exception ends the whole
			// extraction.
			IOUtil.close(zin);
		}
	}
}

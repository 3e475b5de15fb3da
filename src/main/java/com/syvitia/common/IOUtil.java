/*
 * Static helpers for the app's file work: reading asset text, unpacking a zipped asset, copying
 * and deleting files or whole directory trees, measuring sizes, hashing file contents and checking
 * free external storage. Writers go through prepareFile first, which removes a directory standing
 * at the target path and creates missing parent directories before any stream is opened. Copies
 * move data through 4 KB buffers, and when a copy fails the partly written target is removed
 * through delete. Most failures are swallowed or printed, so callers get an empty string, zero,
 * false or null instead of an exception; the stream-based copyFile instead rethrows, wrapping the
 * cause in a new Exception.
 */
package com.syvitia.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

	/**
	 * 读Assets目录下文件内容
	 */
	public static String readAssets(Context context,String p_strPath) {
		// The buffer is sized from available() and filled by a single read, then decoded as UTF-8;
		// any IOException leaves the result as the empty string.
		InputStream is = null;
		String strResult = "";
		try {
			is = context.getResources().getAssets().open(p_strPath);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			strResult = new String(buffer, "UTF-8");

		} catch (IOException e) {
			
		} finally {
			// Closing sits in its own try so a failure while closing cannot discard text that was
			// already decoded.
			try {
				if (is != null){
					is.close();
				}
			} catch (Exception e) {
				//
			}
		}
		return strResult;
	}
	
	/**
	 * 读Assets目录下的zip文件，解压zip过程中需要运行此函数的外部需弹等待框，否则会出现不可见的卡死，体验很不友好
	 * 
	 * @return 解压的文件内容
	 */
	public static String unZipAssets(Context c, String zipPath, String descDir, String fileName) {
		// Copies the zip asset to descDir, hands it to ZipUtils.decompress with descDir as the
		// target, then reads the entry called fileName from descDir as UTF-8 text; any failure
		// yields the empty string.
		String strResult = "";
		InputStream in = null;
		File fileJsonDir = new File(descDir);
		File tempZip = new File(fileJsonDir, "temp.zip");
		File fileJson = new File(fileJsonDir, fileName);
		// 拷贝zip
		try {
			in = c.getResources().getAssets().open(zipPath);
			// copyFile closes the asset stream itself, which is why in can be reassigned to the
			// extracted file right after.
			copyFile(in, tempZip);
			ZipUtils.decompress(tempZip, fileJsonDir);
			in = new FileInputStream(fileJson);
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			strResult = new String(buffer, "UTF-8");
			// Setting in to null after closing makes the close(in) in finally do nothing on the
			// success path.
			in.close();
			in = null;
		} catch (Exception e) {
			e.printStackTrace();
			strResult = "";
			// deleteOnExit only marks the file for removal when the VM exits; nothing is deleted
			// at this point.
			fileJson.deleteOnExit();
		} finally {
			close(in);
			// The temporary zip is marked for removal at VM exit on both the success and the
			// failure path.
			tempZip.deleteOnExit();
		}
		return strResult;
	}

	/**
	 * 取得文件夹大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getFolderSize(File file) {
		// Sums file lengths recursively. For a folder holding a.txt of 100 bytes and sub/b.txt of
		// 50 bytes the result is 150. If listFiles returns null (missing or unreadable folder),
		// the exception is caught and the sum gathered so far is returned.
		long size = 0;
		try {
			File[] flist = file.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFolderSize(flist[i]);
				} else {
					size = size + getFileSize(flist[i]);
				}
			}
		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * 取得文件大小
	 * 
	 * @param filePath
	 *            文件绝对路径
	 * @return 文件大小,单位 byte
	 */
	public static long getFileSize(String filePath) {
		// A null or empty path gives 0 without touching the file system.
		return TextUtils.isEmpty(filePath) ? 0 : getFileSize(new File(filePath));
	}

	/**
	 * 取得文件大小
	 * 
	 * @param file
	 *            文件
	 * @return
	 */
	public static long getFileSize(File file) {
		// A null or missing file reports 0.
		long fileSize = 0;
		if (file != null && file.exists())
			fileSize = file.length();
		return fileSize;
	}

	/**
	 * 复制文件.
	 * 
	 * @param inStream
	 *            输入文件流，会在此方法中关闭。
	 * @param destFile
	 *            目标文件
	 */
	public static void copyFile(InputStream inStream, File destFile) throws Exception {
		// The exception is held rather than thrown at once so both streams are closed and the
		// target removed before it propagates.
		BufferedOutputStream bos = null;
		Exception exp = null;
		try {
			// With false, prepareFile returns null only for a null destFile; this early return
			// still runs finally, so inStream is closed.
			if (prepareFile(destFile, false) == null)
				return;

			FileOutputStream fs = new FileOutputStream(destFile);
			bos = new BufferedOutputStream(fs);
			byte[] buffer = new byte[4096];
			int byteread = 0;
			while ((byteread = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, byteread);
			}
			bos.flush();
		} catch (Exception e) {
			exp = e;
		} finally {
			close(bos);
			close(inStream);
			if (exp != null) {
				delete(destFile);
				// The original exception becomes the cause of the rethrown one.
				throw new Exception(exp);
			}
		}
	}

	/**
	 * 复制文件.
	 * 
	 * @param srcFile
	 *            原文件.
	 * @param destFile
	 *            新文件.
	 * @return 是否成功
	 */
	public static boolean copyFile(String srcFile, String destFile) {
		if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(destFile))
			return false;
		return copyFile(new File(srcFile), new File(destFile));
	}

	public static boolean copyFile(File fileSrc, File fileDest) {
		FileInputStream in = null;
		FileOutputStream out = null;
		boolean isSuc = false;
		try {
			// A missing source or a null argument returns false without opening or creating the
			// target.
			if (fileSrc != null && fileDest != null && fileSrc.exists() && prepareFile(fileDest, false) != null) {
				in = new FileInputStream(fileSrc);
				out = new FileOutputStream(fileDest);

				byte[] buffer = new byte[4096];
				int byteread = 0;
				while ((byteread = in.read(buffer)) != -1) {
					out.write(buffer, 0, byteread);
				}
				out.flush();
				isSuc = true;
			}
		} catch (Exception e) {
			// out is closed before delete so the partial target can be removed; the second close
			// in finally is harmless because close catches everything.
			close(out);
			delete(fileDest);
		} finally {
			close(in);
			close(out);
		}
		return isSuc;
	}

	/**
	 * 复制单个文件或文件夹
	 * 
	 * @param srcFile
	 *            src can be a directory or a file
	 * @param destFile
	 *            dest can be a directory or a file
	 * @return
	 */
	public static boolean copy(File srcFile, File destFile) {
		// A source that is neither a directory nor a regular file, such as one that does not
		// exist, gives false.
		boolean isCopy = false;
		if (srcFile != null && destFile != null) {
			if (srcFile.isDirectory())
				isCopy = copyFolder(srcFile, destFile);
			else if (srcFile.isFile())
				isCopy = copyFile(srcFile, destFile);
		}
		return isCopy;
	}

	public static boolean copy(String oldPath, String newPath) {
		if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath))
			return false;
		return copy(new File(oldPath), new File(newPath));
	}

	/**
	 * Accepts null; errors from close are printed and never rethrown.
	 */
	public static final void close(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 穿件文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean createFile(File file) {
		// True unless the file is null or createNewFile throws an IOException.
		return prepareFile(file, true) != null;
	}

	public static File prepareDirForFile(String file) {
		return prepareFile(new File(file), false);
	}

	public static File prepareDirForFile(File file) {
		return prepareFile(file, false);
	}

	/**
	 * 穿件文件
	 * 
	 * @param file
	 * @param isCreateFile
	 * @return
	 */
	public static File prepareFile(File file, boolean isCreateFile) {
		// An existing regular file is returned untouched, not truncated; an existing directory at
		// this path is deleted with all its contents, then the parent directories are created.
		// Only when isCreateFile is true is the file itself created, and an IOException there
		// turns the result into null.
		if (file != null) {
			if (file.exists()) {
				if (file.isDirectory()) {
					if (BuildCfg.debug) {
						MLog.e("prepareFile: has Dir: " + file.getAbsolutePath());
					}
					deleteFolder(file);
				} else
					return file;
			}
			File dir = file.getParentFile();
			createDirs(dir);
			if (isCreateFile) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					file = null;
				}
			}
		}
		return file;
	}

	/**
	 * 穿件多层文件夹
	 * 
	 * @param file
	 */
	public static void createDirs(File file) {
		if (file != null) {
			// A regular file occupying the directory path is deleted first so mkdirs can create
			// the directory there.
			if (file.exists() && !file.isDirectory()) {
				if (BuildCfg.debug) {
					MLog.e("createDirs: has file: " + file.getAbsolutePath());
				}
				deleteFile(file);
			}
			file.mkdirs();
		}
	}

	public static void createDirs(String dirPath) {
		if (!TextUtils.isEmpty(dirPath)) {
			createDirs(new File(dirPath));
		}
	}

	public static boolean delete(String filePath) {
		// A null or empty path counts as success, whereas delete(File) returns false for a missing
		// file.
		return TextUtils.isEmpty(filePath) ? true : delete(new File(filePath));
	}

	public static boolean delete(File file) {
		if (file != null && file.exists()) {
			return file.isDirectory() ? deleteFolder(file) : deleteFile(file);
		}
		return false;
	}

	/**
	 * Contents are removed first because File.delete only removes empty directories; any
	 * exception, such as listFiles returning null, gives false.
	 */
	private static boolean deleteFolder(File folderPath) {
		boolean isCompl = false;
		try {
			deleteFileInFolder(folderPath);
			isCompl = folderPath.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCompl;
	}

	/**
	 * The returned flag reflects only the last child handled, and an empty folder gives false.
	 */
	private static boolean deleteFileInFolder(File file) {
		boolean isCompl = false;
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isFile())
					isCompl = f.delete();
				else if (f.isDirectory())
					isCompl = deleteFolder(f);
			}
		}
		return isCompl;
	}

	private static boolean deleteFile(File file) {
		return (file != null && file.exists()) ? file.delete() : false;
	}

	public static boolean isFileExists(String filePath) {
		return TextUtils.isEmpty(filePath) ? false : isFileExists(new File(filePath));
	}

	public static boolean isFileExists(File file) {
		boolean isExists = false;
		try {
			if (file != null && file.exists())
				isExists = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExists;
	}

	/**
	 * 复制整个文件夹内容
	 * 
	 * @param srcDir
	 *            原文件夹.
	 * @param destDir
	 *            目标文件夹.
	 * @return 如果复制成功返回true，否则返回false。
	 */
	private static boolean copyFolder(File srcDir, File destDir) {
		// Children are copied through copy, which recurses into subdirectories; the result is true
		// once the loop finishes, whatever each child copy returned.
		boolean isCompl = false;
		try {
			destDir.mkdirs();
			File[] files = srcDir.listFiles();
			if (files != null) {
				for (File f : files) {
					copy(f, new File(destDir, f.getName()));
				}
			}
			isCompl = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCompl;
	}

	/**
	 * Appends msg to the file using the platform default charset; a null file or an empty message
	 * does nothing.
	 */
	public static void writeFile(File file, String msg) {
		if (file == null || TextUtils.isEmpty(msg))
			return;
		FileOutputStream fout = null;
		try {
			// createFile makes any missing parents and keeps an existing file as it is, so
			// repeated calls append.
			if (createFile(file)) {
				fout = new FileOutputStream(file, true);
				fout.write(msg.getBytes());
				fout.flush();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			close(fout);
		}
	}

	/**
	 * 得到文件的MD5值（16进制的MD5字符串）
	 */
	public static String getMD5OfFile(File file) {
		// Returns the empty string for a null file or when its bytes cannot be read.
		String md5 = "";
		if (file == null)
			return md5;

		byte[] b = getBytesFromFile(file);
		if (b != null)
			md5 = Utils.getMD5OfBytes(b);
		return md5;
	}

	/**
	 * 从文件得到字节数组
	 */
	public static byte[] getBytesFromFile(File file) {
		if (!isFileExists(file)) // 文件不存在
			return null;
		long len = file.length();
		// An array cannot hold more than Integer.MAX_VALUE bytes, so larger files give null.
		if (len > Integer.MAX_VALUE) // 文件太大
			return null;
		byte[] bytes;
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(file);
			bytes = new byte[(int) len];
			int offset = 0;
			int numRead = 0;
			// A single read may return fewer bytes than asked, so it loops until the array is full
			// or read returns -1.
			while (offset < bytes.length && (numRead = fi.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
			// A short read, for example a file that shrank while being read, gives null rather
			// than a partly filled array.
			if (offset != bytes.length) // 文件读取可能失败
				return null;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			close(fi);
		}
		return bytes;
	}

	/**
	 * 可用空间
	 * 
	 * @return 若为0，则无存储空间
	 */
	public static long getAvailableStorage() {
		String storageDirectory = Environment.getExternalStorageDirectory().toString();
		long availableSize = 0;
		try {
			StatFs stat = new StatFs(storageDirectory);
			// Both factors are widened to long before multiplying: 2,000,000 blocks of 4,096 bytes
			// is 8,192,000,000, which would overflow an int. A StatFs failure leaves the result at
			// 0.
			availableSize = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
		return availableSize;
	}

}

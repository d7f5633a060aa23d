package com.ixnovio.relib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/*
 * In order to read and write files on the external storage, your app must acquire the WRITE_EXTERNAL_STORAGE permission.
 */
public class FilesHandler {

	// General
	Context _context;

	public FilesHandler(Context context) {
		_context = context;
	}

	////////////////////////////////////////////////////

	public boolean saveInputStreamToLocalFile(InputStream inputStream, File localPathToSaveFile, Boolean overwriteIfFileExist) {
		return saveInputStreamToLocalFile(inputStream, localPathToSaveFile, overwriteIfFileExist, true);
	}
	
	public boolean saveInputStreamToLocalFile(InputStream inputStream, File localPathToSaveFile, Boolean overwriteIfFileExist, boolean useAsyncTask) {
		boolean result = false; // default

		// On the main thread the write runs in an AsyncTask, but get() blocks until it finishes,
		// so the caller still waits; any failure gives false.
		if (useAsyncTask && (new InternetHandler(_context).isMainUiThread())) {
			try {
				result = new SaveFileTask().execute(inputStream, localPathToSaveFile, overwriteIfFileExist).get();
			} catch (Exception e) {
			}
		} else {
			try {
				result = saveInputStreamToLocalFileActualRetrieval(inputStream, localPathToSaveFile, overwriteIfFileExist);
			} catch (Exception e) {
			}
		}

		return result;
	}

	public boolean saveInputStreamToLocalFileActualRetrieval(InputStream inputStream, File localPathToSaveFile, Boolean overwriteIfFileExist) 
	{
		boolean result = false;
		try 
		{
			//check that can write to the target
			if (localPathToSaveFile == null)
				return result;
			// overwriteIfFileExist is unboxed here, so null throws and is caught, returning false.
			if ((localPathToSaveFile.exists()) && (!overwriteIfFileExist))
				return result;
			
			FileOutputStream outputStream = new FileOutputStream(localPathToSaveFile);
			byte[] buffer = new byte[1024];
			
			int dataSize = 0;
			// Copies in 1024-byte chunks until read returns -1. The input stream is left open; on an
			// exception the output is closed and the partial file removed.
			try {
				while ((dataSize = inputStream.read(buffer)) != -1) 
				{
					outputStream.write(buffer, 0, dataSize);
				}
			} catch (IOException e) {
				outputStream.close();
				localPathToSaveFile.delete();
				throw e;
			}
			outputStream.close();
			result = true;
		} 
		catch (Exception e)
		{
		}
		return result;
	}

	////////////////////////////////////////////////////
	// Method to get our app cache directory on the phone
	// uses a folder on the external storage when mounted, otherwise the internal cache directory
	public File getCacheFolder() {
		File cacheFolderOnSd = null;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCard = Environment.getExternalStorageDirectory();
			cacheFolderOnSd = new File(sdCard, "cachefolder");
			if (!cacheFolderOnSd.isDirectory()) {
				cacheFolderOnSd.mkdirs();
			}
		}
		// Falls back to the internal cache directory when external storage is absent or the folder
		// could not be made.
		if (cacheFolderOnSd == null || !cacheFolderOnSd.isDirectory()) {
			cacheFolderOnSd = _context.getCacheDir(); // internal directory
		}
		return cacheFolderOnSd;
	}

	////////////////////////////////////////////////////
	// GET FILE SIZE

	public static long getFileSize(String filePath) {
		long size = 0;
		try {
			File externalStoragePath = Environment.getExternalStorageDirectory();
			// filePath is appended directly to the external storage root, so it needs a leading
			// slash. A missing file gives 0, because File.length returns 0.
			String fullPath = externalStoragePath.getAbsolutePath() + filePath;
			File filenew = new File(fullPath);
			size = filenew.length();
		} catch (Exception e) {
		}
		return size;
	}

	public static long getFilesTotalSize(String[] filePaths) {
		long totalSize = 0;
		for (int i = 0; i < filePaths.length; i++) {
			long currSize = getFileSize(filePaths[i]);
			totalSize += currSize;
		}
		return totalSize;
	}

	public static String getFileSizeWithB(String filePath) {
		long bytesValue = getFileSize(filePath);

		return getBytesForFileSize(bytesValue);
	}

	public static String getFileSizeWithB(String[] filePaths) {
		long bytesValue = getFilesTotalSize(filePaths);

		return getBytesForFileSize(bytesValue);
	}

	public static String getBytesForFileSize(long fileSizeValue) {
		long bytesValue = fileSizeValue;
		String returnResult = "";
		double result = 0;
		String resultTxt = "KB";

		// Makes it nicer to the user
		long byteOffset = 1024;
		try {
			// Boundaries are strict: exactly 1048576 bytes shows as "1024KB", not "1MB".
			// Everything at or below 1 MB is shown in KB, so 512 bytes gives "0.5KB".
			if (bytesValue > Math.pow(byteOffset, 4)) {
				result = bytesValue / Math.pow(byteOffset, 4);
				resultTxt = "TB";
			} else if (bytesValue > Math.pow(byteOffset, 3)) {
				result = bytesValue / Math.pow(byteOffset, 3);
				resultTxt = "GB";
			} else if (bytesValue > Math.pow(byteOffset, 2)) {
				result = bytesValue / Math.pow(byteOffset, 2);
				resultTxt = "MB";
			} else {
				// KB
				result = ((double) bytesValue / byteOffset);
			}

			// Show up to two decimal places
			DecimalFormat df = new DecimalFormat("#.##");
			returnResult = df.format(result) + resultTxt;
		} catch (Exception e) {
			// Fallback shows the raw double without rounding.
			returnResult = result + resultTxt;
		}
		return returnResult;
	}

	////////////////////////////////////////////////////
	// Remove files / folders

	public static boolean removeFile(String filePath) {
		boolean removed = false;

		try {
			File currentFile = new File(filePath);

			if (!currentFile.isDirectory()) {
				// it's file
				removed = currentFile.delete();
			} else {
				// it's folder
				removeFolderAndItsContent(currentFile);
				// Success for a folder means it is gone afterwards, since the recursive delete
				// returns nothing.
				if (!currentFile.exists()){
					removed = true;
				}
			}
		} catch (Exception e) {
		}

		return removed;
	}

	public static void removeFolderAndItsContent(String folderPath) {
		File folderToRemove = new File(folderPath);
		removeFolderAndItsContent(folderToRemove);
	}

	public static void removeFolderAndItsContent(File fileOrDirectory) {
		try {
			if (fileOrDirectory.isDirectory())
				for (File child : fileOrDirectory.listFiles())
					try {
						removeFolderAndItsContent(child);
					} catch (Exception e) {
					}
		} catch (Exception e) {
		}
		fileOrDirectory.delete();
	}

	////////////////////////////////////////////////////
	// Add .nomedia file to class directories, so they will be excluded from the gallery parsing

	// In order to make .nomedia work, it should be named exactly as .nomedia (with the dot at the beginning).
	public static boolean addNoMediaFileToFolder(String selectedPath, boolean applyToAllSubFolders) {
		boolean isSuccess = true;

		try {
			if (!new File(selectedPath).isDirectory())
				return false;

			// add file to current folder
			isSuccess = addNoMediaFileToFolder(selectedPath);
			if (!applyToAllSubFolders)
				return isSuccess;

			File root = new File(selectedPath);
			for (File f : root.listFiles())
				if (f.isDirectory() && !addNoMediaFileToFolder(f.getPath(), applyToAllSubFolders)) {
					isSuccess = false;
				}

		} catch (Exception e) {
			isSuccess = false;
		}

		return isSuccess;
	}

	public static boolean addNoMediaFileToFolder(String selectedPath) {
		File noMediaFile = new File(selectedPath, ".nomedia");
		try {
			noMediaFile.createNewFile();
		} catch (Exception e) {
		}

		return noMediaFile.exists();
	}

	////////////////////////////////////////////////////
	// convert path for the SDcard
	public static String sanitizePathForExternalStorage(String currentPath) {
		// fix path received for external storage
		if (!currentPath.startsWith("/"))
			currentPath = "/" + currentPath;
		// "Music/a.mp3" and "/Music/a.mp3" both resolve to the same file under the external
		// storage root.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + currentPath;
	}

	////////////////////////////////////////////////////
	class SaveFileTask extends AsyncTask<Object, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false; // defaults to fail

			try {
				// The parameters are cast by position: stream, target file, overwrite flag.
				if (params.length == 3)//data SHOULD always has that size of 3
					result = (new FilesHandler(_context)).saveInputStreamToLocalFileActualRetrieval((InputStream)params[0], (File)params[1], (Boolean)params[2]);
			} catch (Exception e) {
			}
			return result;
		}
	}

}

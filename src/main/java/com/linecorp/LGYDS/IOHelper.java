/*
 * Static helpers for files on disk and for the app's bundled assets, which are reached through
 * App.getInstance(). Paths that begin with "assets/" are read from the asset manager, and all
 * others are filesystem paths. The copy methods swallow IOException, so a caller can learn of a
 * failure only by checking the destination. The listing methods return an empty array instead of
 * null.
 */
package com.linecorp.LGYDS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class IOHelper {
	@SuppressWarnings("resource")
	public static void copyFile(String src, String dst){
		// The prefix sends the copy to the asset manager, because such a source has no file on
		// disk.
		if(src.startsWith("assets/")){
			copyFromAssets(src, dst);
			return;
		}
		
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		
		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			// Copies the whole file in one transferTo from position 0; FileOutputStream first
			// truncates any existing destination.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch(IOException e) {
			
		} finally {
			// Both channels are closed whether or not the copy failed; a channel left null by a
			// failed open is skipped.
			try {
				if(inChannel != null){
					inChannel.close();
				}
				if(outChannel != null){
					outChannel.close();
				}
				
			} catch (IOException e) {
				
			}
		}
		
	}
	
	private static void copyFromAssets(String assetsPath, String dst) {
		InputStream in = null;
		OutputStream out = null;
		
		// replace strips every "assets/" in the path, not just the prefix; "assets/img/a.png"
		// opens "img/a.png".
		try{
			
			in = new BufferedInputStream(App.getInstance().getAssets().open(assetsPath.replace("assets/", "")));
			out = new BufferedOutputStream(new FileOutputStream(dst));
			
			byte[] buf = new byte[1024];
			int len = 0;
			// read returns -1 at the end of the stream, which ends the loop; each pass writes only
			// the len bytes just read.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			
		} catch(IOException e){
			
		} finally {
			try {
				if(in != null)
					in.close();
				// Closing the buffered stream flushes its last partial buffer to the file.
				if(out != null)
					out.close();
			} catch(IOException e) {
				
			}
		}
	}

	public static void createDirectory(String path){
		new File(path).mkdirs();
	}

	
	public static boolean existsDirectory(String path){
		// True for any existing path, whether file or directory.
		return new File(path).exists();
	}
	
	public static String getDirectory(String path){
		// Null when the path has no parent part, as for "a.txt".
		return new File(path).getParent();
	}
	
	public static String getFilename(String path){
		return new File(path).getName();
	}
	
	public static String getFilenameWithoutExtension(String path){
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Cuts at the last dot only when it comes after position 0: "a.tar.gz" gives "a.tar",
		// while ".profile" stays ".profile".
		return dot > 0 ? name.substring(0, dot) : name;
	}
	
	public static String[] getFilesIn(String path){
		File[] files = new File(path).listFiles();
		
		// listFiles returns null when the path is not a readable directory, and that case yields
		// an empty array.
		String[] list = new String[(files == null)? 0 : files.length];
		for(int i = 0; i < list.length; i++)
			list[i] = files[i].getAbsolutePath();
		return list;
	}

	public static String[] getFilesIn(String path, final String ext){
		File[] files = new File(path).listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				// Case-insensitive suffix test: ext "PNG" matches "a.png", and a bare "png" also
				// matches "apng".
				return (name.toLowerCase().endsWith(ext.toLowerCase()));
			}
		});
		
		String[] list = new String[(files == null)? 0 : files.length];
		for(int i = 0; i < list.length; i++)
			list[i] = files[i].getAbsolutePath();
		return list;
	}
	
	public static String[] getFilesInAssets(String path){
		try{
			String files[] = App.getInstance().getAssets().list(path);
			
			ArrayList<String> result = new ArrayList<String>();
			for(String file: files)
				result.add(new File(path, file).getPath());
			
			return result.toArray(new String[files.length]);
			
		} catch(IOException e){
			return new String[]{};
		}
	}
	
	public static String[] getFilesInAssets(String path, final String ext){
		String files[] = getFilesInAssets(path);
		ArrayList<String> result = new ArrayList<String>();
		for(String file: files){
			// Tests the joined path, so the suffix check sees "dir/name".
			if(file.toLowerCase().endsWith(ext.toLowerCase()))
				result.add(file);
		}
		return result.toArray(new String[result.size()]);
	}

	private static void removeDirectory(File directory) {			
		if(!directory.exists())
			return;
		
		if(directory.isFile()){
			directory.delete();
		}
		
		if(directory.isDirectory()){
			File[] children = directory.listFiles();
			// Children go first because File.delete removes only an empty directory.
			for(File child : children){
				removeDirectory(child);
			}
			
			directory.delete();
		}	
	}
	
	public static void removeDirectory(String path) {			
		removeDirectory(new File(path));
	}

}

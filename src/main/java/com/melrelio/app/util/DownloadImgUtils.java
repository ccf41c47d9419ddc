/*
 * Fetches an image over HttpURLConnection and either copies the raw bytes to a file or decodes
 * them into a Bitmap scaled down to an ImageView. The Bitmap path buffers the stream, reads only
 * the image bounds, gets a sample size from ImageSizeUtil, rewinds and decodes again. Failures
 * come back as false or null rather than as exceptions.
 */
package com.melrelio.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片的工具类
 */
public class DownloadImgUtils {
	
	/**
	 * Returns true only when the server answers 200 and the whole body has been copied; a non-200
	 * code or any exception returns false. FileOutputStream opens without append, so existing file
	 * content is replaced.
	 */
	public static boolean downloadImgByUrl(String urlStr, File file) {
	    FileOutputStream fos = null;
	    InputStream is = null;
	    HttpURLConnection conn = null;
	    try {
	        URL url = new URL(urlStr);
	        Log.i("downloadImgByUrl--->", "" + urlStr);
	        conn = (HttpURLConnection) url.openConnection();
	        conn.setConnectTimeout(5 *1000);

	        if(conn.getResponseCode() == 200){
	            is = conn.getInputStream();
	             fos = new FileOutputStream(file);
	            byte[] buffer = new byte[512];
	            int len = -1;
	             // Loops until read returns -1 at end of stream, writing only len bytes because
	             // the last read may fill the buffer partly.
	             while((len = is.read(buffer)) != -1){
	                fos.write(buffer, 0, len);
	             }
	             fos.flush();
	             is.close();
	             fos.close();
	        } else {
	        	return false;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }finally{
	        // Runs on every exit, including the false returns, so the connection is dropped and
	        // any opened stream closed.
	        try{
	            conn.disconnect();
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	        try {
	            if (is != null) {
	                is.close();
	            }
	            if (fos != null) {
	                fos.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

	    }
	    return true;
	}
	
	public static Bitmap downloadImgByUrl(String urlStr, ImageView iv) {
	    FileOutputStream fos = null;
	    InputStream is = null;
	    HttpURLConnection conn = null;
	    Bitmap result = null;
	    try {
	        URL url = new URL(urlStr);
	        conn = (HttpURLConnection) url.openConnection();
	   			is = new BufferedInputStream(
	   		        conn.getInputStream());
	   		    // 标记流的起点，以便读取尺寸后重新解码
	   		    is.mark(Integer.MAX_VALUE);

	   		    BitmapFactory.Options options = new BitmapFactory.Options();

	   		    // The first pass fills outWidth and outHeight without allocating pixels, but it
	   		    // consumes the stream, which is why the mark and the reset are needed.
	   		    options.inJustDecodeBounds = true; 
	   		    BitmapFactory.decodeStream(is, null, options); 

	   		    ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(iv);
	   		    // BitmapFactory keeps one pixel in every inSampleSize along each axis, so a value
	   		    // of 4 turns a 2000x1600 image into 500x400.
	   		    options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageSize.width, imageSize.height); 

	   		    // Now we're ready to decode the Bitmap
	   		    options.inJustDecodeBounds = false; 
	   		    // Rewinds to the mark so the second decode starts at the first byte; the
	   		    // Integer.MAX_VALUE mark limit lets the buffer hold the whole image.
	   		    is.reset();
	   		    
	   		    result = BitmapFactory.decodeStream(is, null, options); 
	   		    conn.disconnect();
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }finally{
	    	if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}

	    }
	    return result;
	}

}

/*
 * Downloads images over HTTP in two ways: one method streams the response body into a given file
 * and reports success as a boolean, the other decodes the response into a Bitmap scaled down for a
 * target ImageView. The Bitmap path reads the same stream twice, first for the image bounds and
 * then for the pixels, and depends on mark/reset of a buffered stream plus ImageSizeUtil for the
 * view size and sample factor.
 */
package com.evmenex.quhao.util;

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

public class DownloadImgUtils {

	/**
	 * 根据url下载网络的图片到本地
	 */
	public static boolean downloadImgByUrl(String urlStr,File file) {
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection con = null;
		try {
			URL url = new URL(urlStr);
			Log.i("downloadImgByUrl--->", "" + urlStr);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5 * 1000);
			
			// Only HTTP 200 counts; for any other code the file is never opened and false is
			// returned after the finally block runs.
			if(con.getResponseCode()==200){
				is = con.getInputStream();
				fos = new FileOutputStream(file);
				int len =-1;
				byte[] buf = new byte[512];
				// Copies in 512-byte chunks until read returns -1 at end of stream, writing only
				// the len bytes actually read.
				while(-1!=(len=is.read(buf))){
					fos.write(buf, 0, len);
				}
				fos.flush();
				is.close();
				fos.close();
			}else{
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				con.disconnect();
			} catch (Exception e) {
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
		return false;
	}
	
	
	
	public static Bitmap downloadImgByUrl(String urlString,ImageView imageview){	
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		HttpURLConnection httpConn = null;
		URL url = null;
		int size = 0;
		Bitmap bitmap =null;
		try {
			url = new URL(urlString); 
			httpConn = (HttpURLConnection) url.openConnection();
			bis = new BufferedInputStream(httpConn.getInputStream());
			// Marking with Integer.MAX_VALUE keeps every byte consumed by the bounds pass
			// buffered, so the reset below can rewind to the first byte for the real decode.
			bis.mark(Integer.MAX_VALUE);
			BitmapFactory.Options options = new BitmapFactory.Options();  
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;  
            BitmapFactory.decodeStream(bis,null,options);  
            
            
            ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageview);
            // The sample factor comes from the bounds just read and the view's size.
            int inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageViewSize.width, imageViewSize.height);
            options.inSampleSize = inSampleSize;  
            options.inJustDecodeBounds = false;  
            bis.reset();	
            bitmap = BitmapFactory.decodeStream(bis, null, options);
            httpConn.disconnect();
            return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (size != 0) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached only after an exception, so callers get null on any failure.
		return null;
	}
}

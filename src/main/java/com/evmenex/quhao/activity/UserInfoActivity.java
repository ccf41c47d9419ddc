/*
 * Shows the signed-in user's name, phone and avatar, and lets the user replace the avatar, open
 * the nickname editor or leave the account. Profile requests from init and onResume go through
 * Utils.subimtHttpPost. Their replies return to the shared handler keyed by msg.what and are
 * parsed into the text views and image loader. An avatar change runs popup, then camera (110) or
 * gallery (111), then the crop screen (3021), then a save to a fixed file and an upload whose
 * reply is code 500. The static isUpload flag suppresses the onResume refresh during that chain,
 * and `type` records what the reload button retries when offline.
 */
package com.evmenex.quhao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.information.CropImageActivity2;
import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.frament.Frament3;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.FileUtils;
import com.evmenex.quhao.util.HJRImageLoader;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.view.SelectPicPopupWindow;
import com.melrelio.app.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 - 设置界面
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Handler dispatch codes. Each must equal the code handed to the matching post, so TX_GET_CODE
	 * matches the literal 1003 in getTouXiang and RE_GET_CODE the 1002 in onResume.
	 */
	private static final int LOGOUT_GET_CODE = 1000;
	private static final int RE_GET_CODE = 1002;
	private static final int TX_GET_CODE = 1003;
	
	/**
	 * Request code for the crop screen. If the crop is cancelled, isUpload is set back to true so
	 * later resumes refresh the profile again.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	
	private TextView email_text,exit_text;
	private TextView nick_text;
	private ImageView head_ima;
	private LinearLayout userinfo_head_portrait_lin,userinfo_nick_lin;
	private Context context;

	private HJRImageLoader mImageLoader;
	private String usertoken;

	private LoadDialog ld;
	
	MyApplication myApplication;
	private RelativeLayout userinfo_main;
	private LinearLayout network_error;
	private TextView re_load_bnt;
	/**
	 * Action the reload button retries: 1 resends the logout post, 2 re-uploads headFile, and any
	 * other value does nothing.
	 */
	private int type = 0;
	/**
	 * Last name parsed from a profile reply and passed to UpdateNick as the "nick" extra. It is
	 * null until a reply has been parsed.
	 */
	private String nick;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_layout);
		
		myApplication = (MyApplication) this.getApplication();
		myApplication.addActivity(this);
		context=this;
		init();
		
	}
	
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	Uri photoUri;
	
	private void init(){
		
		mImageLoader = HJRImageLoader.getInstance(1,
				HJRImageLoader.Type.LIFO);
		
		userinfo_main = (RelativeLayout) findViewById(R.id.userinfo_main_);
		
		network_error = (LinearLayout) findViewById(R.id.userinfo_error);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		
		
		userinfo_head_portrait_lin = (LinearLayout) findViewById(R.id.userinfo_head_portrait_lin);
		userinfo_nick_lin=(LinearLayout) findViewById(R.id.userinfo_nick_lin);
		head_ima = (ImageView) findViewById(R.id.userinfo_head_portrait_ima);
		
		nick_text = (TextView) findViewById(R.id.userinfo_nick_name_text);
		email_text = (TextView) findViewById(R.id.userinfo_email_name_text);
		exit_text = (TextView) findViewById(R.id.userinfo_exit_text);
		
		
		userinfo_head_portrait_lin.setOnClickListener(this);
		userinfo_nick_lin.setOnClickListener(this);
		
		exit_text.setOnClickListener(this);
		hjr_left_back.setOnClickListener(this);
		re_load_bnt.setOnClickListener(this);
		hjr_center_text.setText(R.string.user_info_title);
		
		// Loading dialog closed by the handler for codes 1000, 1003 and 500. Later paths replace
		// it with a new instance carrying a different message.
		ld = new LoadDialog(context, getString(R.string.loading_text));
		
		// First profile load. Besides filling the views, it stores usertoken, which the logout and
		// upload paths check before sending anything.
		getTouXiang();

	}
	
	/**
	 * Does nothing when offline. When no token is found, usertoken stays null, the user is asked
	 * to log in, and later avatar uploads fall into their failure message.
	 */
	private void getTouXiang(){
		if (Utils.checkNetworkState(context)) {
			usertoken = Utils.jsonGetToken(context);
			if (usertoken != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "info_user"));
				params.add(new BasicNameValuePair("user_token", usertoken));
				Utils.subimtHttpPost(params, 1003, handler, context, null);
				
			} else {
				Utils.show(context, getString(R.string.no_user_info_tologin));
			}
		}
	}
	
	/**
	 * Expects an object whose "data" value is a string holding a JSON array, and reads only
	 * element 0. An empty array or a missing key throws JSONException, which is logged. Fields
	 * already set before the failing key keep their new values, so a missing "phone" still leaves
	 * the name updated.
	 */
	public void parseJsontx(String json){
		try {
			JSONObject jb = new JSONObject(json);
			JSONArray ja = new JSONArray(jb.getString("data"));
			String name = ja.getJSONObject(0).getString("name");
			nick = name;
			nick_text.setText(name);
			String phone = ja.getJSONObject(0).getString("phone");
			email_text.setText(phone);
			String hand_ima_path = ja.getJSONObject(0).getString("images");
			// Only .jpg or .png values are loaded; anything else leaves the current avatar.
			// Backslashes are removed, so an escaped value like a\/b.jpg becomes a/b.jpg.
			if (hand_ima_path.endsWith(".jpg") || hand_ima_path.endsWith(".png")) {
				String path = hand_ima_path.replace("\\", "");
				mImageLoader.loadImage(path, head_ima, true,
					true);
			}
			
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Static, so its value is shared by all instances and outlives a recreated activity. It is
	 * false from the moment a camera or gallery result arrives until the upload answers or the
	 * chain fails.
	 */
	static boolean isUpload = true;
	
	@Override
	protected void onResume() {
		super.onResume();
		String token = Utils.jsonGetToken(context);
		
		// Skipped while isUpload is false, so coming back from the camera, gallery or crop screen
		// does not reload the server avatar over the image being uploaded. This path reads the
		// token into a local variable and leaves usertoken untouched.
		if (token != null && isUpload) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "info_user"));
			params.add(new BasicNameValuePair("user_token", token));
			Utils.subimtHttpPost(params, 1002, handler, context, null);

		}
	}

	/**
	 * Created during construction on the main thread, so every reply is handled there and can
	 * touch views directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Reply to the logout post: closes the dialog, reports success, sets result code 11
			// for the caller and finishes.
			case LOGOUT_GET_CODE:// logout
				ld.closeDialog();
				Utils.show(context, getString(R.string.user_info_exit_success));
				setMyResult();
				finish();
				break;

			// Refresh from onResume. No dialog is closed here because that post was sent without
			// one.
			case RE_GET_CODE:
				parseJsonget(msg.obj.toString());
				break;
				
			case TX_GET_CODE:
				ld.closeDialog();
				parseJsontx(msg.obj.toString());
				break;

			// Upload reply. The text "0" means failure, and the profile is then fetched again so
			// the avatar view is reloaded from the server over the local preview. Any other text
			// counts as success and clears Frament3.oldHeadPath. Both branches set isUpload back
			// to true.
			case 500:
				ld.closeDialog();
				String message = msg.obj.toString();
				if (message.equals("0")) {
					Utils.show(context, getString(R.string.user_info_upload_fail));
					
					isUpload = true;
					
					getTouXiang();
				} else {
					isUpload = true;
					Frament3.oldHeadPath = null;
					Utils.show(context, getString(R.string.user_info_upload_success));
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Absolute path the camera is told to write to. It is set by getOutputMediaFileUri and read
	 * when result 110 arrives; while null, no crop is started.
	 */
	private String cameraPath = null;

	/**
	 * Same parsing and failure behaviour as parseJsontx, plus a log line with the raw images
	 * value.
	 */
	public void parseJsonget(String json) {
		try {
			JSONObject jb = new JSONObject(json);
			JSONArray ja = new JSONArray(jb.getString("data"));
			
			String name = ja.getJSONObject(0).getString("name");
			nick = name;
			nick_text.setText(name);
			String phone = ja.getJSONObject(0).getString("phone");
			email_text.setText(phone);
			String hand_ima_path = ja.getJSONObject(0).getString("images");
			if (hand_ima_path.endsWith(".jpg") || hand_ima_path.endsWith(".png")) {
				String path = hand_ima_path.replace("\\", "");
				mImageLoader.loadImage(path, head_ima, true,
					true);
			}
			Log.i("userinfo_----------", hand_ima_path);
			
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_load_bnt:
			reLoad(type);
			break;
		case R.id.hjr_topback:
			finish();
			break;
		case R.id.userinfo_head_portrait_lin:
			menuWindow = new SelectPicPopupWindow(UserInfoActivity.this,
					itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(UserInfoActivity.this
					.findViewById(R.id.userinfo_main), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.userinfo_nick_lin:
			// nick is null here if no profile reply has been parsed yet.
			startActivity(new Intent(context, UpdateNick.class).putExtra("nick", nick));
			break;
		case R.id.userinfo_exit_text:
			exitDialog(context);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a file under the public Pictures folder in a "Night" subfolder, named by a
	 * second-resolution timestamp (IMG_yyyyMMdd_HHmmss.jpg), so two shots in the same second get
	 * the same name. Returns null if the folder is missing and cannot be created, leaving
	 * cameraPath unchanged.
	 */
	@SuppressLint("SimpleDateFormat")
	protected Uri getOutputMediaFileUri() {

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");
		// 目录不存在且无法创建时返回null
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			return null;
		} else {
			// 以时间戳命名照片文件
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			String timeStamp = timeStampFormat.format(new Date());
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
			cameraPath = mediaFile.getAbsolutePath();
			return Uri.fromFile(mediaFile);
		}
	}

	/**
	 * Handles the three popup choices; the popup is dismissed before any choice runs.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.userinfo_paizhao_text:// 拍照

				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = getOutputMediaFileUri(); // create
				// a
				// file
				// to
				// save
				// the
				// image
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 设置拍摄作为输出
				// The photo is later read from cameraPath, not from the returned intent, which the
				// camera need not fill when EXTRA_OUTPUT is set.
				startActivityForResult(openCameraIntent, 110);

				break;
			case R.id.userinfo_xiangce_text:// 从相册里面获取

				// Gallery pick; its result arrives as 111 with a content Uri in the intent's data.
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, 111);

				break;
			case R.id.userinfo_quxiao_text:// 取消
				menuWindow.dismiss();
				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * Drives the avatar chain: 110 and 111 each start the crop screen, and 3021 saves and uploads
	 * the cropped image. For a non-OK result only a cancelled crop resets isUpload; cancelling the
	 * camera or gallery returns without changing it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			if (requestCode == PHOTO_PICKED_WITH_DATA) {
				isUpload = true;
			}
			return;
		} else if (requestCode == 110) {

			// Set before the crop starts so the resume that follows returning here skips the
			// profile refresh.
			isUpload = false;
			if (cameraPath != null) {
				Intent intent = new Intent(this, CropImageActivity2.class);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			}

		} else if (requestCode == 111) {
			isUpload = false;
			Cursor cursor = null;
			try {
				// A null data intent throws here, and the catch below resets isUpload and shows
				// the failure message.
				Uri selectedImage = data.getData();
				if(selectedImage != null){
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					// Resolves to -1 when the cursor is null, empty or lacks the DATA column. For
					// example, a provider returning no rows gives -1, then picturePath null, then
					// the failure branch.
					int columnIndex = (cursor != null && cursor.moveToFirst())
							? cursor.getColumnIndex(filePathColumn[0]) : -1;
					String picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					if(picturePath != null){
						File xc_file = new File(picturePath);
						Intent intent = new Intent(this,
								CropImageActivity2.class);
						intent.putExtra("path", xc_file.getAbsolutePath());
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					} else {
						isUpload = true;
						Utils.show(context, getString(R.string.user_info_upload_fail));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isUpload = true;
				Utils.show(context, getString(R.string.user_info_upload_fail));
			}finally {
	            // Closes the cursor on every path, including the exception path.
	            if (cursor != null) {
	                cursor.close();
	            }
	        }

		} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
			// The crop screen is expected to return the cropped file's path as "path". decodeFile
			// returns null for an absent or unreadable file, and then nothing further happens.
			String path = data.getStringExtra("path"); 
			Bitmap pic = BitmapFactory.decodeFile(path);
			if (pic != null) {
				isUpload = false;
				
				try {
					FileUtils.savaBitmap("tx_quhao.jpg", pic);
				} catch (IOException e1) {
					e1.printStackTrace();
					isUpload = true;
					Utils.show(context, getString(R.string.user_info_upload_fail));
					return;
				}
				// Fixed name, so each upload overwrites the previous file; reLoad case 2 re-sends
				// this same file.
				headFile = new File(FileUtils.getStorageDirectory()
						+ File.separator + "tx_quhao.jpg");

				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(
							new FileOutputStream(headFile));
					// JPEG at quality 100. A false return from compress is turned into an
					// IOException so it takes the same failure branch as a write error.
					if (!pic.compress(Bitmap.CompressFormat.JPEG, 100, bos)) { // 压缩
						throw new IOException("compress failed");
					}
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
					isUpload = true;
					Utils.show(context, getString(R.string.user_info_upload_fail));
					return;
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				

				// When offline, the error panel is shown and type 2 makes the reload button repeat
				// this upload with the saved headFile. isUpload stays false meanwhile.
				if (Utils.checkNetworkState(context)) {
					
					if (usertoken != null) {
						// The circular preview is shown before the server answers. If the upload
						// fails, the 500 handler re-fetches the profile to reload the avatar.
						head_ima.setBackgroundDrawable(new BitmapDrawable(
								AppUtil.createCircleImage(pic)));
						ld = new LoadDialog(context, getString(R.string.user_info_upload_head));
						String path2 = "http://www.app-backend.example/save.php?action=modify_toux&user_token="
								+ usertoken;
						
						// The reply arrives as message 500 and is handled in the handler.
						Utils.uploadHeadImage(headFile, path2, 500, handler);
					} else {
						Utils.show(context, getString(R.string.user_info_upload_fail));
					}
				} else {
					Utils.netWorkError(false, userinfo_main, network_error);
					type = 2;
				}
			}
		}

	}
	
	private File headFile;
	
	String headImagePath = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/head_image.jpg";
	SelectPicPopupWindow menuWindow;
	
	/**
	 * Retry target of the reload button, chosen by the type recorded when the network was
	 * unavailable.
	 */
	private void reLoad(int type) {

		switch (type) {

		case 1:
			if (Utils.checkNetworkState(context)) {
				if (usertoken != null) {
					Utils.netWorkError(true, userinfo_main, network_error);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "logout"));
					params.add(new BasicNameValuePair("user_token", usertoken));
					Utils.subimtHttpPost(params, LOGOUT_GET_CODE, handler,
							context, ld);
				}
			} else {
				Utils.show(context, getString(R.string.net_work_no));
			}

			break;
		case 2:
			if (Utils.checkNetworkState(context)) {
				if (usertoken != null) {
					Utils.netWorkError(true, userinfo_main, network_error);
					
					ld = new LoadDialog(context, getString(R.string.user_info_upload_head));
					String path2 = "http://www.app-backend.example/save.php?action=modify_toux&user_token=" + usertoken;
					Utils.uploadHeadImage(headFile, path2, 500, handler);
					
				} else {
					Utils.show(context, getString(R.string.no_user_info_tologin));
				}
			} else {
				Utils.show(context, getString(R.string.net_work_no));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirming shows the success message, sets result 11 and finishes without sending a request;
	 * cancelling only closes the dialog.
	 */
	private void exitDialog(final Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.exit_login_dialog, null);
		TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
		TextView queren = (TextView) view.findViewById(R.id.dialog_queren);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);

		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		queren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Utils.show(context, getString(R.string.user_info_exit_success));
				setMyResult();
				finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Sends the logout post with code 1000. When offline, it shows the error panel and records
	 * type 1 so the reload button resends it. Nothing is sent if usertoken is null.
	 */
	public void logout(){
		if (Utils.checkNetworkState(context)) {
			if (usertoken != null) {
				ld = new LoadDialog(context, ("正在提交退出请求，请稍后。。。"));
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "logout"));
				params.add(new BasicNameValuePair("user_token", usertoken));
				Utils.subimtHttpPost(params, LOGOUT_GET_CODE, handler, context,
						ld);
			}
		} else {
			Utils.netWorkError(false, userinfo_main, network_error);
			type = 1;
		}
	}

	/**
	 * Result code 11 with extra "exit"="exit" tells the caller the user chose to leave.
	 */
	private void setMyResult() {
		setResult(11, (new Intent()).putExtra("exit", "exit"));
	}
	
}

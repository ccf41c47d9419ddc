/*
 * Shows the logged-in user's name, phone and avatar, lets the user replace the avatar with a
 * camera shot or a gallery image that is cropped and uploaded, and offers logout. Each network
 * call goes through Utils with a request code and reports back as a Message to the handler, which
 * hands the JSON to a parse method or reports the upload result. The static isUpload flag is
 * shared by all instances. It is false while a new avatar is being picked, cropped or uploaded, so
 * onResume does not reload the profile over the local preview. When the network is missing, the
 * field type records which action the reload button retries.
 */
package com.melrelio.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.information.CropImageActivity2;
import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.frament.Frament3;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.FileUtils;
import com.melrelio.app.util.HJRImageLoader;
import com.melrelio.app.util.HJRImageLoader.Type;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.view.SelectPicPopupWindow;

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
 * 用户信息
 */
public class UserInfoActivity extends Activity implements OnClickListener {

	private LinearLayout userinfo_head_portrait_lin, userinfo_nick_lin;
	private TextView email_text, exit_text, nick_text, re_load_bnt;
	private ImageView head_ima;
	/**
	 * Stays 0 until a request fails for lack of network; logout sets 1 and the upload path sets 2,
	 * and reLoad does nothing for 0.
	 */
	private int type = 0;
	SelectPicPopupWindow menuWindow;
	private String usertoken;
	private LoadDialog ld;
	private LinearLayout network_error;
	private RelativeLayout userinfo_main;
	private Context context;
	private File ff;
	Uri photoUri;

	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	MyApplication myApplication;
	private String nick;
	private static final int LOGOUT_GET_CODE = 1000;// 退出登陆
	private static final int RE_GET_CODE = 1002;// 刷新用户信息
	private static final int TX_GET_CODE = 1003;// 获取头像
	/**
	 * Set false once a camera or gallery pick succeeds and reset to true on upload outcome, crop
	 * cancel or any failure path, so onResume skips its refresh in between.
	 */
	static boolean isUpload = true;
	private HJRImageLoader mImageLoader;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	String path1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/head_image.jpg";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = UserInfoActivity.this;
		init();
	}

	/**
	 * Dispatches on msg.what; for code 500 the upload reports "0" as failure and anything else as
	 * success.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RE_GET_CODE:
				parseJsonget(msg.obj.toString());
				break;
			case LOGOUT_GET_CODE:
				ld.closeDialog();
				Utils.show(context, getString(R.string.user_info_exit_success));
				setMyResult();
				finish();
				break;
			case TX_GET_CODE:
				ld.closeDialog();
				parseJsontx(msg.obj.toString());
				break;
			case 500:
				ld.closeDialog();
				// On failure the profile is fetched again so the server's avatar replaces the
				// circular preview shown before the upload.
				if (msg.obj.toString().equals("0")) {
					Utils.show(context, getString(R.string.user_info_upload_fail));
					isUpload = true;
					getTouXiang();
				} else {
					isUpload = true;
					Frament3.oldHeadPath = null;
					Utils.show(context, getString(R.string.user_info_upload_success));
				}
				break;
			}
		};
	};

	/**
	 * Binds views and click targets and creates the default loading dialog that the handler
	 * closes, then fetches the profile.
	 */
	private void init() {
		mImageLoader = HJRImageLoader.getInstance(1, Type.LIFO);
		userinfo_main = (RelativeLayout) findViewById(R.id.userinfo_main_);
		network_error = (LinearLayout) findViewById(R.id.userinfo_error);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		userinfo_head_portrait_lin = (LinearLayout) findViewById(R.id.userinfo_head_portrait_lin);
		userinfo_nick_lin = (LinearLayout) findViewById(R.id.userinfo_nick_lin);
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
		ld = new LoadDialog(context, getString(R.string.loading_text));
		getTouXiang();
	}

	/**
	 * 获取用户头像
	 */
	private void getTouXiang() {
		// Without network nothing is requested and no message is shown; usertoken is cached here,
		// and logout and upload read this field later.
		if (Utils.checkNetworkState(context)) {
			usertoken = Utils.jsonGetToken(context);
			if (usertoken != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "info_user"));
				params.add(new BasicNameValuePair("user_token", usertoken));
				// The reply arrives in the handler as TX_GET_CODE, which closes the loading dialog
				// before parsing.
				Utils.subimtHttpPost(params, TX_GET_CODE, handler, context, null);
			} else {
				Utils.show(context, getString(R.string.no_user_info_tologin));
			}
		}
	}

	/**
	 * Expects a "data" value holding a JSON array and reads name, phone and images from its first
	 * element; a JSONException, such as from an empty array or a missing key, leaves the fields
	 * set before it in place.
	 */
	public void parseJsontx(String json) {
		try {
			JSONObject jb = new JSONObject(json);

			JSONArray ja = new JSONArray(jb.getString("data"));
			String name = ja.getJSONObject(0).getString("name");
			nick = name;
			nick_text.setText(name);
			String phone = ja.getJSONObject(0).getString("phone");
			email_text.setText(phone);
			String hand_ima_path = ja.getJSONObject(0).getString("images");
			// Only paths ending in .jpg or .png are loaded; backslashes are stripped, so
			// "a\/b.jpg" becomes "a/b.jpg".
			if (hand_ima_path.endsWith(".jpg") || hand_ima_path.endsWith(".png")) {
				String path = hand_ima_path.replace("\\", "");
				mImageLoader.loadImage(path, head_ima, true, true);
			}

		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the profile on every resume, for example after returning from UpdateNick, unless
	 * an avatar change is in progress.
	 */
	protected void onResume() {
		super.onResume();
		String token = Utils.jsonGetToken(context);
		if (token != null && isUpload) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "info_user"));
			params.add(new BasicNameValuePair("user_token", token));
			Utils.subimtHttpPost(params, RE_GET_CODE, handler, context, null);
		}
	}

	/**
	 * Same parsing as parseJsontx, but reached through RE_GET_CODE, which closes no dialog, and it
	 * also logs the raw avatar path.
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
				mImageLoader.loadImage(path, head_ima, true, true);
			}
			Log.i("userinfo_----------", hand_ima_path);
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Handles the popup's three items; the popup is dismissed before any choice is acted on.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.userinfo_paizhao_text:
				// 开启照相机的代码
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Also stores the target file path in cameraPath, which the camera result branch
				// depends on.
				Uri imageUri = getOutputMediaFileUri();
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, 110);
				break;
			case R.id.userinfo_xiangce_text:
				Intent intent1 = new Intent();
				intent1.setType("image/*");// 选择图片文件
				intent1.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent1, 111);
				break;
			case R.id.userinfo_quxiao_text:
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns a file Uri under the public Pictures directory in a "Night" subfolder, or null if
	 * that folder can't be created.
	 */
	@SuppressLint("SimpleDateFormat")
	protected Uri getOutputMediaFileUri() {
		// 使用公共图片路径,使支持访问
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");

		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			return null;
		}

		// The name has one-second resolution, so two shots within the same second get the same
		// file name.
		String timeStamp = new SimpleDateFormat
				("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		// Kept in a field because the camera writes to EXTRA_OUTPUT and its result Intent need not
		// carry the image or its location.
		cameraPath = mediaFile.getAbsolutePath();// 得到当前拍好的照片绝对路径
		return Uri.fromFile(mediaFile);// 外部存储
	}

	private String cameraPath = null;

	/**
	 * 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, except that cancelling the crop screen
		// restores isUpload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera result: the photo is already at cameraPath, so it goes straight to the crop
			// screen.
			case 110:
				isUpload = false;
				if (cameraPath != null) {
					Intent intent = new Intent(this, CropImageActivity2.class);
					intent.putExtra("path", cameraPath);
					startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
				}
				break;
			// Gallery result: the content Uri is resolved to a file path through the MediaStore
			// DATA column; any exception, including a null data Intent or cursor, shows the
			// failure message and restores isUpload.
			case 111:
				isUpload = false;
				Cursor cursor = null;
				try {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
						cursor.moveToFirst();

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);

						if (picturePath != null) {
							File fq = new File(picturePath);
							Intent intent = new Intent(this, CropImageActivity2.class);
							intent.putExtra("path", fq.getAbsolutePath());// 打开一个单独的activity,用于剪切图片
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
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				break;
			// Crop result: the returned "path" extra is decoded, and a bitmap that can't be
			// decoded ends this branch with no message.
			case PHOTO_PICKED_WITH_DATA:
				String path = data.getStringExtra("path");
				Bitmap pic = BitmapFactory.decodeFile(path);

				if (pic != null) {
					isUpload = false;
					try {
						// 保存图片到本地
						FileUtils.savaBitmap("tx_quhao.jpg", pic);
					} catch (IOException e) {
						e.printStackTrace();
						isUpload = true;
						Utils.show(context, getString(R.string.user_info_upload_fail));
						return;
					}
					// ff is the file the upload sends, both here and when reLoad retries with type
					// 2.
					ff = new File(FileUtils.getStorageDirectory() + File.separator + "tx_quhao.jpg");
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(ff));
						// Re-encodes the cropped bitmap as JPEG at quality 100 into ff.
						pic.compress(CompressFormat.JPEG, 100, bos);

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
					if (Utils.checkNetworkState(context)) {
						// usertoken is null if getTouXiang never ran with network or found no
						// token, and then only the failure message is shown.
						if (usertoken != null) {
							// The circular preview is shown at once, before the server confirms
							// the upload.
							head_ima.setBackgroundDrawable(new BitmapDrawable(AppUtil.createCircleImage(pic)));
							// ld is replaced so that the handler's closeDialog for code 500 acts
							// on this upload dialog.
							ld = new LoadDialog(context, getString(R.string.user_info_upload_head));
							String path2 = "http://www.melrelio.com/save.php?" + "action=" + "modify_toux" + "&user_token=" + usertoken;
							Utils.uploadHeadImage(ff, path2, 500, handler);
						} else {
							Utils.show(context, getString(R.string.user_info_upload_fail));
						}
					} else {
						// Swaps to the error view; type 2 makes the reload button resend ff.
						Utils.netWorkError(false, userinfo_main, network_error);
						type = 2;
					}
				}
				break;
			default:
				break;
			}
		} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
			isUpload = true;
		}
	}

	/**
	 * 重新获取页面数据
	 */
	private void reLoad(int type) {
		// Type 1 retries logout and type 2 retries the avatar upload; both pass true to
		// netWorkError, the opposite of the false passed when the network was found missing.
		switch (type) {
		case 1:
			if (Utils.checkNetworkState(context)) {
				if (usertoken != null) {
					Utils.netWorkError(true, userinfo_main, network_error);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "logout"));
					params.add(new BasicNameValuePair("user_token", usertoken));
					Utils.subimtHttpPost(params, LOGOUT_GET_CODE, handler, context, ld);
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
					String path = "http://www.melrelio.com/save.php?" + "action=" + "modify_toux" + "&user_token=" + usertoken;
					Utils.uploadHeadImage(ff, path, 500, handler);
				} else {
					Utils.show(context, getString(R.string.no_user_info_tologin));
				}
			} else {
				Utils.show(context, getString(R.string.net_work_no));
			}
			break;
		}
	}

	/**
	 * 退出登陆的提示框
	 */
	private void exitDialog(final Context context) {
		View view = (LayoutInflater.from(context)).inflate(R.layout.exit_login_dialog, null);
		TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
		TextView queren = (TextView) view.findViewById(R.id.dialog_queren);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		queren.setOnClickListener(new OnClickListener() {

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
			menuWindow = new SelectPicPopupWindow(UserInfoActivity.this, itemsOnClick);
			// The popup is anchored at the bottom centre of the main layout, and itemsOnClick
			// receives its item clicks.
			menuWindow.showAtLocation((View) findViewById(R.id.userinfo_main), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			break;
		case R.id.userinfo_nick_lin:
			// nick is null until a profile response has been parsed.
			startActivity(new Intent(context, UpdateNick.class).putExtra("nick", nick));
			break;
		case R.id.userinfo_exit_text:
			exitDialog(context);
			break;
		}

	}

	/**
	 * With network, posts a logout whose LOGOUT_GET_CODE reply closes ld, sets the exit result and
	 * finishes; without network it shows the error view and sets type 1 so the reload button
	 * retries.
	 */
	public void logout() {
		if (Utils.checkNetworkState(context)) {
			if (usertoken != null) {
				ld = new LoadDialog(context, "正在提交退出请求，请稍后。。。");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "logout"));
				params.add(new BasicNameValuePair("user_token", usertoken));
				Utils.subimtHttpPost(params, LOGOUT_GET_CODE, handler, context, ld);
			}
		} else {
			Utils.netWorkError(false, userinfo_main, network_error);
			type = 1;
		}
	}

	private void setMyResult() {
		// Result code 11 with extra "exit" = "exit" tells the calling screen the user logged out.
		setResult(11, new Intent().putExtra("exit", "exit"));
	}
}

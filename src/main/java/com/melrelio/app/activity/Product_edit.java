/*
 * Publishes a new listing. init prefills name and price according to "num", and an add button plus
 * four fixed picture slots manage an ordered list of cropped image paths. submitDate sends the
 * fields in the query string and the pictures as files in one upload whose reply reaches handler.
 * Picking is split into two static helpers that AddProduct also calls. pickPicture starts the
 * camera or gallery and returns the camera file path, which the caller must keep and pass back to
 * pickedPicture from onActivityResult. pickedPicture forwards that result to the cropper and
 * returns a path only when the crop comes back.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.information.CropImageActivity2;
import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.entity.Product;
import com.melrelio.app.util.HJRImageLoader;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.view.SelectPicPopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布商品页面. Extra "num" 2 opens an empty form; 0 fills it from the Product "pro" of an order;
 * without "num" (a resell) it fills it from the "name" and "value" extras. Every path publishes a
 * new listing with the action m_ym_add: its fields and place in the address, its pictures (up to four,
 * taken or picked and cropped as the avatar is) uploaded in the same request.
 */
public class Product_edit extends Activity implements View.OnClickListener {
	/**
	 * Message what for the upload reply matched in handler.
	 */
	private static final int ADD_CODE = 1000;
	/**
	 * Request code of the cropper; kept apart from 110 and 111 so pickedPicture can tell the three
	 * results apart.
	 */
	private static final int CROP_CODE = 1001;
	MyApplication myApplication;
	private Context context;
	private LoadDialog ld;
	RelativeLayout top_left_img;
	TextView top_center_text;
	private EditText edit_name, edit_value, edit_content, edit_address;
	private TextView pro_input, product_load_bnt;
	private LinearLayout prodect_all, product_error;
	/**
	 * Defaults to 1 when the extra is missing, which selects the name/value prefill in init.
	 */
	private int num;
	private ImageView pro_add1;
	/**
	 * Slot i holds pictures.get(i); slots past the list size are hidden by showPictures.
	 */
	private RelativeLayout[] pro_re = new RelativeLayout[4];
	private ImageView[] pro_img = new ImageView[4];
	SelectPicPopupWindow menuWindow;
	private String cameraPath;
	// 剪切后的图片路径，最多四张
	List<String> pictures = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_edit);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		num = getIntent().getIntExtra("num", 1);
		init();
	}

	private void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_value = (EditText) findViewById(R.id.edit_value);
		edit_content = (EditText) findViewById(R.id.edit_content);
		edit_address = (EditText) findViewById(R.id.edit_address);
		pro_add1 = (ImageView) findViewById(R.id.pro_add1);
		pro_add1.setOnClickListener(this);
		int[] re = { R.id.pro_re1, R.id.pro_re2, R.id.pro_re3, R.id.pro_re4 };
		int[] img = { R.id.pro_img1, R.id.pro_img2, R.id.pro_img3, R.id.pro_img4 };
		int[] delete = { R.id.img_delete1, R.id.img_delete2, R.id.img_delete3, R.id.img_delete4 };
		// Each slot's delete removes picture i and redraws, so later pictures move up one slot; it
		// is reachable only while slot i is visible, that is i < size.
		for (int i = 0; i < 4; i++) {
			pro_re[i] = (RelativeLayout) findViewById(re[i]);
			pro_img[i] = (ImageView) findViewById(img[i]);
			final int index = i;
			findViewById(delete[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pictures.remove(index);
					showPictures();
				}
			});
		}
		pro_input = (TextView) findViewById(R.id.pro_input);
		pro_input.setOnClickListener(this);
		prodect_all = (LinearLayout) findViewById(R.id.prodect_all);
		product_error = (LinearLayout) findViewById(R.id.product_error);
		product_load_bnt = (TextView) findViewById(R.id.product_load_bnt);
		product_load_bnt.setOnClickListener(this);

		// 2 leaves the form empty; 0 reads the Product; any other value, including the default 1,
		// reads the "name" and "value" extras.
		if (num == 2) {
			top_center_text.setText(R.string.product_edit1);
		} else {
			top_center_text.setText(R.string.product_edit2);
			if (num == 0) {
				Product pro = (Product) getIntent().getSerializableExtra("pro");
				edit_name.setText(pro.getPro_name());
				edit_value.setText(pro.getPro_value());
			} else {
				edit_name.setText(getIntent().getStringExtra("name"));
				edit_value.setText(getIntent().getStringExtra("value"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			finish();
		} else if (v.getId() == R.id.pro_input) {
			submitDate();
		} else if (v.getId() == R.id.pro_add1) {
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(prodect_all, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
		} else if (v.getId() == R.id.product_load_bnt) {
			if (Utils.checkNetworkState(context)) {
				Utils.netWorkError(true, prodect_all, product_error);
				submitDate();
			} else {
				Utils.show(context, getString(R.string.net_work_no));
			}
		}
	}

	/** 发布商品 */
	private void submitDate() {
		Utils.hinKeyBoard(context, pro_input);
		String name = edit_name.getText().toString().trim();
		String value = edit_value.getText().toString().trim();
		if (name.equals("")) {
			Utils.show(context, "商品名称不能为空");
		} else if (value.equals("")) {
			Utils.show(context, "商品价格不能为空");
		} else {
			String token = Utils.jsonGetToken(context);
			if (Utils.checkNetworkState(context)) {
				// A null token means no stored login; the form stays as it is.
				if (token != null) {
					ld = new LoadDialog(context, "正在发布");
					List<File> files = new ArrayList<File>();
					// All pictures here are local cropped paths, so each one becomes an uploaded
					// file.
					for (String picture : pictures) {
						files.add(new File(picture));
					}
					// Unlike AddProduct, no product id or kept images are sent, so the server
					// creates a new listing.
					String url = Uri.parse("http://www.melrelio.com/save.php").buildUpon()
							.appendQueryParameter("action", "m_ym_add")
							.appendQueryParameter("user_token", token)
							.appendQueryParameter("title", name)
							.appendQueryParameter("price", value)
							.appendQueryParameter("content", edit_content.getText().toString().trim())
							.appendQueryParameter("address", edit_address.getText().toString().trim())
							.build().toString();
					Utils.uploadHeadImage(files, url, ADD_CODE, handler);
				} else {
					Utils.show(context, getString(R.string.no_user_info_tologin));
				}
			} else {
				// Shows the error layout, whose reload button retries submitDate.
				Utils.netWorkError(false, prodect_all, product_error);
			}
		}
	}

	/** 拍照或从相册选择 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			cameraPath = pickPicture(Product_edit.this, v);
		}
	};

	/** 剪切后的图片放进下一个空位 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String picture = pickedPicture(this, requestCode, resultCode, data, cameraPath);
		// The size check keeps at most four pictures even if a crop returns after the slots
		// filled.
		if (picture != null && pictures.size() < 4) {
			pictures.add(picture);
			showPictures();
		}
	}

	/**
	 * 商品图片（本页与 AddProduct）：点的是拍照 (110) 还是相册 (111)，如 UserInfoActivity；返回拍照保存的路径，相册返回 null
	 */
	static String pickPicture(Activity activity, View item) {
		// Decided by the id of the popup button; any other view starts nothing and returns null.
		if (item.getId() == R.id.userinfo_paizhao_text) {
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");
			dir.mkdirs();
			// Named from the current time to the second, so two shots within the same second share
			// one file.
			File photo = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), 110);
			// The path is returned before the file exists; the camera writes to it through
			// EXTRA_OUTPUT.
			return photo.getAbsolutePath();
		} else if (item.getId() == R.id.userinfo_xiangce_text) {
			activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 111);
		}
		return null;
	}

	/** 拍照或选图的结果先交给剪切 (CROP_CODE)；剪切的结果返回剪切后的图片路径，其他返回 null */
	static String pickedPicture(Activity activity, int requestCode, int resultCode, Intent data, String cameraPath) {
		// Any cancelled or failed result returns null and starts no crop.
		if (resultCode != RESULT_OK) {
			return null;
		}
		String path = null;
		if (requestCode == 110) {
			// The camera result is read from the path saved by pickPicture, not from data.
			path = cameraPath;
		} else if (requestCode == 111 && data != null && data.getData() != null) {
			// The gallery URI is resolved to a file path through the MediaStore DATA column; a
			// null or empty cursor leaves path null, so no crop starts.
			String[] column = { MediaStore.Images.Media.DATA };
			Cursor cursor = activity.getContentResolver().query(data.getData(), column, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex(column[0]));
				}
				cursor.close();
			}
		} else if (requestCode == CROP_CODE) {
			// The cropped file path comes back in the cropper's "path" extra and is the only
			// non-null return.
			return data.getStringExtra("path");
		}
		if (path != null) {
			// The cropper's result re-enters the caller's onActivityResult with CROP_CODE, which
			// is the step that finally returns a path.
			activity.startActivityForResult(new Intent(activity, CropImageActivity2.class).putExtra("path", path), CROP_CODE);
		}
		return null;
	}

	/** 已选图片依次显示在四个位置，满四张时隐藏添加按钮 */
	private void showPictures() {
		for (int i = 0; i < 4; i++) {
			// With 2 pictures slots 0 and 1 show and slots 2 and 3 hide; the add button hides only
			// at 4.
			pro_re[i].setVisibility(i < pictures.size() ? View.VISIBLE : View.GONE);
			if (i < pictures.size()) {
				// The third argument is false because every picture here is a local file.
				HJRImageLoader.getInstance(3, HJRImageLoader.Type.LIFO).loadImage(pictures.get(i), pro_img[i], false, false);
			}
		}
		pro_add1.setVisibility(pictures.size() < 4 ? View.VISIBLE : View.GONE);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj "0" is a failure; LogisticsActicvity reloads its list on any result.
			case ADD_CODE:
				ld.closeDialog();
				// Any reply other than "0" counts as success.
				if (msg.obj.toString().equals("0")) {
					Utils.show(context, "发布失败");
				} else {
					Utils.show(context, "发布成功");
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
}

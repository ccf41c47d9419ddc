/*
 * Edits an unsold listing: the form is filled from the launching intent's extras, and the pictures
 * are one ordered list shown in a grid whose last cell is an add button. Pictures already on the
 * server come in as network addresses from "imags". New ones come in as cropped file paths,
 * through Product_edit's static pickPicture and pickedPicture helpers. On save, submitDate splits
 * the list by its "http" prefix into a comma-joined kept list and files to upload, and sends both
 * in one request. The reply reaches handler, which closes the dialog that submitDate opened.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.HJRImageLoader;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.view.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改未交易的商品. Opened by LogisticsAdapter with request 2000 and the listing's "order_id",
 * "title", "price", "content", "unique_id" and "imags" (its picture addresses, comma-joined); saves
 * with the action m_ym_modify, the pictures kept in "images" and the new ones uploaded in the same
 * request as Product_edit does, and returns result 3000, on which LogisticsActicvity reloads its
 * unsold list.
 */
public class AddProduct extends Activity implements View.OnClickListener {
	/**
	 * Message what that handler waits for after the upload started in submitDate; other what
	 * values are ignored.
	 */
	private static final int MODIFY_CODE = 1000;
	MyApplication myApplication;
	private Context context;
	private LoadDialog ld;
	RelativeLayout hjr_left_back;// 标题返回图片
	TextView hjr_center_text; // 标题文字
	private EditText add_name, add_edit_value, add_miaosu, addproduct_addrss_text;
	private TextView addproduct_subimt_bnt_text, re_load_bnt;
	private LinearLayout addproduct_main, addproduct_error;
	private String order_id;
	GridView gridView;
	BaseAdapter picAdapter;
	SelectPicPopupWindow menuWindow;
	/**
	 * Set by pickPicture when the camera is chosen and null after a gallery choice;
	 * onActivityResult hands it back to pickedPicture, which uses it for the camera result.
	 */
	private String cameraPath;
	// 图片：原有的为网络地址，新加的为剪切后的文件路径，最多四张
	List<String> pictures = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addproduct_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		// Sent to the server as product_id when saving.
		order_id = getIntent().getStringExtra("order_id");
		init();
	}

	private void init() {
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		hjr_center_text.setText("修改商品");
		hjr_left_back.setOnClickListener(this);
		add_name = (EditText) findViewById(R.id.add_name);
		add_edit_value = (EditText) findViewById(R.id.add_edit_value);
		add_miaosu = (EditText) findViewById(R.id.add_miaosu);
		addproduct_addrss_text = (EditText) findViewById(R.id.addproduct_addrss_text);
		addproduct_subimt_bnt_text = (TextView) findViewById(R.id.addproduct_subimt_bnt_text);
		addproduct_subimt_bnt_text.setOnClickListener(this);
		addproduct_main = (LinearLayout) findViewById(R.id.addproduct_main);
		addproduct_error = (LinearLayout) findViewById(R.id.addproduct_error);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		re_load_bnt.setOnClickListener(this);

		add_name.setText(getIntent().getStringExtra("title"));
		add_edit_value.setText(getIntent().getStringExtra("price"));
		add_miaosu.setText(getIntent().getStringExtra("content"));

		String imags = getIntent().getStringExtra("imags");
		// A null extra is treated as empty; blank pieces are dropped after trimming, so "A, ,B"
		// gives pictures A and B, and "" gives none.
		for (String picture : (imags == null ? "" : imags).split(",")) {
			if (!picture.trim().equals("")) {
				pictures.add(picture.trim());
			}
		}
		gridView = (GridView) findViewById(R.id.gridView);
		picAdapter = new BaseAdapter() {
			// 图片之后是添加按钮，满四张时不显示
			@Override
			public int getCount() {
				// Pictures plus one add cell, capped at four: 2 pictures give 3 cells with the add
				// button last; 4 pictures give 4 cells and no add button.
				return Math.min(pictures.size() + 1, 4);
			}

			@Override
			public Object getItem(int position) {
				return position < pictures.size() ? pictures.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// The cell just past the last picture is the add button; getCount only reaches it
				// while fewer than four pictures are held.
				if (position == pictures.size()) {
					View add = LayoutInflater.from(context).inflate(R.layout.addproduct_add_pic, null);
					add.findViewById(R.id.add_pro_add1).setOnClickListener(AddProduct.this);
					return add;
				}
				View item = LayoutInflater.from(context).inflate(R.layout.addproduct_gridview_item, null);
				String picture = pictures.get(position);
				// The third argument is true only for network addresses, so old and newly cropped
				// pictures load from different sources.
				HJRImageLoader.getInstance(3, HJRImageLoader.Type.LIFO).loadImage(picture,
						(ImageView) item.findViewById(R.id.add_pro_img1), picture.startsWith("http"), false);
				item.findViewById(R.id.add_img_delete1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Later pictures shift down one place; notifyDataSetChanged rebuilds every
						// cell, so each delete listener gets its new position.
						pictures.remove(position);
						picAdapter.notifyDataSetChanged();
					}
				});
				return item;
			}
		};
		gridView.setAdapter(picAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hjr_topback) {
			finish();
		} else if (v.getId() == R.id.addproduct_subimt_bnt_text) {
			submitDate();
		} else if (v.getId() == R.id.add_pro_add1) {
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(addproduct_main, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
		} else if (v.getId() == R.id.re_load_bnt) {
			// Retry from the error screen: the form is shown again before resubmitting, and
			// without a network only a toast appears.
			if (Utils.checkNetworkState(context)) {
				Utils.netWorkError(true, addproduct_main, addproduct_error);
				submitDate();
			} else {
				Utils.show(context, getString(R.string.net_work_no));
			}
		}
	}

	/** 保存修改 */
	private void submitDate() {
		// Name and price are checked in that order, and only the first empty one is reported.
		Utils.hinKeyBoard(context, addproduct_subimt_bnt_text);
		String name = add_name.getText().toString().trim();
		String value = add_edit_value.getText().toString().trim();
		if (name.equals("")) {
			Utils.show(context, "商品名称不能为空");
		} else if (value.equals("")) {
			Utils.show(context, "商品价格不能为空");
		} else {
			// A null token means no stored login, and the save is refused with a login prompt.
			String token = Utils.jsonGetToken(context);
			if (Utils.checkNetworkState(context)) {
				if (token != null) {
					ld = new LoadDialog(context, "正在保存");
					String kept = "";
					List<File> files = new ArrayList<File>();
					for (String picture : pictures) {
						if (picture.startsWith("http")) {
							// With network addresses A and B and a cropped path C, kept becomes
							// "A,B" and files holds only C.
							kept += (kept.equals("") ? "" : ",") + picture;
						} else {
							files.add(new File(picture));
						}
					}
					// Every form field, the ids and the kept addresses travel in the query string;
					// only new files go in the upload body.
					String url = Uri.parse("http://www.melrelio.com/save.php").buildUpon()
							.appendQueryParameter("action", "m_ym_modify")
							.appendQueryParameter("user_token", token)
							.appendQueryParameter("product_id", order_id)
							.appendQueryParameter("unique_id", getIntent().getStringExtra("unique_id"))
							.appendQueryParameter("title", name)
							.appendQueryParameter("price", value)
							.appendQueryParameter("content", add_miaosu.getText().toString().trim())
							.appendQueryParameter("address", addproduct_addrss_text.getText().toString().trim())
							.appendQueryParameter("images", kept)
							.build().toString();
					Utils.uploadHeadImage(files, url, MODIFY_CODE, handler);
				} else {
					Utils.show(context, getString(R.string.no_user_info_tologin));
				}
			} else {
				// Shows the error layout; its reload button calls submitDate again.
				Utils.netWorkError(false, addproduct_main, addproduct_error);
			}
		}
	}

	/** 拍照或从相册选择，如 Product_edit */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			// Overwritten on every popup choice, so a later gallery pick clears an earlier camera
			// path.
			cameraPath = Product_edit.pickPicture(AddProduct.this, v);
		}
	};

	/** 剪切后的图片加在已有图片之后 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-null only when the cropper returns; a camera or gallery result starts the crop and
		// yields null here.
		String picture = Product_edit.pickedPicture(this, requestCode, resultCode, data, cameraPath);
		// Keeps the list at four even if a crop finishes after the grid was filled.
		if (picture != null && pictures.size() < 4) {
			pictures.add(picture);
			picAdapter.notifyDataSetChanged();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj "0" is a failure.
			case MODIFY_CODE:
				ld.closeDialog();
				// Any reply other than "0" counts as success.
				if (msg.obj.toString().equals("0")) {
					Utils.show(context, "修改失败");
				} else {
					Utils.show(context, "修改成功");
					setResult(3000);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
}

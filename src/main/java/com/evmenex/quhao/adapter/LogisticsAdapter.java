/*
 * Backs a list of WoolYiMaiIn orders in one of three row modes chosen by type: 3 shows listed
 * items with a status, delete and update buttons; 1 shows orders with a countdown and a button
 * that opens OrderSubmit or asks to confirm receipt; 2 shows orders with a button that opens
 * ShipmentsActivity. getView inflates one of two layouts, caches its views in a Holder or Holder2
 * tag, then binds text, image and status styling from the item at that position. Delete and
 * confirm-receipt go through exitDialog, which posts a request whose reply goes to the handler
 * passed in. The list, token and handler are read at click time, not copied at bind time.
 */
package com.evmenex.quhao.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenex.quhao.activity.AddProduct;
import com.evmenex.quhao.activity.OrderSubmit;
import com.evmenex.quhao.activity.ShipmentsActivity;
import com.evmenex.quhao.activity.YangMaoInfoActivity;
import com.evmenex.quhao.entity.WoolYiMaiIn;
import com.evmenex.quhao.util.HJRImageLoader;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.view.TimeView;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 物流列表适配器
 */
public class LogisticsAdapter extends BaseAdapter {
	/**
	 * Kept as an Activity because rows call startActivityForResult on it, so results for request
	 * codes 2000, 555 and 1001 come back to that activity.
	 */
	Activity context;
	/**
	 * getCount reads its size and every click handler reads it by position when clicked, so
	 * changing the list before a click changes what that click sends.
	 */
	List<WoolYiMaiIn> listym_i;
	/**
	 * 3 selects logistics_listview_item with Holder2; 1 and 2 share ympdd_listview_yimai_item with
	 * Holder; any other value inflates the Holder layout but binds nothing.
	 */
	int type;
	/**
	 * Sent as user_token in the requests built by exitDialog.
	 */
	String token;
	private HJRImageLoader mImageLoader;

	/**
	 * Receives the HTTP replies from exitDialog, tagged 100 for delete and 101 for confirm
	 * receipt, and is also handed to each row's TimeView.
	 */
	private Handler handler;

	public LogisticsAdapter(Activity context, List<WoolYiMaiIn> list, int type,
			String token, Handler handler) {
		super();
		this.context = context;
		listym_i = list;
		this.type = type;
		this.token = token;
		this.handler = handler;
		mImageLoader = HJRImageLoader.getInstance(3, HJRImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		return listym_i.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers needing an item read listym_i directly; getItem and getItemId return fixed
		// values.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		Holder2 holder2 = null;
		// A row is inflated only when no recycled view is given; its holder is stored as the tag
		// so reused rows skip findViewById.
		if (null == convertView) {
			if (type == 3) {
				holder2 = new Holder2();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.logistics_listview_item, null);
				holder2.time = (TextView) convertView
						.findViewById(R.id.logistics_listview_time_no);
				holder2.center = (TextView) convertView
						.findViewById(R.id.logistics_listview_center_no);
				holder2.state = (TextView) convertView
						.findViewById(R.id.logistics_listview_state_no);
				holder2.image = (ImageView) convertView
						.findViewById(R.id.logistics_listview_image_no);
				holder2.money = (TextView) convertView
						.findViewById(R.id.logistics_listview_money_no);
				holder2.update_ima = (LinearLayout) convertView
						.findViewById(R.id.logistics_listview_update_no_lin);
				holder2.dalete_img = (LinearLayout) convertView
						.findViewById(R.id.logistics_listview_delete_no_lin);
				holder2.logistics_listview_wjy = (LinearLayout) convertView
						.findViewById(R.id.logistics_listview_wjy);
				convertView.setTag(holder2);
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ympdd_listview_yimai_item, null);
				holder.time = (TextView) convertView
						.findViewById(R.id.logistics_listview_time);
				holder.center = (TextView) convertView
						.findViewById(R.id.logistics_listview_center);
				holder.state = (TextView) convertView
						.findViewById(R.id.logistics_listview_state);
				holder.image = (ImageView) convertView
						.findViewById(R.id.logistics_listview_image);
				holder.money = (TextView) convertView
						.findViewById(R.id.logistics_listview_money);
				holder.text_bnt = (TextView) convertView
						.findViewById(R.id.logistics_listview_bnt_text);
				holder.jywc_img = (ImageView) convertView
						.findViewById(R.id.logistics_listview_state_imag);
				holder.logistics_listview_have_t = (TimeView) convertView
						.findViewById(R.id.logistics_listview_have_t);
				convertView.setTag(holder);
			}

		} else {
			// The tag is cast by the same type test, so every recycled row must have been built
			// under the same type value.
			if (type == 3) {
				holder2 = (Holder2) convertView.getTag();
			} else {
				holder = (Holder) convertView.getTag();
			}
		}
		if (type == 3) {
			holder2.time.setText(listym_i.get(position).getTime());
			holder2.money.setText("￥" + listym_i.get(position).getPrice());
			String imagpath = listym_i.get(position).getImages();
			// Clears a recycled row's old image first, because nothing is loaded when the path
			// does not end in .jpg or .png. For "a.jpg,b.jpg" the path ends in .jpg and holds a
			// comma, so only a.jpg is loaded.
			holder2.image.setBackgroundDrawable(null);
			if (imagpath.endsWith(".jpg") || imagpath.endsWith(".png")) {
				if (imagpath.contains(",")) {
					String[] path = imagpath.split(",");// 把图片字符串进行截取保存在数组里面
					mImageLoader.loadImage(path[0], holder2.image, true, false);
				} else {
					mImageLoader
							.loadImage(imagpath, holder2.image, true, false);
				}
			}
			// 复用的条目不保留上一条目的点击事件
			holder2.logistics_listview_wjy.setOnClickListener(null);
			String state = listym_i.get(position).getStatus();
			// Status is matched against trimmed string resources; only the three known states set
			// colour and text, so any other status leaves whatever the recycled row last showed.
			if (state.equals(context.getString(R.string.logistics_weifabu)
					.trim())) {
				holder2.state.setTextColor(Color.parseColor("#FF0000"));
				holder2.state.setText(context
						.getString(R.string.logistics_weifabu).trim());
			} else if (state.equals(context.getString(
					R.string.logistics_yifabu).trim())) {
				holder2.state.setTextColor(Color.parseColor("#59B727"));
				holder2.state.setText(context
						.getString(R.string.logistics_yifabu).trim());

				// Only the logistics_yifabu state gets a click on this layout, opening
				// YangMaoInfoActivity with the item id; the null listener set above keeps recycled
				// rows from carrying it over.
				holder2.logistics_listview_wjy
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								context.startActivity(new Intent(context,
										YangMaoInfoActivity.class).putExtra(
										"yangmaoId",
										listym_i.get(position).getId()));
							}
						});

			} else if (state.equals(context.getString(
					R.string.logistics_daishenhe).trim())) {
				holder2.state.setTextColor(Color.parseColor("#FF0000"));
				holder2.state.setText(context.getString(
						R.string.logistics_daishenhe).trim());
			}
			holder2.center.setText(listym_i.get(position).getTitle());
			// Delete is not sent at once: exitDialog asks first and posts delete_ym_order in its
			// mode 3.
			holder2.dalete_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog(context, context
							.getString(R.string.logistics_delete_product),
							position, 3);
				}
			});
			holder2.update_ima.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens AddProduct prefilled with the item's id, title, price, images,
					// unique_id and content, with request code 2000.
					context.startActivityForResult(
							new Intent(context, AddProduct.class).putExtra(
									"order_id", listym_i.get(position).getId())
									.putExtra("title",
											listym_i.get(position).getTitle())
									.putExtra("price",
											listym_i.get(position).getPrice())
									.putExtra("imags",
											listym_i.get(position).getImages())
									.putExtra(
											"unique_id",
											listym_i.get(position)
													.getUnique_id())
									.putExtra(
											"content",
											listym_i.get(position).getContent()),
							2000);
				}
			});
		} else if (type == 1) {
			holder.time.setText(listym_i.get(position).getTime());
			holder.money.setText("￥" + listym_i.get(position).getPrice());
			String path = listym_i.get(position).getImages();
			holder.image.setBackgroundDrawable(null);
			if (null != path && "" != path && !path.equals("")) {
				if (path.endsWith(".jpg") || path.endsWith(".png")) {
					mImageLoader.loadImage(path.replace("\\", ""),
							holder.image, true, false);
				}
			}
			final String have_time = listym_i.get(position).getRest_time();// 剩余时间

			// The countdown shows only when rest_time passes Utils.isNotNull; the TimeView gets
			// the item's system_time and the handler, then the remaining value, and run() is
			// called after both are set.
			if (Utils.isNotNull(have_time)) {
				holder.logistics_listview_have_t.setVisibility(View.VISIBLE);
				long h_t = Long.parseLong(have_time);
				holder.logistics_listview_have_t.setPosition(
						listym_i.get(position).getSystem_time(), handler);

				holder.logistics_listview_have_t.setHave_t(h_t);
				holder.logistics_listview_have_t.run();
			} else {
				holder.logistics_listview_have_t.setVisibility(View.GONE);
			}
			final String state = listym_i.get(position).getStatus();

			// Each known state decides which of the button and the completion image is visible; an
			// unknown state keeps the recycled row's settings.
			if (state.equals(context.getString(R.string.logistics_dfh).trim())) {
				holder.state.setTextColor(Color.parseColor("#FF0000"));
				holder.state.setText(context
						.getString(R.string.logistics_dfh));
				holder.text_bnt.setVisibility(View.INVISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);

			} else if (state.equals(context
					.getString(R.string.logistics_yifahuo))) {
				holder.state.setTextColor(Color.parseColor("#59B727"));
				holder.state.setText(context
						.getString(R.string.logistics_yifahuo));
				holder.text_bnt.setText(context
						.getString(R.string.logistics_qunren_shouhuo));
				holder.text_bnt.setVisibility(View.VISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);

			} else if (state.equals(context.getString(R.string.logistics_jyok))) {
				holder.state.setTextColor(Color.parseColor("#59B727"));
				holder.state.setText(context
						.getString(R.string.logistics_jyok));
				holder.jywc_img.setVisibility(View.VISIBLE);
				holder.text_bnt.setVisibility(View.INVISIBLE);
			} else if (state.equals(context.getString(R.string.wool_dfk))) {
				holder.state.setTextColor(Color.parseColor("#FF0000"));
				holder.state.setText(context.getString(R.string.wool_dfk));
				holder.text_bnt.setText(context.getString(
						R.string.wool_querenfk).trim());
				holder.text_bnt.setVisibility(View.VISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);
			}
			holder.center.setText(listym_i.get(position).getTitle());

			// The branch taken on click uses state and have_time as captured when this row was
			// bound.
			holder.text_bnt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (state.equals(context.getString(R.string.wool_dfk)
							.trim())) {

						// Checks that time is left: h_t is compared with seconds elapsed since
						// system_time. With rest_time "600", system_time 1,000,000 and now
						// 1,250,000, sy is 250, so OrderSubmit opens with hava_time "350"; at
						// 1,700,000 sy is 700 and order_quxiao is shown instead.
						long h_t = Long.parseLong(have_time);// 剩余时间

						long o_dj = listym_i.get(position).getSystem_time();

						long dj = System.currentTimeMillis();

						long sy = (dj - o_dj) / 1000;

						if (h_t >= sy) {
							// Request code 555; the image path passed is the one with backslashes
							// still in it.
							context.startActivityForResult(
									new Intent(context, OrderSubmit.class)
											.putExtra("name",
													listym_i.get(position)
															.getTitle())
											.putExtra("value",
													listym_i.get(position)
															.getPrice())
											.putExtra("img", path)
											.putExtra(
													"product_id",
													listym_i.get(position)
															.getProduct_id())
											.putExtra(
													"id",
													listym_i.get(position)
															.getOrder_id())
											.putExtra("hava_time",
													h_t - sy + ""), 555);
						} else {
							Utils.show(context,
									context.getString(R.string.order_quxiao));
						}
					} else if (state.equals(context.getString(
							R.string.logistics_dfh).trim())) {
						Utils.show(context,
								context.getString(R.string.wool_not_shouhuo));

					} else {
						// 确认收货
						exitDialog(
								context,
								context.getString(R.string.logistics_ok_shouhuo),
								position, 1);
					}

				}
			});

		} else if (type == 2) {
			holder.time.setText(listym_i.get(position).getTime());
			holder.money.setText("￥" + listym_i.get(position).getPrice());
			String path = listym_i.get(position).getImages();
			holder.image.setBackgroundDrawable(null);
			if (null != path && "" != path && !path.equals("")) {
				if (path.endsWith(".jpg") || path.endsWith(".png")) {
					mImageLoader.loadImage(path.replace("\\", ""),
							holder.image, true, false);
				}
			}
			String state = listym_i.get(position).getStatus();
			// In this mode the button is visible only for logistics_dfh; its text is
			// logistics_fahuo in every matched state.
			if (state.equals(context.getString(R.string.logistics_yifahuo))) {
				holder.state.setTextColor(Color.parseColor("#59B727"));
				holder.state.setText(context
						.getString(R.string.logistics_yifahuo));
				holder.text_bnt.setText(context
						.getString(R.string.logistics_fahuo));
				holder.text_bnt.setVisibility(View.INVISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);
			} else if (state
					.equals(context.getString(R.string.logistics_dfh))) {
				holder.state.setTextColor(Color.parseColor("#FF0000"));
				holder.state.setText(context
						.getString(R.string.logistics_dfh));
				holder.text_bnt.setText(context
						.getString(R.string.logistics_fahuo));
				holder.text_bnt.setVisibility(View.VISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);
			} else if (state
					.equals(context.getString(R.string.logistics_jyok))) {
				holder.state.setTextColor(Color.parseColor("#59B727"));
				holder.state.setText(context
						.getString(R.string.logistics_jyok));
				holder.jywc_img.setVisibility(View.VISIBLE);
				holder.text_bnt.setVisibility(View.INVISIBLE);
			} else if (state.equals(context.getString(R.string.wool_mjwfk))) {
				holder.state.setTextColor(Color.parseColor("#FF0000"));
				holder.state.setText(context.getString(R.string.wool_mjwfk));
				holder.text_bnt.setText(context
						.getString(R.string.logistics_fahuo));
				holder.text_bnt.setVisibility(View.INVISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);
			}
			holder.center.setText(listym_i.get(position).getTitle());
			// Opens ShipmentsActivity with the item's id and its name, phone and address fields,
			// with request code 1001.
			holder.text_bnt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 发货

					context.startActivityForResult(
							new Intent(context, ShipmentsActivity.class)
									.putExtra("id",
											listym_i.get(position).getId())
									.putExtra("province",
											listym_i.get(position).getProvince())
									.putExtra("city",
											listym_i.get(position).getCity())
									.putExtra("area",
											listym_i.get(position).getArea())
									.putExtra("detail_address",
											listym_i.get(position)
													.getDetail_address())
									.putExtra("name",
											listym_i.get(position).getName())
									.putExtra("phone",
											listym_i.get(position).getPhome()),
							1001);
				}
			});

		}
		return convertView;
	}

	/**
	 * Builds a Dialog from exit_login_dialog showing titel; cancel only dismisses, while confirm
	 * checks the network and posts a request chosen by type.
	 */
	private void exitDialog(Context context, String titel, final int position,
			final int type) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.exit_login_dialog, null);
		TextView center = (TextView) view.findViewById(R.id.dialog_center);
		TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
		TextView queren = (TextView) view.findViewById(R.id.dialog_queren);
		center.setText(titel);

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
				if (Utils.checkNetworkState(context)) {
					// Only types 3 and 1 post anything; any other type leaves the dialog open.
					if (type == 3) {
						// 删除商品
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("user_token", token));
						params.add(new BasicNameValuePair("action",
								"delete_ym_order"));
						params.add(new BasicNameValuePair("order_id",
								listym_i.get(position).getId()));
						Utils.subimtHttpPost(params, 100, handler, context,
								null);
						dialog.dismiss();
					} else if (type == 1) {
						// 确认收货
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("user_token", token));
						params.add(new BasicNameValuePair("action",
								"confirm_goods"));
						params.add(new BasicNameValuePair("order_id",
								listym_i.get(position).getId()));
						Utils.subimtHttpPost(params, 101, handler, context,
								null);
						dialog.dismiss();
					}

				} else {
					Utils.show(context, context.getString(R.string.net_work_no));
				}
			}
		});
		dialog.show();
	}

	/**
	 * Row views for types 1 and 2.
	 */
	class Holder {
		TextView time;// 时间
		TextView center;// 商品内容
		TextView state;// 状态
		ImageView image;// 商品照片
		TextView money;// 商品价格
		TextView text_bnt;// 确认收货、确认付款、发货
		ImageView jywc_img;// 交易完成
		TimeView logistics_listview_have_t;// 剩余时间
	}

	/**
	 * Row views for type 3.
	 */
	class Holder2 {
		TextView time;// 时间
		TextView center;// 商品内容
		TextView state;// 状态
		ImageView image;// 商品照片
		TextView money;// 商品价格
		LinearLayout dalete_img;// delete
		LinearLayout update_ima;// update
		LinearLayout logistics_listview_wjy;// 未交易
	}

}

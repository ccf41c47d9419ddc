/*
 * Binds a list of WoolYiMaiIn records to list rows whose layout and behaviour depend on the fixed
 * type passed in. Type 3 uses one layout with edit and delete buttons, and types 1 and 2 share
 * another layout with a status icon and one action button. Buttons either start activities through
 * startActivityForResult on the host Activity, so results return to its onActivityResult, or open
 * exitDialog. exitDialog posts a request with the stored token and hands the shared Handler to the
 * HTTP helper. The same Handler also drives the countdown TimeView in type 1 rows.
 */
package com.melrelio.app.adapter;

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

import com.melrelio.app.R;
import com.melrelio.app.activity.AddProduct;
import com.melrelio.app.activity.OrderSubmit;
import com.melrelio.app.activity.ShipmentsActivity;
import com.melrelio.app.activity.YangMaoInfoActivity;
import com.melrelio.app.entity.WoolYiMaiIn;
import com.melrelio.app.util.HJRImageLoader;
import com.melrelio.app.util.Utils;
import com.melrelio.app.view.TimeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The type never changes after construction, so every recycled row carries the holder class that
 * matches it.
 */
public class LogisticsAdapter extends BaseAdapter {
	Activity context;
	List<WoolYiMaiIn> listym_i;
	/**
	 * Selects the layout and binding branch: 3, 1 or 2; any other value inflates the type 1/2
	 * layout but binds no data.
	 */
	int type;
	String token;
	/**
	 * Shared with Utils.subimtHttpPost for the dialog requests and with each row's TimeView.
	 */
	private Handler handler;
	private HJRImageLoader mImageLoader;

	public LogisticsAdapter(Activity context, List<WoolYiMaiIn> list, int type,
			String token, Handler handler) {
		this.context = context;
		this.listym_i = list;
		this.type = type;
		this.token = token;
		this.handler = handler;
		// The loader is obtained with 3 and LIFO, so recently requested images are served first
		// when a list scrolls fast.
		mImageLoader = HJRImageLoader.getInstance(3, HJRImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		// Rows come straight from the list passed in; changes to that list show after
		// notifyDataSetChanged.
		return listym_i.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns nothing useful; row data is read from listym_i by position inside getView
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only one of the two holders is filled, matching type; the casts in the recycle branch
		// rely on the view having been created by this same adapter.
		Holder holder = null;
		Holder2 holder2 = null;
		if (convertView == null) {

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
			// Clears the background of a possibly recycled row before any new image load.
			holder2.image.setBackgroundDrawable(null);
			// Loads only when the whole string ends in .jpg or .png; for a comma list such as
			// "a.jpg,b.png" just the first entry, "a.jpg", is shown.
			if (imagpath.endsWith(".jpg") || imagpath.endsWith(".png")) {
				if (imagpath.contains(",")) {
					String[] path = imagpath.split(",");
					
					mImageLoader.loadImage(path[0], holder2.image, true,false);
				} else {
					mImageLoader.loadImage(imagpath, holder2.image, true,false);
				}
			}

			String state = listym_i.get(position).getStatus();
			// Resets the click handler so a recycled row is clickable only when this record's
			// status is the published one.
			holder2.logistics_listview_wjy.setOnClickListener(null);
			// Status text from the record is matched against trimmed string resources, so
			// whitespace in the resources does not affect the match.
			if (state.equals(context.getString(R.string.logistics_weifabu)
					.trim())) {// 未发布
				holder2.state.setTextColor(Color.parseColor("#FF0000"));
				holder2.state.setText(context
						.getString(R.string.logistics_weifabu).trim());

			} else if (state.equals(context.getString(R.string.logistics_yifabu)
					.trim())) {// 已发布
				holder2.state.setTextColor(Color.parseColor("#59B727"));
				holder2.state
						.setText(context.getString(R.string.logistics_yifabu).trim());
				holder2.logistics_listview_wjy
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the detail screen with the record's id under the key
								// yangmaoId.
								context.startActivity(new Intent(context,
										YangMaoInfoActivity.class).putExtra(
										"yangmaoId", listym_i.get(position)
												.getId()));
							}
						});
			} else if (state.equals(context
					.getString(R.string.logistics_daishenhe).trim())) {// 待审核
				holder2.state.setTextColor(Color.parseColor("#FF0000"));
				holder2.state.setText(context
						.getString(R.string.logistics_daishenhe).trim());
			}
			holder2.center.setText(listym_i.get(position).getTitle());

			// Listeners are set again on each bind so they capture the current position rather
			// than the one the recycled view was first built for.
			holder2.dalete_img.setOnClickListener(new OnClickListener() {// 删除
						@Override
						public void onClick(View v) {
							// Mode 3 makes exitDialog send the delete request for this row.
							exitDialog(
									context,
									context.getString(R.string.logistics_delete_product),
									position, 3);
						}
					});
			holder2.update_ima.setOnClickListener(new OnClickListener() {// 修改
						@Override
						public void onClick(View v) {
							// Opens the edit screen prefilled with this record's fields; request
							// code 2000 identifies the result in the host Activity.
							context.startActivityForResult(new Intent(context,
									AddProduct.class).putExtra("order_id",
									listym_i.get(position).getId()).putExtra(
									"title",
									listym_i.get(position).getTitle()).putExtra(
									"price",
									listym_i.get(position).getPrice()).putExtra(
									"imags",
									listym_i.get(position).getImages())
									.putExtra(
											"unique_id",
											listym_i.get(position)
													.getUnique_id()).putExtra(
											"content",
											listym_i.get(position).getContent()),
									2000);
						}
					});

		} else if (type == 1) {// 已买
			holder.time.setText(listym_i.get(position).getTime());
			holder.money.setText("￥" + listym_i.get(position).getPrice());
			String path = listym_i.get(position).getImages();

			holder.image.setBackgroundDrawable(null);
			if (path != null && "" != path && !path.equals("")
					&& (path.endsWith(".jpg") || path.endsWith(".png"))) {

				mImageLoader.loadImage(path.replace("\\", ""), holder.image,
						true,false);
			}
			// Remaining time arrives as a string; it is empty or null when the row has no
			// countdown, which hides the TimeView.
			final String have_time = listym_i.get(position).getRest_time();// 剩余时间

			if (Utils.isNotNull(have_time)) {
				holder.logistics_listview_have_t.setVisibility(View.VISIBLE);
				// The TimeView gets the record's system_time and the shared handler first, then
				// the remaining seconds, and only then is run started.
				long h_t = Long.parseLong(have_time);
				holder.logistics_listview_have_t.setPosition(listym_i.get(
						position).getSystem_time(), handler);
				holder.logistics_listview_have_t.setHave_t(h_t);
				holder.logistics_listview_have_t.run();
			} else {
				holder.logistics_listview_have_t.setVisibility(View.GONE);
			}

			// Kept final so the button listener below can pick its action from the status at bind
			// time.
			final String state = listym_i.get(position).getStatus();
			if (state.equals(context.getString(R.string.logistics_dfh).trim())) {// 未发货
				holder.state.setTextColor(Color.parseColor("#FF0000"));
				holder.state.setText(context
						.getString(R.string.logistics_dfh));
				holder.text_bnt.setVisibility(View.INVISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);
			} else if (state
					.equals(context.getString(R.string.logistics_yifahuo))) {// 已发货
				holder.state.setTextColor(Color.parseColor("#59B727"));
				holder.state.setText(context
						.getString(R.string.logistics_yifahuo));
				holder.text_bnt.setText(context
						.getString(R.string.logistics_qunren_shouhuo));
				holder.text_bnt.setVisibility(View.VISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);
			} else if (state
					.equals(context.getString(R.string.logistics_jyok))) {
				holder.state.setTextColor(Color.parseColor("#59B727"));
				holder.state
						.setText(context.getString(R.string.logistics_jyok));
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

			holder.text_bnt.setOnClickListener(new OnClickListener() {// 确认收货
						@Override
						public void onClick(View v) {
							// For unpaid rows the countdown is recomputed at click time instead of
							// read from the TimeView.
							if (state.equals(context.getString(
									R.string.wool_dfk).trim())) {// 待付款

								long h_t = Long.parseLong(have_time);// 传过来的剩余时间
								long o_dj = listym_i.get(position)
										.getSystem_time();// 0点基准时间
								long dj = System.currentTimeMillis();// 系统当前时间
								// Elapsed whole seconds since system_time, which is in
								// milliseconds; e.g. 60,000 ms ago gives sy = 60.
								long sy = (dj - o_dj) / 1000;

								// With have_time "900" and sy = 60, payment is still allowed and
								// "840" is passed as the remaining seconds under the key
								// hava_time; request code 555.
								if (h_t >= sy) {// 可以去付款
									context.startActivityForResult(new Intent(
											context, OrderSubmit.class).putExtra(
											"name",
											listym_i.get(position).getTitle())
											.putExtra(
													"value",
													listym_i.get(position)
															.getPrice())
											.putExtra("img", path)
											.putExtra(
													"product_id",
													listym_i.get(position)
															.getProduct_id())
											.putExtra("id",
													listym_i.get(position)
															.getOrder_id())
											.putExtra("hava_time",
													h_t - sy + ""), 555);
								} else {
									// Once the elapsed seconds exceed the remaining time, only the
									// order_quxiao message is shown and no screen opens.
									Utils.show(
											context,
											context.getString(R.string.order_quxiao));
								}

							} else if (state.equals(context.getString(
									R.string.logistics_dfh).trim())) {// 待发货
								// Rows awaiting shipment only show a message; the button is hidden
								// in that state anyway.
								Utils.show(
										context,
										context.getString(R.string.wool_not_shouhuo));
							} else {
								// Every other status, including shipped, asks for confirmation in
								// mode 1, which sends the confirm-goods request.
								exitDialog(
										context,
										context.getString(R.string.logistics_ok_shouhuo),
										position, 1);
							}

						}
					});

		} else if (type == 2) {// 卖
			holder.time.setText(listym_i.get(position).getTime());
			holder.money.setText("￥" + listym_i.get(position).getPrice());
			String path = listym_i.get(position).getImages();

			holder.image.setBackgroundDrawable(null);
			if (path != null && "" != path && !path.equals("")
					&& (path.endsWith(".jpg") || path.endsWith(".png"))) {
				mImageLoader.loadImage(path.replace("\\", ""), holder.image,
						true,false);
			}

			// The action button is visible only in the logistics_dfh state; the other states hide
			// it while keeping the same label.
			String state = listym_i.get(position).getStatus();
			if (state.equals(context.getString(R.string.logistics_yifahuo))) {// 已发货
				holder.state.setTextColor(Color.parseColor("#59B727"));
				holder.state.setText(context
						.getString(R.string.logistics_yifahuo));
				holder.text_bnt.setText(context
						.getString(R.string.logistics_fahuo));
				holder.text_bnt.setVisibility(View.INVISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);
			} else if (state.equals(context.getString(R.string.logistics_dfh))) {// 待发货
				holder.state.setTextColor(Color.parseColor("#FF0000"));
				holder.state.setText(context.getString(R.string.logistics_dfh));
				holder.text_bnt.setText(context
						.getString(R.string.logistics_fahuo));
				holder.text_bnt.setVisibility(View.VISIBLE);
				holder.jywc_img.setVisibility(View.INVISIBLE);
			} else if (state
					.equals(context.getString(R.string.logistics_jyok))) {
				holder.state.setTextColor(Color.parseColor("#59B727"));
				holder.state
						.setText(context.getString(R.string.logistics_jyok));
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

			holder.text_bnt.setOnClickListener(new OnClickListener() {// 发货

						@Override
						public void onClick(View v) {
							// Passes the buyer's address and contact fields to the shipping
							// screen; request code 1001 identifies the result.
							context.startActivityForResult(
									new Intent(context, ShipmentsActivity.class)
											.putExtra("id",
													listym_i.get(position)
															.getId())
											.putExtra(
													"province",
													listym_i.get(position)
															.getProvince())
											.putExtra(
													"city",
													listym_i.get(position)
															.getCity())
											.putExtra(
													"area",
													listym_i.get(position)
															.getArea())
											.putExtra(
													"detail_address",
													listym_i.get(position)
															.getDetail_address())
											.putExtra(
													"name",
													listym_i.get(position)
															.getName())
											.putExtra(
													"phone",
													listym_i.get(position)
															.getPhome()), 1001);
						}
					});

		}
		return convertView;
	}

	/**
	 * 提示框
	 */
	private void exitDialog(final Context context, String titel,
			final int position, final int type) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.exit_login_dialog, null);
		TextView center = (TextView) view.findViewById(R.id.dialog_center);
		TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
		TextView queren = (TextView) view.findViewById(R.id.dialog_queren);
		center.setText(titel);

		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		// Cancel only closes the dialog; nothing is sent.
		quxiao.setOnClickListener(new OnClickListener() {// 取消

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		queren.setOnClickListener(new OnClickListener() {// 确认

					@Override
					public void onClick(View v) {
						// Without a network the dialog stays open and a notice is shown, so the
						// user can retry.
						if (Utils.checkNetworkState(context)) {
							if (type == 3) {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("user_token",
										token));
								params.add(new BasicNameValuePair("action",
										"delete_ym_order"));
								params.add(new BasicNameValuePair("order_id",
										listym_i.get(position).getId()));
								// The outcome is reported through the shared handler; the code 100
								// is passed along so it can be told apart from the confirm
								// request's 101.
								Utils.subimtHttpPost(params, 100,
										handler, context, null);
								dialog.dismiss();
							} else if (type == 1) {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("user_token",
										token));
								params.add(new BasicNameValuePair("action",
										"confirm_goods"));
								params.add(new BasicNameValuePair("order_id",
										listym_i.get(position).getId()));
								Utils.subimtHttpPost(params, 101,
										handler, context, null);
								// Any mode other than 3 or 1 leaves the dialog open with no
								// request sent.
								dialog.dismiss();
							}

						} else {
							Utils.show(context,
									context.getString(R.string.net_work_no));
						}

					}
				});

		dialog.show();
	}

	/**
	 * View references for the type 1 and type 2 layout, stored as the row's tag so findViewById
	 * runs only when a row is first inflated.
	 */
	class Holder {
		TextView time;
		TextView center;
		TextView state;
		ImageView image;
		TextView money;
		TextView text_bnt;
		ImageView jywc_img;
		TimeView logistics_listview_have_t;
	}

	/**
	 * View references for the type 3 layout, including the edit, delete and detail click areas.
	 */
	class Holder2 {
		TextView time;
		TextView center;
		TextView state;
		ImageView image;
		TextView money;
		LinearLayout update_ima;
		LinearLayout dalete_img;
		LinearLayout logistics_listview_wjy;
	}
}

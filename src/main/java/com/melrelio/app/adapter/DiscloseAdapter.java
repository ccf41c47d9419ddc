/*
 * Lists disclosure entries, one row each, showing content, reason, date, an optional reply and a
 * review status. Rows are built once per recycled view through Holder. The status string is parsed
 * to a number that picks the label text, its color and a badge image, and the approved case also
 * shows the entry's wool amount.
 */
package com.melrelio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.entity.Disclose;

import java.util.List;

public class DiscloseAdapter extends BaseAdapter {
	Context context;
	List<Disclose> list;

	public DiscloseAdapter(Context context, List<Disclose> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.disclose_listview_item, null);
			holder.disclose_url = (TextView) convertView
					.findViewById(R.id.disclose_listv_url);
			holder.disclose_liyou = (TextView) convertView
					.findViewById(R.id.disclose_listv_tjly);
			holder.disclose_state = (TextView) convertView
					.findViewById(R.id.disclose_listv_state);
			holder.image = (ImageView) convertView
					.findViewById(R.id.disclose_listv_state_ima);
			holder.disclose_xb_reply = (TextView) convertView
					.findViewById(R.id.disclose_listv_xbreply);
			holder.disclose_tiem = (TextView) convertView
					.findViewById(R.id.disclose_listv_tiem);
			holder.disclose_listv_xb = (TextView) convertView
					.findViewById(R.id.disclose_listv_xb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.disclose_url.setText(list.get(position).getContent());
		holder.disclose_liyou.setText(list.get(position).getReason());
		// The reply text is set, and disclose_listv_xb is made visible, only for a non-null,
		// non-empty reply. Otherwise disclose_listv_xb is hidden, so a recycled row does not show
		// a reply from the previous entry.
		if (list.get(position).getReply() != null
				&& list.get(position).getReply() != ""
				&& !list.get(position).getReply().equals("")) {
			holder.disclose_listv_xb.setVisibility(View.VISIBLE);
			holder.disclose_xb_reply.setText(list.get(position).getReply());
		} else {
			holder.disclose_listv_xb.setVisibility(View.GONE);
		}
		holder.disclose_tiem.setText(list.get(position).getDate());
		// A null status skips the whole block, and a non-numeric one makes Integer.parseInt throw
		// NumberFormatException. Values other than 0, 1 or 2 leave the label and badge this view
		// last showed.
		String state_ = list.get(position).getStatus(); // 0 未通过 1待审核 2审核通过
		if (state_ != null) {
			int state = Integer.parseInt(state_);
			// States 0 and 1 share one text color and differ only in label and badge; state 2 uses
			// a second color.
			if (state == 0) {
				holder.disclose_state.setTextColor(Color.parseColor("#FF0000"));
				holder.disclose_state.setText("未通过");
				holder.image.setImageResource(R.drawable.wtg_1);
			} else if (state == 1) {
				holder.disclose_state.setTextColor(Color.parseColor("#FF0000"));
				holder.disclose_state.setText("待审核");
				holder.image.setImageResource(R.drawable.shz_2);
			} else if (state == 2) {
				holder.disclose_state.setTextColor(Color.parseColor("#59B727"));
				// Example: with wool 5 the label reads 审核通过 ,+5跟羊毛.
				holder.disclose_state.setText("审核通过 ,+"
						+ list.get(position).getWool() + "跟羊毛");
				holder.image.setImageResource(R.drawable.ytg_3);
			}
		}
		return convertView;
	}

	class Holder {
		TextView disclose_url;
		TextView disclose_liyou;
		TextView disclose_state;
		ImageView image;
		TextView disclose_xb_reply;
		TextView disclose_tiem;
		TextView disclose_listv_xb;
	}
}

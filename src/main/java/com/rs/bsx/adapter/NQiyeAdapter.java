package com.rs.bsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.bsx.entity.Qiye;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

/**
 * 企业列表：logo和名称，列表为空时没有行
 */
public class NQiyeAdapter extends BaseAdapter {
	private Context mContext;
	private List<Qiye> qiyeList;

	public NQiyeAdapter(Context context, List<Qiye> qiyeList) {
		this.mContext = context;
		this.qiyeList = qiyeList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return qiyeList != null ? qiyeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return qiyeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout params are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nqiye_item, null);
			vh = new ViewHolder();
			vh.logo = (ImageView) convertView.findViewById(R.id.qiye_logo_l);
			vh.title = (TextView) convertView.findViewById(R.id.qiye_title);
			// Hidden once when the row is created; recycled rows keep it hidden.
			convertView.findViewById(R.id.qiye_logo_r).setVisibility(View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The item's logo path is appended to Constant.URL_IMAGE.
		MyXbitmap.getInstance(mContext).display(vh.logo, Constant.URL_IMAGE + qiyeList.get(position).getLogo());
		vh.title.setText(qiyeList.get(position).getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView logo;
		TextView title;
	}
}

/*
 * Shows one company entry built only from fragment arguments: a logo loaded from the images path,
 * a title, and a description rendered from HTML. The detail view opens QiyeWebActivity with the
 * qid and url arguments, and the phone icon hands the tel argument to MyUtil.call. The inflated
 * view is kept in a field and reused across onCreateView calls.
 */
package com.rs.bsx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.ui.QiyeWebActivity;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

public class QiyeFragment extends BaseFragment {
	
	@ViewInject(R.id.qiye_img)
	private ImageView image;
	@ViewInject(R.id.qiye_title)
	private TextView title;
	@ViewInject(R.id.qiye_detail)
	private TextView detail;
	@ViewInject(R.id.qiye_desc)
	private TextView desc;
	@ViewInject(R.id.qiye_tel)
	private ImageView tel;
	
	/**
	 * Holds the inflated layout across onCreateView calls so the same view tree is returned again.
	 */
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates only the first time; later calls return the existing view.
		if(view==null){
		view = inflater.inflate(R.layout.qiye_frag, container,
				false);
		}
		// A reused view may still be attached to its previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		ViewUtils.inject(this, view); // 这一句在Fragment中必须写
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 根据传送过来的数据进行加载
		MyXbitmap.getInstance(getActivity()).display(image, "http://www.portal.example/app0816menye/public/images/"+getArguments().getString("logo"));
		title.setText(getArguments().getString("title"));
		// Html.fromHtml renders the description's markup as styled text instead of raw tags.
		desc.setText(Html.fromHtml(getArguments().getString("desc")));
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),QiyeWebActivity.class);
				// Passes 0 when no qid argument was given.
				intent.putExtra("qid", getArguments().getInt("qid", 0));
				intent.putExtra("url", getArguments().getString("url"));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = getArguments().getString("tel");
				// A missing tel argument shows a message instead of calling MyUtil.call.
				if(tel==null){
					show("电话号码不正确");
				}else{
					MyUtil.call(getActivity(), tel);
				}
			}
		});
		
	}

}

/*
 * Order confirmation screen: init lists each cart item from ProCarManager while building a title
 * summary and an id string, and initView binds the pay-type radios, the delivery-time spinner, the
 * address picker and the submit button. Submit needs a logged-in member and an address text of at
 * least 10 characters; pay type 0 submits at once with a locally generated trade number, pay type
 * 1 runs PayManager first and submits with its trade number when the result is empty. doSubmit
 * posts the order as form fields behind a blocking dialog and offers a retry with the same trade
 * number on failure. Recipient details arrive through onActivityResult with result code 1212.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.alipay.Result;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.PayManager;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

/**
 * @ClassName: OrderActivity
 * @Description: 提交订单
 * 
 */
public class OrderActivity extends BaseActivity {
	private static final String TAG = "OrderActivity";
	private TextView order_type, order_prices,order_address,order_remark;
	private Spinner order_spinner;
	private LinearLayout order_list;
	private Button order_submit;
	private List<ProductCar> car_list;
	private View itemView;
	private TextView pro_title, pro_priceNum;
	private RadioGroup order_type_radiogroup;
	private JsonTip tip;
	
	/**
	 * 0 unless the checked radio's tag ends in "1"; chooses the submit path in the switch below.
	 */
	private int payType=0;
	/**
	 * sname, stel and saddress remain null until the address screen returns with result code 1212.
	 */
	private String ids,title,sname,stel,saddress;
	private PayManager pm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		initView();
		init();
	}

	@Override
	protected void init() {
		car_list = ProCarManager.getInstance(this).getList();
		title="";
		ids="";
		// E.g. items "A" x2 with id 5 and "B" x1 with id 7 give title "(A) * 2; (B) * 1; " and ids
		// "5;7;".
		for(ProductCar pc:car_list){
			itemView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.order_item, null);
			
			pro_title=(TextView) itemView.findViewById(R.id.order_item_title);
			pro_priceNum=(TextView) itemView.findViewById(R.id.order_item_price_num);
			pro_title.setText(pc.getTitle());
			pro_priceNum.setText(pc.getPrice()+"元 * "+pc.getNum());
			
			order_list.addView(itemView);
			title+="("+pc.getTitle()+") * "+pc.getNum()+"; ";
			ids+=pc.getId()+";";
			
		}
	}

	private void initView() {

		initRight();
		mainTitle.setText("订单");
		findViewById(R.id.titleiii).setVisibility(View.GONE);

		order_type = (TextView) findViewById(R.id.order_type);
		order_prices=(TextView) findViewById(R.id.order_prices);
		order_address = (TextView) findViewById(R.id.order_address);
		order_spinner = (Spinner) findViewById(R.id.order_spinner);
		order_list = (LinearLayout) findViewById(R.id.order_list);
		order_remark= (TextView) findViewById(R.id.order_remark);
		order_type_radiogroup = (RadioGroup) findViewById(R.id.order_type_radiogroup);
		
		order_type_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) findViewById(checkedId);
				order_type.setText(radioButton.getText());
				// A tag ending in "0" sets 0 and one ending in "1" sets 1; any other tag leaves
				// payType unchanged.
				if(radioButton.getTag().toString().endsWith("0")){
					payType=0;
				}else if(radioButton.getTag().toString().endsWith("1")){
					payType=1;
				}
			}
		});

		final String [] strs = getResources().getStringArray(
				R.array.order_spinner); 
		order_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen string is kept as the spinner's tag, which doSubmit reads as the
				// receive time.
				order_spinner.setTag(strs[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The total arrives as an intent extra ending in "元", which is stripped before it is
		// passed to PayManager.
		order_prices.setText(getIntent().getStringExtra("prices"));
		order_address.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
 				// Request code 100; onActivityResult only checks the result code.
 				startActivityForResult(new Intent(getApplicationContext(), OrderAddressActivity.class), 100);
			}
		});
		
		order_submit = (Button) findViewById(R.id.order_submit);
		order_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(!isMember()){
					show("请先登录会员");
				}else if(order_address.getText().toString().length()<10){
					show("请先填写正确地址信息");
				}else{
						switch (payType) {
						case 0:
							
							doSubmit(getOutTradeNo());
							break;
						case 1:	
							// Online payment is refused for a zero total written as "0.00元",
							// "0.0元" or "0元".
							if(order_prices.getText().toString().startsWith("0.00元")
									||order_prices.getText().toString().startsWith("0.0元")
									||order_prices.getText().toString().startsWith("0元")
									
									){
								show("价值不符合");
							}else{
							pm=new PayManager(OrderActivity.this);
							pm.setSubject(title);								
							pm.setBody(title);
							// E.g. "12.50元" becomes "12.50".
							pm.setTotal_fee(order_prices.getText().toString().replace("元", ""));
							pm.doPay();							
							pm.setPayManagerListener(new PayManager.PayManagerListener() {							
								@Override
								public void payResult(Result result) {
									// An empty result string counts as success and the order is
									// submitted with PayManager's trade number; any other result
									// text is shown to the user.
									if(MyUtil.isEmpty(result.getResult())){
										
										doSubmit(pm.getTradeNo());
									}else{
										show(result.getResult());
									}
								}
							});
							}
							break;
						default:
							break;
						}

					}
			}
		});
	}

	private void doSubmit(final String tradeno) {
		
			// Not cancelable, so it stays until onSuccess or a button in the failure dialog
			// dismisses it.
			myDialog=new AlertDialog.Builder(this).setMessage("提交中订单数据到服务器……").create();
			myDialog.show();
			myDialog.setCancelable(false);	
			
			
			RequestParams params=new RequestParams();

			params.put("tradeno", tradeno);//商户订单号
			params.put("paytype", order_type.getText().toString());//支付类型
			params.put("receivetime", order_spinner.getTag().toString());//上门时间
			params.put("nickname", getMemberName());//客户姓名
			params.put("sname", sname);//收货人姓名
			params.put("stel", stel);//收货人电话号码
			
			params.put("saddress", saddress);//收货人地址
			params.put("title",title);//商品标题
			params.put("productids",ids);//商品ids
			params.put("price", order_prices.getText().toString());//总金额
			params.put("remark", order_remark.getText().toString());//订单备注
			
			MyAsyncHttp.post("http://www.shop-server.example/app0816menye/index.php?s=/java/javaPost", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					myDialog.dismiss();
					// The reply is parsed as JsonTip; status 1 shows the message and closes the
					// screen, any other status only shows the message.
					tip=MyGson.getInstance().fromJson(new String(response), JsonTip.class);
					if(tip.getStatus()==1){
						show(tip.getMessage());
						finish();
					}else{
						show(tip.getMessage());
					}
					
					
				}
				
				@Override
				public void onRetry() {System.out.println("onRetry");
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] response,
						Throwable error) {
					Log.i(TAG, "onFailure"+statusCode);
					Dialog alertDialog = new AlertDialog.Builder(OrderActivity.this).
							 setTitle("提示").
							 setMessage("网络不给力，重试？").
							 setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									myDialog.dismiss();
									// Retrying reuses the same trade number, so the server
									// receives the same order number again.
									doSubmit(tradeno);
								}
							}).
							 setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									myDialog.dismiss();
								}
							}).
							 create();
					alertDialog.show();
				}
			});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The address screen signals a filled address with result code 1212 and returns the
		// recipient name, phone, address and remark as extras.
		if(1212==(resultCode)){
			sname=data.getStringExtra("s_name");
			stel=data.getStringExtra("s_tel");
			saddress=data.getStringExtra("s_address");
			order_remark.setText(data.getStringExtra("s_remark"));
			order_address.setText(saddress+"\n"+sname+" "+stel);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@SuppressLint("SimpleDateFormat")
	private String getOutTradeNo() {
		// Builds a 10-character month-to-second stamp, appends a random int and keeps the first 15
		// characters; a '-' from a negative int is replaced by a letter A–H, and another letter
		// A–H is prefixed, since 65 + random*8 lies in [65,73). E.g. "0816143005" + "-123456789"
		// gives "0816143005-1234", then "0816143005C1234", then "E0816143005C1234".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");

		Date date = new Date();

		String key = format.format(date);

		Random r = new Random();

		key = key + r.nextInt();
		key = key.substring(0, 15);
		return (char) (65+Math.random()*8)+key.replace("-", (char) (65+Math.random()*8)+"");
	}
}

/*
 * Collects a recipient's name, phone, four address parts and a remark, and prefills the first six
 * from a JSON string array saved under the "order_address" key in private preferences of the same
 * name. On submit, check() must pass first; the six values are then saved back as a JSON array,
 * and the four address parts are joined. Name, phone, joined address and remark go back to the
 * caller with result code 1212 before the activity finishes. The focus listeners only warn about
 * empty fields and never block input.
 */
package com.rs.bsx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rs.bsx.net.MyGson;
import com.aldedex.zsbeng.hong.menye0816.R;

public class OrderAddressActivity extends BaseActivity{
	
	private static final String TAG = "OrderAddressActivity";
	
	private EditText s_name;
	private EditText s_tel;
	private EditText s_address1;
	private EditText s_address2;
	private EditText s_address3;
	private EditText s_address4;
	private EditText s_remark;
	private Button addressSubmit;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_address);
		init();
		
		// The stored array is read by index, so it must hold at least six strings. The remark is
		// never stored, so it always starts empty.
		preferences=getSharedPreferences("order_address", MODE_PRIVATE); 
		String response = preferences.getString("order_address", null);
		if(response != null) {
			String[] arr_address = MyGson.getInstance().fromJson(response, String[].class);
			s_name.setText(arr_address[0]);
			s_tel.setText(arr_address[1]);
			s_address1.setText(arr_address[2]);
			s_address2.setText(arr_address[3]);
			s_address3.setText(arr_address[4]);
			s_address4.setText(arr_address[5]);
		}
	}
	/**
	 * Called from onCreate before the saved address is read, so every EditText is bound before
	 * setText runs on it.
	 */
	@Override
	protected void init() {
		initRight();
		mainTitle.setText("地址");
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		
		s_name = (EditText) findViewById(R.id.s_name);
		s_tel = (EditText) findViewById(R.id.s_tel);
		s_address1 = (EditText) findViewById(R.id.s_address1);
		s_address2 = (EditText) findViewById(R.id.s_address2);
		s_address3 = (EditText) findViewById(R.id.s_address3);
		s_address4 = (EditText) findViewById(R.id.s_address4);
		s_remark = (EditText) findViewById(R.id.s_remark);
		
		//为edittext设制焦点监听器，当失去焦点后检查合法性	
		s_name.setOnFocusChangeListener(new EditListener());
		// Each field gets its own listener instance. s_remark gets none, so leaving it empty shows
		// no warning.
		s_tel.setOnFocusChangeListener(new EditListener());
		s_address1.setOnFocusChangeListener(new EditListener());
		s_address2.setOnFocusChangeListener(new EditListener());
		s_address3.setOnFocusChangeListener(new EditListener());
		s_address4.setOnFocusChangeListener(new EditListener());
		
		addressSubmit = (Button) findViewById(R.id.address_submit);
		addressSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(check()){
					String[] arr_address = {
						s_name.getText().toString(),
						s_tel.getText().toString(),
						s_address1.getText().toString(),
						s_address2.getText().toString(),
						s_address3.getText().toString(),
						s_address4.getText().toString()
					};
					String str = MyGson.getInstance().toJson(arr_address);
					preferences = getSharedPreferences("order_address", MODE_PRIVATE);
					SharedPreferences.Editor editor=preferences.edit();
					// The key is removed and rewritten in the same editor. commit() writes
					// synchronously, so the save is done before the result is returned.
					editor.remove("order_address");
					editor.putString("order_address", str);
					editor.commit();
					
					// The parts are joined with no separator, e.g. "A", "B", "C", "D" gives
					// "ABCD".
					String s_address = s_address1.getText().toString()+s_address2.getText().toString()+s_address3.getText().toString()+s_address4.getText().toString();
					Intent i = new Intent();
					i.putExtra("s_name", s_name.getText().toString());
					i.putExtra("s_tel", s_tel.getText().toString());
					i.putExtra("s_address", s_address);
					i.putExtra("s_remark", s_remark.getText().toString());
					setResult(1212, i);   
			        finish();
				}
			}
		});
	}
	  		
    // 判断各个EditText中的内容的合法性      
    public boolean check() {   
    	// Each of the six required fields is trimmed, so text made only of spaces counts as empty.
    	// Any number of empty fields produces one warning, and s_remark is not checked.
    	boolean flag = true;
        if(s_name.getText().toString().trim().length()>0 && s_tel.getText().toString().trim().length()>0 
        		&& s_address1.getText().toString().trim().length()>0 && s_address2.getText().toString().trim().length()>0
        		&& s_address3.getText().toString().trim().length()>0 && s_address4.getText().toString().trim().length()>0){
        
        }else{
        	show("必填项不能为空-=！");
        	flag = false;
        }
        return flag;
    } 
    // 检查EditText焦点事件      
    class EditListener implements View.OnFocusChangeListener {    
        public void onFocusChange(View view, boolean hasFocus) {    
            // Runs when a field loses focus. Trimmed-empty text shows the warning, but focus still
            // moves on.
            if(!hasFocus && ((EditText) view).getText().toString().trim().length()==0){    
                show("必填项不能为空-=！");    
            }       
        }    
    }  
}

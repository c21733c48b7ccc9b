/*
 * Renders an event countdown label. Callers store start and end timestamps with setTime, then call
 * show(), which parses them and picks the ended, not-yet-started or running text. While running, a
 * CountDownTimer rewrites the remaining time each second and marks the view over at the end.
 * Window attach and detach restart or cancel that timer.
 */
package com.rs.bsx.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldedex.zsbeng.hong.menye0816.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeView extends TextView{
	private String startTime,endTime;
	private Date start,end;
	private boolean isDisplay = true;
	private boolean isOver = false; 
	private boolean isStarted= false;
	private CountDownTimer timer;
	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TimeView(Context context){
		this(context,null);
	}
	/**
	 * Only stores the strings, which must match yyyy-MM-dd HH:mm:ss; nothing changes on screen
	 * until show() is called.
	 */
	public void setTime(String startTime,String endTime){
		this.startTime=startTime;
		this.endTime=endTime;
	}
	public boolean isOver(){
		return isOver;
	}
	public boolean isStarted(){
		return isStarted;
	}
	public void show(){
		// 再次调用（如复用的列表行）时停掉上一个倒计时，状态按新的时间重算
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		isOver=false;
		isStarted=false;
		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			end =  df.parse(endTime);
			start =  df.parse(startTime);
			long end_diff=end.getTime() - System.currentTimeMillis();
			long start_diff=start.getTime() - System.currentTimeMillis();
			// End is tested before start, so a past end time reads as ended whatever the start
			// time is.
			if(end_diff<0){
				setText("活动已结束");
				setTextColor(getResources().getColor(R.color.pro_huodong_finish));
				isOver=true;
			}
			else if(start_diff>0){
				setText("活动即将开始");
				setTextColor(getResources().getColor(R.color.pro_huodong_before));
			}
			else{
				isStarted=true;
				// Counts down to the end time, refreshing the label once per second
				timer = new CountDownTimer(end_diff, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Ticks keep arriving while paused; they only skip redrawing the text.
						if(isDisplay&&isStarted&&!isOver){
							long diff=end.getTime() - System.currentTimeMillis();
							// Example: a diff of 90,061,000 ms gives day 1, hour 1, min 1 and s 1
							// (86,400,000 + 3,600,000 + 60,000 + 1,000).
							long day=diff / (24*3600*1000);
							long hour = (diff-day*(24*3600*1000))/ (60*60*1000);
							long min = ((diff - day*(24*3600*1000)-hour*(60 * 60 * 1000)) / (60 * 1000));
							long s = (diff/1000 - day*(24 * 60 * 60 )- hour *(60 * 60 )- min * 60);
							// Leading zero units are dropped: under a day with hours left shows
							// hours, minutes and seconds; under an hour shows minutes and seconds;
							// otherwise all four units.
							if(day<1&&hour>0){
								TimeView.this.setText(hour+"小时"+min+"分"+s+"秒");
							}
							else if(day<1&&hour<1){
								TimeView.this.setText(min+"分"+s+"秒");
							}
							else{
								TimeView.this.setText(day+"天"+hour+"小时"+min+"分"+s+"秒");
							}
							TimeView.this.setTextColor(getResources().getColor(R.color.pro_huodong_ing));
						}
					}
					@Override
					public void onFinish() {
						TimeView.this.setText("活动已结束");
						TimeView.this.setTextColor(getResources().getColor(R.color.pro_huodong_finish));
						isOver=true;
					}
				}.start();
			}
		} catch (ParseException e) {
		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 离开窗口时停掉的倒计时重新开始
		if(timer!=null){
			show();
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The reference is kept, so onAttachedToWindow finds it non-null and calls show() again.
		if(timer!=null){
			timer.cancel();
		}
	}
	protected void Resume() {
		isDisplay=true;
	}
	protected void Pause(){
		isDisplay=false;
	}
}

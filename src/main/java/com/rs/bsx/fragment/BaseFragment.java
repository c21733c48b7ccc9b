package com.rs.bsx.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.rs.bsx.ui.BaseActivity;
import com.aldedex.zsbeng.hong.menye0816.R;

public class BaseFragment extends Fragment {

	protected ProgressDialog mProgressDialog;

	protected SharedPreferences mPreferences;

	protected void show(int info) {
		// The application context keeps the toast from holding the activity, but getActivity()
		// must be non-null, so call this only while attached.
		Toast.makeText(getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}

	protected void show(String info) {
		Toast.makeText(getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * anim为true时使用左进左出动画
	 */
	protected void ToActivity(Intent intent, boolean anim) {
		startActivity(intent);
		if (anim) {
			// It must follow startActivity to apply to that transition.
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Delegates to the host, so the fragment must sit in a BaseActivity; any other host throws
	 * ClassCastException.
	 */
	public void writeFile(String FILE_NAME, String writestr) {
		((BaseActivity) getActivity()).writeFile(FILE_NAME, writestr);
	}

	public String readFile(String FILE_NAME) {
		return ((BaseActivity) getActivity()).readFile(FILE_NAME);
	}
}

/*
 * Serves as the base for the app's dialog fragments. onCreate caches the host activity as both
 * mContext and baseActivity, so subclasses can use them only after onCreate. showToast shows a
 * short toast through mContext.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.ixtavan.gallery.bazarapp.activity.BaseActivity;

public abstract class DialogBaseFragment extends DialogFragment {

   public Context mContext;
  public  BaseActivity baseActivity;
    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		baseActivity = (BaseActivity) getActivity();

	}

	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}
}

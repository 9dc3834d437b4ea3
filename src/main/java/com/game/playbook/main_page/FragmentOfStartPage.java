/*
 * Shows a single-image page inflated from view_of_one_pic_page, with the fragment as the root
 * view's click listener, whose handler does nothing. The constructor only logs the fully qualified
 * names of three library classes.
 */
package com.game.playbook.main_page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.china.base.context.AbstractFragment;
import com.app.china.base.tools.L;
import com.obrivel.myworld.R;
import com.tencent.connect.UserInfo;
import com.tencent.mm.algorithm.Base64;
import com.umeng.analytics.MobclickAgent;

public class FragmentOfStartPage extends AbstractFragment implements View.OnClickListener {



	public FragmentOfStartPage(){
		L.w(UserInfo.class.getName());
		L.w(Base64.class.getName());
		L.w(MobclickAgent.class.getName());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_of_one_pic_page, container, false);
		rootView.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {

	}

}

package com.galridor.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.galverix.altitude.R;
import com.galridor.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Hosts three child activities as tabs: two ways to set the value, and one to edit the list.
 */
public class KinhTuyenTrucTabsActivity extends TabActivity{
	private ArrayList<String> mIdList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_tools_tabs);

	    Resources res = getResources(); // Resource object to get Drawables
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab

	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, KinhTuyenTrucCach1Activity.class);

	    // Initialize a TabSpec for each tab and add it to the TabHost
	    spec = tabHost.newTabSpec("artists").setIndicator("config 1", res.getDrawable(R.drawable.ic_tab_kinhtuyentruc_cach1))
	                  .setContent(intent);
	    tabHost.addTab(spec);

	    // Do the same for the other tabs
	    intent = new Intent().setClass(this, KinhTuyenTrucCach2Activity.class);
	    // All three tabs share the tag "artists", so the tabId passed to onTabChanged cannot tell
	    // the tabs apart.
	    spec = tabHost.newTabSpec("artists").setIndicator("config 2", res.getDrawable(R.drawable.ic_tab_kinhtuyentruc_cach2))
	                  .setContent(intent);
	    tabHost.addTab(spec);

	    intent = new Intent().setClass(this, KinhTuyenTrucUpdateActivity.class);
	    spec = tabHost.newTabSpec("artists").setIndicator("update", res.getDrawable(R.drawable.ic_tab_kinhtuyentruc_update))
	                  .setContent(intent);
	    tabHost.addTab(spec);

	    tabHost.setCurrentTab(0);
	    
	    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {			
			@Override
			public void onTabChanged(String tabId) {
				CommonUtils.setTabColor(getTabHost()) ;				
			}
		});
		// highlight the first tab, grey out the others
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#B43104"));
		tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#808080"));
		tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#808080"));
		if (this.mIdList == null)
			this.mIdList = new ArrayList<String>(); 
	}
	@Override
	public void finishFromChild(Activity child){
		LocalActivityManager mgr = getLocalActivityManager();
		int index = mIdList.size()-1;
		// With fewer than two ids in mIdList, any child finishing, such as the Apply in the second
		// tab, closes this whole screen. It returns RESULT_OK with an empty intent, so the child's
		// own result is not passed on.
		if(index < 1){
			setResult(RESULT_OK, new Intent());
			finish();
		}else{
			// Otherwise the newest child is destroyed and the previous one is restarted with its
			// original intent. For example, with ids [a, b, c], c is destroyed and b is shown
			// again.
			mgr.destroyActivity(mIdList.get(index), true);
			mIdList.remove(index);
			index--;
			String lastId = mIdList.get(index);
			Activity lastActivity = mgr.getActivity(lastId);
			Window newWindow = mgr.startActivity(lastId,lastActivity.getIntent());
			setContentView(newWindow.getDecorView());
		}
	}
}

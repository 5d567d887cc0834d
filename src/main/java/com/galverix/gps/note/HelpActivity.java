/*
 * Four-page image walkthrough shown in a ViewPager with four dot indicators. Each time the screen
 * is created, it commits the int 1 under the key "Constants.PREES_START" in the "Person"
 * preferences. The page-change listener highlights the dot for the selected page and shows the
 * start button only on the last page; that button finishes the activity. AdapterPager builds each
 * page on demand as a vertical LinearLayout wrapping one full-size image from imageIds.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galverix.altitude.R;

public class HelpActivity extends Activity {
	ViewPager viewPager;
	Button btnStart;
	SharedPreferences sharedpreferences;
	/**
	 * Indexes 0 to 3 match pager positions 0 to 3.
	 */
	ImageView dot[] = new ImageView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		btnStart = (Button) findViewById(R.id.btn_start);
		dot[0]=(ImageView) findViewById(R.id.im_page_1);
		dot[1]=(ImageView) findViewById(R.id.im_page_2);
		dot[2]=(ImageView) findViewById(R.id.im_page_3);
		dot[3]=(ImageView) findViewById(R.id.im_page_4);
		sharedpreferences = getSharedPreferences("Person", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// The key is the literal text "Constants.PREES_START", and the stored value is always 1.
		editor.putInt("Constants.PREES_START", 1);
		editor.commit();
		AdapterPager adapterPager = new AdapterPager();
		viewPager.setAdapter(adapterPager);
		// Setting the adapter does not call onPageSelected, so until the first swipe the dots and
		// the button keep the state defined in the layout.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// For example, when position is 2, dot[2] gets dot_enable and the loop gives dots
				// 0, 1 and 3 dot_disable.
				switch (position) {
				case 0:
					dot[0].setImageResource(R.drawable.dot_enable);
					for(int i = 0; i<4;i++){
						if(i!=0){
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;
				case 1:
					dot[1].setImageResource(R.drawable.dot_enable);
					for(int i = 0; i<4;i++){
						if(i!=1){
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;
				case 2:
					dot[2].setImageResource(R.drawable.dot_enable);
					for(int i = 0; i<4;i++){
						if(i!=2){
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;
				case 3:
					dot[3].setImageResource(R.drawable.dot_enable);
					for(int i = 0; i<4;i++){
						if(i!=3){
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;
				case 4:
					dot[4].setImageResource(R.drawable.dot_enable);
					for(int i = 0; i<4;i++){
						if(i!=4){
							dot[i].setImageResource(R.drawable.dot_disable);
						}
					}
					break;
				}
				// The start button is only shown on the last page
				if (position == 3) {
					btnStart.setVisibility(View.VISIBLE);
					// Each time page 3 is selected, a new listener replaces the previous one;
					// every one of them just calls finish.
					btnStart.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				} else {
					btnStart.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	public class AdapterPager extends PagerAdapter {
		/**
		 * getCount returns this value, so positions run from 0 to 3 and index both imageIds and
		 * the dot array; all three sizes must stay equal.
		 */
		int numberOfPage = 4;
		int[] imageIds = { R.drawable.hd1, R.drawable.hd2,
				R.drawable.hd3, R.drawable.hd4 };

		public AdapterPager() {
			super();

		}

		@Override
		public int getCount() {
			return numberOfPage;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh view tree is built for every page the pager asks for.
			ImageView imageview = new ImageView(HelpActivity.this);
			imageview.setImageResource(imageIds[position]);
			imageview
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			LinearLayout linearLayout = new LinearLayout(HelpActivity.this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			linearLayout.addView(imageview);
			// The wrapper itself is the key object the pager later hands back to destroyItem and
			// isViewFromObject.
			container.addView(linearLayout);
			return linearLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast holds because instantiateItem only ever returns a LinearLayout.
			container.removeView((LinearLayout) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison is enough, since each page's key is its own view.
			return view == object;
		}
	}
}

/*
 * Feedback screen driven by a radio group. Options 1 to 3 open a mail chooser with a preset
 * recipient, subject and HTML body. Options 4 and 5 open the store page for this app's own
 * package. callfinish simply closes the screen.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.galverix.altitude.R;

public class FeedbackActivity extends Activity {
	LinearLayout ll;
	RadioGroup rg;
	int nen = 0;
	private final boolean APPOTA_STORE = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		rg = (RadioGroup) findViewById(R.id.rg);

	}

	public void sendFeedbackHandler(View v) {
		// With nothing selected, getCheckedRadioButtonId returns -1, which matches no case, so the
		// tap does nothing.
		switch (rg.getCheckedRadioButtonId()) {
		case R.id.option1:
		case R.id.option2:
		case R.id.option3:
			sendMail();
			break;
		case R.id.option4:
		case R.id.option5:
			voteApp();
			break;
		}
	}

	private void sendMail() {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@example.com", "" });
		// The subject is "[Remarks]" followed by the app_name string, for example
		// "[Remarks]MyApp".
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Remarks]" + getResources().getString(R.string.app_name));

		email.putExtra(android.content.Intent.EXTRA_TEXT,
				Html.fromHtml("<b><i>to: Example co,.ltd</i></b><br><br><b><i>...</i></b><br>"));
		// Only apps that accept text/html are offered, and createChooser shows the picker even if
		// a default mail app is set.
		email.setType("text/html");
		startActivity(Intent.createChooser(email, "Send mail client :"));

	}

	private void voteApp() {
		String appPackageName = getApplicationContext().getPackageName();
		// This needs an app that handles market: URIs. Without one, nothing opens.
		String str_link = "market://details?id=" + appPackageName;
		Uri uri = Uri.parse(str_link);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void callfinish(View v) {
		finish();
	}

}

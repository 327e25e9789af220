/*
 * Full-screen viewer that loads the image named by the trialImagePath extra into one ImageView,
 * with back and home buttons set up by BaseActivity.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

public class BitmapViewerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bitmap_viewer);

		setupBackButton();
		setupHomeButton();

		// A file path or a content Uri string; ImageView opens both.
		((ImageView) findViewById(R.id.imageview)).setImageURI(Uri.parse(getIntent().getStringExtra("trialImagePath")));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling so the closing screen slides out to the right over
		// a still one.
		overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}
}

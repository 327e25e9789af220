/*
 * Hosts a ViewPager whose pages come from IndicatorFragmentAdapter, backed by the support fragment
 * manager.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

public class IndicatorActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicator);

		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new IndicatorFragmentAdapter(getSupportFragmentManager()));
	}
}

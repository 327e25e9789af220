/*
 * Shows a map in a JavaScript-enabled WebView, centred on latitude and longitude strings from the
 * launching intent. It first loads the intent's url; when that first page finishes, the client
 * loads the local mapGoogle asset and clears firstOpen. Every later page finish calls the page's
 * setNewCenter with the stored coordinates. Two toggle buttons act as one segmented switch,
 * reloading either the url extra or the mapBaidu asset.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ToggleButton;

@SuppressLint("SetJavaScriptEnabled")
public class MapActivity extends BaseActivity {

	private WebView mWebView;
	private String mLatitude;
	private String mLongitude;
    private ToggleButton mBaiduMapButton;
    private ToggleButton mGoogleMapButton;
    /**
     * Chooses the onPageFinished branch and flips to false once the first load has finished.
     */
    private boolean firstOpen = true;

	WebViewClient mWebViewClient = new WebViewClient()
	{
		@Override
		// Called when a page is done loading
		public void onPageFinished(WebView view,String url)
		{
        if(!firstOpen) {
            // Coordinates are spliced unquoted into the script; for example, "25.0" and "121.5"
            // give javascript:setNewCenter(25.0,121.5).
            mWebView.loadUrl("javascript:setNewCenter("+ mLatitude +","+ mLongitude +")");

        }else {
            mWebView.loadUrl(Util.getAssetFilePathNoLocale(MapActivity.this, "mapGoogle"));
            firstOpen = false;
        }
    }
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_map_browser);

        setupBackButton();
        setupHomeButton();

        mWebView = (WebView) findViewById(R.id.web_browser_activity_webview);
        mGoogleMapButton = (ToggleButton) findViewById(R.id.left_segment);
        mBaiduMapButton = (ToggleButton)findViewById(R.id.right_segment);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(getResources().getColor(R.color.Black));

        // The launching intent must carry latitude, longitude and url extras.
        Bundle extras = getIntent().getExtras();
	    mLatitude = extras.getString("latitude");
	    mLongitude = extras.getString("longitude");
        mWebView.loadUrl(extras.getString("url"));

    // Starts with the Google segment selected, matching the url loaded above.
    mGoogleMapButton.setChecked(true);
    }

	@Override
    public void onResume() {
	    super.onResume();
	}

	@Override
    public void onBackPressed() {
	    super.onBackPressed();
	    // Plays the slide-out-to-right animation as this screen closes.
	    overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
	}

    public void googleClicked(View view) {
        mGoogleMapButton.setChecked(true);
        mBaiduMapButton.setChecked(false);

        Bundle extras = getIntent().getExtras();
        // firstOpen is already false here, so when this reload finishes the client calls
        // setNewCenter instead of swapping in the asset page.
        mWebView.loadUrl(extras.getString("url"));
    }

    public void baiduClicked(View view) {
        mGoogleMapButton.setChecked(false);
        mBaiduMapButton.setChecked(true);
        // When this asset finishes loading, onPageFinished recentres it through setNewCenter with
        // the same coordinates.
        mWebView.loadUrl(Util.getAssetFilePathNoLocale(this, "mapBaidu"));
        for (int i = 0; i < 100000; i ++) {

        }

    }

}

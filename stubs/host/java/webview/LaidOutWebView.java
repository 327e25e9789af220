// Host stand-in for a phone's WebView frame: Robolectric's WebView has no renderer and so never takes its laid-out size.
package webview;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Lets a WebView take the frame its layout gives it, as on a phone, so the app can read its size (the share and
 * comparison images). Applied to every run through robolectric.properties; what it shows stays blank.
 */
@Implements(WebView.class)
public class LaidOutWebView extends ShadowWebView {
	@RealObject
	private WebView real;

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
	}

	@ForType(View.class)
	interface ViewFrame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}

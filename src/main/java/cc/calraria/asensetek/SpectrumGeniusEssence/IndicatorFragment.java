/*
 * Builds one page of the guide pager from the type and position stored in its arguments. Positions
 * 0 to 2 load a bundled HTML page chosen by position and by the locale code in
 * R.string.code_locale. Position 3 hides the WebView and shows the native section with a white
 * what's-new label. A TYPE_START_BUTTON page adds a close button whose dialog can turn the guide
 * off and finish the host activity. onCreateView stores the locale code in suffix, so it must run
 * before onActiveBtn.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IndicatorFragment extends Fragment {
    public static final int TYPE_PIC = 0;
    public static final int TYPE_START_BUTTON = 1;

    private int mPosition;
    private CheckBox mCheckBoxBtn;
    private int mType;

    /**
     * Locale code read in onCreateView; null until then.
     */
    String suffix;

    /**
     * TYPE_START_BUTTON adds a close button that leads to the don't-show-again dialog. Type and
     * position go in the arguments, which a fragment recreated after rotation gets back.
     */
    public static IndicatorFragment newInstance(int type, int position) {
        IndicatorFragment fragment = new IndicatorFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks with OK and Cancel. Unless cancelled, the guide is turned off. A value of 0, matching
     * OK's place in buttons, also copies PREF_VERSION_CODE into PREF_CHECK_VERSION. A value that
     * is not an integer makes Integer.valueOf throw.
     */
    public void onStartBtn() {
        String[] buttons = new String[]{getString(R.string.ok), getString(R.string.cancel)};
        UtilDialog.showDialogButtonClick(getActivity(), getString(R.string.message_donot_show_again), buttons, -1,
                new UtilDialog.CompletionHandler() {
                    @Override
                    public void onComplete(String value, boolean cancelled) {
                        if (!cancelled) {
                            SharedPreferences.Editor edit = S.pref.edit();
                            int position = Integer.valueOf(value).intValue();

                            if (position == 0)
                                edit.putInt("PREF_CHECK_VERSION", S.pref.getInt("PREF_VERSION_CODE", 0));

                            edit.putBoolean("PREF_SHOW_GUIDE", false);
                            edit.commit();

                            getActivity().finish();
                        }
                    }
                });
    }

    public void onActiveBtn() {
        Uri uriUrl;
        // Both Chinese locale codes open the Chinese page; every other code opens the default one.
        if(suffix.equals("zh_Hant")||suffix.equals("zh_Hans")) {
            uriUrl = Uri.parse("http://www.spectrum-vendor.example/zh/promotion-event-2016/");
        } else {
            uriUrl = Uri.parse("http://www.spectrum-vendor.example/promotion-event-2016/");
        }

        Intent startBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);

        startActivity(startBrowser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate( R.layout.fragment_guide, container, false);
        mType = getArguments().getInt("type");
        mPosition = getArguments().getInt("position");

        RelativeLayout sectionView = (RelativeLayout) view.findViewById(R.id.guide_section0_View);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        TextView textView = (TextView) view.findViewById(R.id.top_second_text_view);
        String fileName = "file:///android_asset/";

        suffix = getString(R.string.code_locale);

        mCheckBoxBtn = (CheckBox) view.findViewById(R.id.not_show_check_button);

        sectionView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        // Asset names are p<position + 2>_<code>.html with an English fallback: position 0 with
        // zh_Hans loads p2_zh_Hans.html, while a code such as fr loads p2_en.html.
        if( suffix.equals("en") || suffix.equals("zh_Hant") || suffix.equals("zh_Hans") )
            fileName = fileName+"p"+(mPosition+2)+"_"+suffix+".html";
        else
            fileName = fileName+"p"+(mPosition+2)+"_en.html";

        // With the four pages from IndicatorFragmentAdapter the default case is not reached; it
        // would leave the WebView visible with nothing loaded.
        switch (mPosition) {
            case 0:
                webView.loadUrl(fileName);
                break;
            case 1:
                webView.loadUrl(fileName);
                break;
            case 2:
                webView.loadUrl(fileName);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.bkg_guide_0);
                textView.setText(R.string.label_whats_new);
                textView.setTextColor(Color.WHITE);
                sectionView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                break;
            default:
                view.setBackgroundResource(R.drawable.bkg_guide_0);
                textView.setText(R.string.label_whats_new);
                break;
        }

        // TYPE_PIC pages leave the close button as the layout defines it, with no click handler.
        if (mType == TYPE_START_BUTTON) {
            ImageButton closeButton = (ImageButton) view.findViewById(R.id.close_image_view);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStartBtn();
                }
            });
        }

        return view;
    }
}

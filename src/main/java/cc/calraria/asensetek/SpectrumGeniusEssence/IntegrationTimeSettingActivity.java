/*
 * Shows a settings screen where the user either keeps automatic integration time or enters a
 * manual value, and saves the choice only when the confirm row is tapped. onCreate loads both
 * values from S.pref into fields. The list cells, the toggle, the stepper and the input dialog all
 * edit those fields and call reloadData, which makes DataSource rebuild its cells from them.
 * Leaving by back without confirming writes nothing to preferences.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class IntegrationTimeSettingActivity extends BaseActivity {

    @SuppressWarnings("unused")
    private static final String TAG = "IntegrationTimeSettingActivity";

    /**
     * Working copies of the saved settings; every cell is rebuilt from mUseAutoIntegrationTime and
     * mIntegrationTime, so any code that changes them must then call mAdapter.reloadData() to
     * refresh the list.
     */
    private ListView mListView;
    private TableViewAdapter mAdapter;
    private boolean mUseAutoIntegrationTime;
    private int mIntegrationTime = SpectrumMeter.MIN_INTEGRATION_TIME;  // 6ms is min

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpl_activity_tableview);
        setupBackButton();
        setupTitle(getString(R.string.title_activity_integration_time_setting));
        setupHomeButton();

        // Both values are read before the adapter is created, because building the cells already
        // depends on them.
        mIntegrationTime = S.pref.getInt("PREF_INTEGRATION_TIME", SpectrumMeter.MIN_INTEGRATION_TIME);
        mUseAutoIntegrationTime = S.pref.getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", true);

        mListView = (ListView)findViewById(R.id.listview);
        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long row) {
            // The toggle uses the item id, not the position. When the id is 0, it flips auto mode
            // and rebuilds the list, so the section count changes between 2 and 3.
            if (row == 0) {
                mUseAutoIntegrationTime = !mUseAutoIntegrationTime;
                mAdapter.reloadData();
            }
        }

    };

    /**
     * Used by the stepper arrows with a delta of -1 or +1. The new value is clamped to the
     * SpectrumMeter bounds, so pressing -1 at the minimum leaves the value at the minimum. The
     * stepper's text view is updated directly, and the list is then reloaded so the confirm row's
     * prompt matches.
     */
    void updateIntegrationTime(int baseDelta, TextView tv) {
        mIntegrationTime += baseDelta;
        if (mIntegrationTime < SpectrumMeter.MIN_INTEGRATION_TIME) {
            mIntegrationTime = SpectrumMeter.MIN_INTEGRATION_TIME;
        }
        if (mIntegrationTime > SpectrumMeter.MAX_INTEGRATINO_TIME) {
            mIntegrationTime = SpectrumMeter.MAX_INTEGRATINO_TIME;
        }
        tv.setText("" + mIntegrationTime);
        mAdapter.reloadData();
    }

    /**
     * Opens a numeric dialog seeded with the current value.
     */
    private void editIntegrationTime() {
        UtilDialog.showIntegerInputDialog(this, getString(R.string.label_edit_integration_time), "" + mIntegrationTime, new UtilDialog.CompletionHandler() {
            @Override
            public void onComplete(String value, boolean cancelled) {
                // A cancel or an empty entry leaves the current value unchanged.
                if (cancelled || value.length() == 0) {
                    return;
                }

                int v;
                try {
                    v = Integer.parseInt(value);
                    // The field is assigned only after parseInt succeeds, so an entry that can't
                    // be parsed returns without touching the value.
                    mIntegrationTime = v;
                } catch (Exception e) {
                    return;
                }

                // Typed values get the same clamping as the stepper, so an entry above the maximum
                // is stored as the maximum.
                if (mIntegrationTime < SpectrumMeter.MIN_INTEGRATION_TIME) {
                    mIntegrationTime = SpectrumMeter.MIN_INTEGRATION_TIME;
                }
                if (mIntegrationTime > SpectrumMeter.MAX_INTEGRATINO_TIME) {
                    mIntegrationTime = SpectrumMeter.MAX_INTEGRATINO_TIME;
                }

                mAdapter.reloadData();
            }
        });
    }

    /**
     * Lays out the cells from the two fields. Section 0 holds the auto toggle. In manual mode,
     * section 1 holds a prompt and a stepper. The last section is the confirm button row.
     */
    private class DataSource extends BaseTableViewDataSource {

        @Override
        public int numberOfSections(TableViewAdapter adapter) {
            return mUseAutoIntegrationTime ? 2 : 3;
        }

        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            // In manual mode only section 1 has two rows, the prompt and the stepper; every other
            // section has one.
            if (!mUseAutoIntegrationTime && section != 0) {
                switch (section) {
                case 1:
                    return 2;
                default:
                    break;
                }
            }

            return 1;
        }

        @Override
        public View viewForCellAt(TableViewAdapter adapter,
                TableViewCellPosition pos, boolean isFirstRowInSection,
                boolean isLastRowInSection) {

            View vi = adapter.standardCellViewForPosition(pos);
            TextView titleTextView = (TextView)vi.findViewById(R.id.cell_title_textview);
            RelativeLayout cellAccessoryView = (RelativeLayout)vi.findViewById(R.id.cell_right_accessory_layout);

            // Any cell that is not claimed by the toggle or manual-input branches falls through as
            // the confirm row. That is the last section in either mode.
            boolean isConfirmRow = true;
            Context ctx = IntegrationTimeSettingActivity.this;

            if (pos.section == 0) {
                titleTextView.setText(getString(R.string.label_auto));

                ToggleButton tb = new ToggleButton(ctx);
                tb.setTextSize(0.0f);
                tb.postInvalidate();
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(200, 60);

                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                param.setMargins(0, 10, 20, 0);
                tb.setLayoutParams(param);
                tb.setFocusable(false);
                tb.setFocusableInTouchMode(false);
                // The checked state is set before the listener is attached, so binding the cell
                // doesn't fire onCheckedChanged.
                tb.setChecked(mUseAutoIntegrationTime);

                tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton tb, boolean checked) {
                        mUseAutoIntegrationTime = checked;
                        mAdapter.reloadData();
                    }
                });
                tb.setBackgroundResource(R.drawable.btn_switch_selector);

                cellAccessoryView.addView(tb);

                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
                cellAccessoryView.setLayoutParams(param2);
                isConfirmRow = false;
            }
            if (!mUseAutoIntegrationTime && pos.section == 1) {
                switch (pos.row) {
                case 0:
                    titleTextView.setText(R.string.label_please_input_the_integration_time);
                    break;
                case 1:
                    titleTextView.setText(R.string.label_6ms_to_16s);
                    titleTextView.setTextColor(ctx.getResources().getColor(R.color.LightGrey));

                    LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.text_stepper, null);

                    // Converts 150 dp to pixels, with +0.5 to round. For example, at density 2.0
                    // this gives 300 px. The toggle above uses fixed pixel sizes instead.
                    final float scale = self.getResources().getDisplayMetrics().density;
                    int w = (int) (150 * scale + 0.5f);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    param.setMargins(0, 10, 20, 10);
                    v.setLayoutParams(param);

                    cellAccessoryView.addView(v);

                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
                    cellAccessoryView.setLayoutParams(param2);

                    // The stepper's text view is passed to updateIntegrationTime so it can show
                    // the new value at once.
                    final TextView textView = (TextView)v.findViewById(R.id.stepper_textview);
                    textView.setText("" + mIntegrationTime);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editIntegrationTime();
                        }
                    });

                    ImageView iv = (ImageView)v.findViewById(R.id.stepper_left_imageview);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View iv) {
                            updateIntegrationTime(-1, textView);
                        }
                    });

                    ImageView iv1 = (ImageView)v.findViewById(R.id.stepper_right_imageview);
                    iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View iv) {
                            updateIntegrationTime(+1, textView);
                        }
                    });

                    break;
                default:
                    break;
                }
                isConfirmRow = false;
            }
            // The confirm row replaces the standard cell view with the inflated button_row layout.
            if (isConfirmRow) {
                LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.button_row, null);
                TextView tv = (TextView)vi.findViewById(R.id.cell_footer_textview);

                if (mUseAutoIntegrationTime) {
                    tv.setText(R.string.label_auto_integration_time_used);
                } else {
                    // Values above 1000 ms are shown in whole seconds using integer division. For
                    // example, 1500 becomes "1 s", while 1000 stays "1000 ms".
                    int val = mIntegrationTime;
                    String unit = "ms";
                    if (val > 1000) {
                        val /= 1000;
                        unit = "s";
                    }
                    tv.setText(getString(R.string.fmt_integration_time_prompt, val, unit));
                }

                TextView tv2 = (TextView)vi.findViewById(R.id.cell_title_textview);
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The only place the settings are persisted. Both values are written
                        // together with commit, which writes synchronously, and then the screen
                        // closes through onBackPressed.
                        SharedPreferences.Editor editor = S.pref.edit();
                        editor.putInt("PREF_INTEGRATION_TIME", mIntegrationTime);
                        editor.putBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", mUseAutoIntegrationTime);
                        editor.commit();
                        onBackPressed();
                    }
                });

            }

            return vi;
        }
    }
}

/*
 * Settings screen with a single table row that switches the "PREF_HAS_TEMP_HUM" flag stored in
 * S.pref. The inner DataSource builds that row with standardCellViewForPosition and adds a
 * ToggleButton on its right. The toggle writes its checked state when changed. Tapping the row
 * itself flips the stored flag and reloads the adapter, which rebuilds the row so the toggle reads
 * the new value.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class TempHumSettingActivity extends BaseActivity {

    private ListView mListView;
    private TableViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpl_activity_tableview);
        setupBackButton();
        setupTitle(getString(R.string.title_activity_tempHum_setting));
        setupHomeButton();

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new TableViewAdapter(TempHumSettingActivity.this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);

    }

    /**
     * The adapter's id equals the flat position, so this matches only the first list position.
     */
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (id == 0) {
                SharedPreferences.Editor editor = S.pref.edit();
                editor.putBoolean("PREF_HAS_TEMP_HUM", !S.pref.getBoolean("PREF_HAS_TEMP_HUM", false));
                // commit writes synchronously, so the flag is stored before reloadData rebuilds
                // the toggle from it.
                editor.commit();
                mAdapter.reloadData();
            }
        }
    };

    private class DataSource extends BaseTableViewDataSource {

        @Override
        public int numberOfSections(TableViewAdapter tableView) {
            return 1;
        }

        @Override
        public int numberOfRowsInSection(TableViewAdapter tableView, int section) {
            return 1;
        }

        @Override
        public View viewForCellAt(TableViewAdapter tableView, TableViewCellPosition cellPos, boolean isFirstRowInSection, boolean isLastRowInSection) {
            View vi = tableView.standardCellViewForPosition(cellPos);
            TextView tvTitle = (TextView) vi.findViewById(R.id.cell_title_textview);
            RelativeLayout contentRightView = (RelativeLayout) vi.findViewById(R.id.cell_right_accessory_layout);

            // Only the single cell gets the toggle; any other position would keep the plain row
            // layout.
            if (cellPos.section == 0 && cellPos.row == 0) {
                tvTitle.setText(R.string.label_temp_hum_function);

                ToggleButton tb = new ToggleButton(TempHumSettingActivity.this);
                // The size and the right margin are raw pixels, not density-scaled.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 60);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(0, 0, 20, 0);
                tb.setLayoutParams(params);
                // A focusable child in a ListView row would stop the row from receiving item
                // clicks, so the toggle is kept unfocusable.
                tb.setFocusable(false);
                tb.setFocusableInTouchMode(false);
                // Zero text size hides the toggle's on/off text, leaving only the switch drawable
                // visible.
                tb.setTextSize(0);
                // The checked state is set before the listener is attached, so loading the stored
                // value does not trigger a write.
                tb.setChecked(S.pref.getBoolean("PREF_HAS_TEMP_HUM", false));
                tb.setBackgroundResource(R.drawable.btn_switch_selector);
                tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPreferences.Editor editor = S.pref.edit();
                        editor.putBoolean("PREF_HAS_TEMP_HUM", isChecked);
                        editor.commit();
                    }
                });

                contentRightView.addView(tb);

                // Gives the right-hand accessory area a fixed width of 300 px inside the row's
                // LinearLayout.
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
                contentRightView.setLayoutParams(contentParams);
            }
            return vi;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so that the closing activity slides out to the right.
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

}

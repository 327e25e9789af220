/*
 * Settings screen with one table row that shows and changes the unit system stored under
 * "PREF_UNIT_SETTING", which defaults to Metric. The inner DataSource shows the current choice as
 * the row's detail text. Tapping the row opens a UtilDialog list with the stored choice
 * preselected. On confirm, the returned index is mapped to a UnitType value, committed, and the
 * adapter is reloaded so the detail text updates. UnitType holds the integers that are actually
 * persisted.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class UnitSettingActivity extends BaseActivity {

    private ListView mListView;
    private TableViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpl_activity_tableview);
        setupBackButton();
        setupTitle(getString(R.string.title_activity_unit_setting));
        setupHomeButton();

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new TableViewAdapter(UnitSettingActivity.this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);

    }


    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the only row in this table.
            if (position == 0) {
                // Stays -1, meaning no preselection, when the stored int matches neither unit
                // type.
                int selectedIndex = -1;
                int unit = S.pref.getInt("PREF_UNIT_SETTING", UnitType.Metric.getValue());

                if (unit == UnitType.Metric.getValue())
                    selectedIndex = 0;
                else if (unit == UnitType.Imperial.getValue())
                    selectedIndex = 1;


                String[] stringArray = {getString(R.string.label_metric), getString(R.string.label_imperial)};

                UtilDialog.showDialogButtonClick(UnitSettingActivity.this, getString(R.string.lable_unit), stringArray, selectedIndex, new UtilDialog.CompletionHandler() {
                    @Override
                    public void onComplete(String value, boolean cancel) {
                        if (!cancel) {
                            SharedPreferences.Editor editor = S.pref.edit();
                            // The dialog's value is parsed as the chosen index; a non-numeric
                            // value throws NumberFormatException. An index other than 0 or 1
                            // leaves the setting unchanged, though commit still runs.
                            int i = Integer.valueOf(value);
                            if (i == 0) {
                                editor.putInt("PREF_UNIT_SETTING", UnitType.Metric.getValue());
                            } else if (i == 1) {
                                editor.putInt("PREF_UNIT_SETTING", UnitType.Imperial.getValue());
                            }
                            editor.commit();

                            mAdapter.reloadData();
                        }
                    }
                });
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
            TextView tvDetail = (TextView) vi.findViewById(R.id.cell_detail_textview);

            // Only one section exists, so every row view is filled in here.
            if (cellPos.section == 0) {
                tvTitle.setText(R.string.title_activity_unit_setting);

                int unit = S.pref.getInt("PREF_UNIT_SETTING", UnitType.Metric.getValue());

                // Any stored value other than Imperial's is shown as Metric, matching the default
                // used elsewhere.
                if (unit == UnitType.Imperial.getValue())
                    tvDetail.setText(R.string.label_imperial);
                else
                    tvDetail.setText(R.string.label_metric);
            }
            return vi;
        }
    }

    /**
     * Maps each unit to the int saved in preferences; changing these numbers changes how existing
     * saved settings are read.
     */
    public static enum UnitType {
        Metric(0), Imperial(1);

        private int value;

        UnitType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    ;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

}

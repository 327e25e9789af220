/*
 * Lists the parameters of one stored filter, each row showing its title, its current min and max,
 * and a toggle for whether it is active. The filter id comes from the launching intent. Its
 * parameters are sorted into the order of S.ParameterConfigs, which also supplies each row's
 * title, range format and the values passed to DataFilterParameterActivity from the row's
 * disclosure icon. A row tap or the select-all button flips active flags and writes each changed
 * parameter back through the parameter DAO at once.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataFilterDetailActivity extends BaseActivity {

    private static final String TAG = "DataFilterDetailActivity";
    private ListView mListView;
    private TableViewAdapter mAdapter;
    private Filter mFilter;

    /**
     * Mirrors the active flags of mParameters by index; isAllMenuItemsSelected reads it to choose
     * the right bar button's label.
     */
    private boolean[] mIsMenuItemSelected;

    private ArrayList<Parameter> mParameters = new ArrayList<Parameter>();

    private Object[][] mConfigs = S.ParameterConfigs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tpl_activity_tableview);
        setupBackButton();
        setupTitle(getString(R.string.title_activity_data_filter_detail));

        // Expects a long extra named filterId, and the filter is loaded through the
        // parameter-owning session's filter DAO.
        long id = getIntent().getExtras().getLong("filterId");
        mFilter = S.daoSession.getFilterDao().load(id);
        setTitle(mFilter.getName());

        List<Parameter> params = mFilter.getParameterList();
        // Rebuilds the parameter list in config order, taking for each config key the first
        // parameter with that name. Example: keys [A, B, C] and parameters named [C, A] give
        // mParameters [A, C]; a parameter whose name matches no key is left out.
        for (int i = 0; i < mConfigs.length; i++) {
            String key = (String) mConfigs[i][0];
            for (Parameter p : params) {
                if (p.getName().equals(key)) {
                    mParameters.add(p);
                    break;
                }
            }
        }

        mIsMenuItemSelected = new boolean[mConfigs.length];

        // Entries at or beyond mParameters.size() keep the default false.
        for (int i = 0; i < mParameters.size(); i++) {
            mIsMenuItemSelected[i] = mParameters.get(i).getActive();
        }

        mListView = (ListView) findViewById(R.id.listview);

        // setup the table view adapters
        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(listViewItemClickListener);

        // The label names the action a tap will perform: select none when every entry is already
        // on, select all otherwise.
        String title = getString(isAllMenuItemsSelected() ? R.string.label_select_none
                : R.string.label_select_all);
        setupRightBarButton(title, 220, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap sets every flag to the opposite of the current all-selected state, so a
                // partly selected list becomes fully selected, and each parameter is written to
                // the database one by one.
                boolean allChecked = isAllMenuItemsSelected();
                TextView tv = (TextView) v;
                tv.setText(allChecked ? R.string.label_select_all : R.string.label_select_none);
                Arrays.fill(mIsMenuItemSelected, !allChecked);
                for (Parameter p : mParameters) {
                    p.setActive(!allChecked);
                    S.daoSession.getParameterDao().update(p);
                }
                mAdapter.reloadData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every time the screen returns to the front, so rows show the current values held
        // in mParameters.
        mAdapter.reloadData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

    /**
     * Returns true for an empty array, since no entry is false.
     */
    private boolean isAllMenuItemsSelected() {
        for (int i = 0; i < mIsMenuItemSelected.length; i++) {
            if (!mIsMenuItemSelected[i])
                return false;
        }
        return true;
    }

    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long row) {

            // The row id serves as an index into both mParameters and mIsMenuItemSelected, so rows
            // must be numbered from zero in config order.
            Parameter p = mParameters.get((int) row);
            p.setActive(!p.getActive());
            S.daoSession.getParameterDao().update(p);
            mIsMenuItemSelected[(int) row] = p.getActive();
            mAdapter.reloadData();
        }
    };

    private class DataSource extends BaseTableViewDataSource {
        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            // One row per config entry, in the same order mParameters was built.
            return mConfigs.length;
        }

        @Override
        public View viewForCellAt(TableViewAdapter adapter, final TableViewCellPosition pos,
                boolean isFirstRowInSection, boolean isLastRowInSection) {

            final View vi = adapter.standardCellViewForPosition(pos);

            TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
            // Config columns used here and below: [1] is the title string resource, [2] a detail
            // format resource filled with min and max, [3] to [5] the allowed lower bound, upper
            // bound and step, and [6] the number pattern for the parameter screen; [0] is the name
            // matched in onCreate.
            final String title = getString((Integer) (mConfigs[pos.row][1]));
            titleTextView.setText(title);

            final Parameter p = mParameters.get(pos.row);

            TextView detailTextView = (TextView) vi.findViewById(R.id.cell_detail_textview);
            String fmt = getString((Integer) (mConfigs[pos.row][2]));
            detailTextView.setText(String.format(fmt, p.getMin(), p.getMax()));
            // A detail text longer than 20 characters is drawn at size 12.
            if (String.format(fmt, p.getMin(), p.getMax()).length() > 20) {
                detailTextView.setTextSize(12);
            }

            ToggleButton tb = (ToggleButton) vi.findViewById(R.id.cell_checkbox);
            tb.setVisibility(View.VISIBLE);
            tb.setChecked(p.getActive());

            ImageView acc = (ImageView) vi.findViewById(R.id.cell_accessory_image_view);
            acc.setVisibility(View.VISIBLE);
            acc.setImageResource(R.drawable.ic_disclosure);
            acc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the parameter id plus the title, bounds, step and pattern from this
                    // config row; the parameter screen loads the parameter itself by id.
                    Intent i = new Intent(DataFilterDetailActivity.this, DataFilterParameterActivity.class);
                    i.putExtra("parameterId", p.getId());
                    i.putExtra("title", title);
                    i.putExtra("valueMin", (Float) mConfigs[pos.row][3]);
                    i.putExtra("valueMax", (Float) mConfigs[pos.row][4]);
                    i.putExtra("valueStep", (Float) mConfigs[pos.row][5]);
                    i.putExtra("valueFormat", (String) mConfigs[pos.row][6]);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
                }
            });
            return vi;
        }
    }
}

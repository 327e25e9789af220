/*
 * Edits the upper and lower limits of one stored parameter in a two-row table. Each row holds a
 * stepper with left and right images and a number that opens a decimal input dialog when tapped.
 * The parameter id, title, allowed bounds, step and display pattern all arrive as intent extras.
 * Every change goes to the in-memory mParameter and the table is redrawn, but the parameter is
 * written to the database only on back or home. No stepper press or manual edit moves one limit
 * past the other or beyond its outer bound.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;

public class DataFilterParameterActivity extends BaseActivity {

    private static final String TAG = "DataFilterParameterActivity";
    private TableViewAdapter mAdapter;
    private ListView mListView;

    private Parameter mParameter;
    /**
     * Outer bounds, step and String.format pattern taken from the extras and fixed for the life of
     * the screen; the limits themselves live in mParameter.
     */
    private float mValueMin;
    private float mValueMax;
    private float mValueStep;
    private String mValueFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tpl_activity_tableview);

        setupBackButton();
        setupTitle(getString(R.string.title_activity_data_filter_parameter));
        // Home returns to MainActivity, clearing the activities above it in the task when one is
        // already there, and then saves the edited limits.
        setupRightBarButton(R.drawable.btn_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(self, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                ParameterDao dao = S.daoSession.getParameterDao();
                dao.update(mParameter);
            }
        });

        Bundle extras = getIntent().getExtras();

        long id = extras.getLong("parameterId");
        mParameter = S.daoSession.getParameterDao().load(id);

        setTitle(extras.getString("title"));

        mValueMin = extras.getFloat("valueMin");
        mValueMax = extras.getFloat("valueMax");
        mValueStep = extras.getFloat("valueStep");
        mValueFormat = extras.getString("valueFormat");

        mListView = (ListView) findViewById(R.id.listview);

        // setup the table view adapters
        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);

        // This and the home button are the only places the edited limits are written to the
        // database.
        ParameterDao dao = S.daoSession.getParameterDao();
        dao.update(mParameter);
    }

    /**
     * Lowers the max by one step unless that would take it below the min. Example: max 10, min 9.5
     * and step 1 propose 9, which is refused, so nothing changes and no redraw happens.
     */
    private void decrementMax() {
        float proposed = mParameter.getMax() - mValueStep;
        if (proposed >= mParameter.getMin()) {
            mParameter.setMax(proposed);
            mAdapter.reloadData();
        }
    }

    /**
     * Raises the min by one step unless that would pass the max; with min 9, max 9.5 and step 1
     * the proposed 10 is refused.
     */
    private void incrementMin() {
        float proposed = mParameter.getMin() + mValueStep;
        if (proposed <= mParameter.getMax()) {
            mParameter.setMin(proposed);
            mAdapter.reloadData();
        }
    }

    /**
     * Raises the max by one step, capped at mValueMax. A step that would overshoot is refused
     * whole rather than clamped: with max 99.5, bound 100 and step 1 the max stays 99.5.
     */
    private void incrementMax() {
        float proposed = mParameter.getMax() + mValueStep;
        if (proposed <= mValueMax) {
            mParameter.setMax(proposed);
            mAdapter.reloadData();
        }
    }

    /**
     * Lowers the min by one step and refuses any result below mValueMin, all or nothing like
     * incrementMax.
     */
    private void decrementMin() {
        float proposed = mParameter.getMin() - mValueStep;
        if (proposed >= mValueMin) {
            mParameter.setMin(proposed);
            mAdapter.reloadData();
        }
    }

    /**
     * Opens a decimal dialog prefilled with the current max in mValueFormat and applies the
     * entered value when the dialog completes without cancelling.
     */
    private void manualEditMax() {
        UtilDialog.showDecimalInputDialog(this, getString(R.string.label_max),
                String.format(mValueFormat, mParameter.getMax()), new UtilDialog.CompletionHandler() {

                    @Override
                    public void onComplete(String value, boolean cancelled) {
                        if (!cancelled) {
                            float proposed;
                            try {
                                // NumberFormat uses the default locale's decimal separator, so 1,5
                                // means 1.5 where a comma is the separator. It stops at the first
                                // character it cannot use, so 12abc gives 12.
                                proposed = NumberFormat.getInstance().parse(value).floatValue();
                            } catch (ParseException e) {
                                try {
                                    // Fallback for text the locale format rejects at its start; if
                                    // this also fails, the current max is proposed again.
                                    proposed = Float.parseFloat(value);
                                } catch (NumberFormatException ne) {
                                    proposed = mParameter.getMax();
                                }
                            }
                            // Only a value from the current min up to mValueMax is taken; anything
                            // else is dropped without a message.
                            if (proposed >= mParameter.getMin() && proposed <= mValueMax) {
                                try {
                                    // Formatting and parsing back rounds the value to the
                                    // precision of mValueFormat, for example 3.14159 with %.1f
                                    // becomes 3.1. Both steps use the default locale, so the
                                    // separators match.
                                    proposed = NumberFormat.getInstance()
                                            .parse(String.format(mValueFormat, proposed))
                                            .floatValue();
                                } catch (ParseException e) {
                                    // keep the unrounded value
                                }
                                mParameter.setMax(proposed);
                                mAdapter.reloadData();
                            }
                        }
                    }
                });
    }

    /**
     * Lower-limit twin of manualEditMax: the accepted range runs from mValueMin up to the current
     * max, and unparseable input falls back to the current min.
     */
    private void manualEditMin() {
        UtilDialog.showDecimalInputDialog(this, getString(R.string.label_min),
                String.format(mValueFormat, mParameter.getMin()), new UtilDialog.CompletionHandler() {

                    @Override
                    public void onComplete(String value, boolean cancelled) {
                        if (!cancelled) {
                            float proposed;
                            try {
                                // Parsed as the max is: the locale first, then Float.parseFloat.
                                proposed = NumberFormat.getInstance().parse(value).floatValue();
                            } catch (ParseException e) {
                                try {
                                    proposed = Float.parseFloat(value);
                                } catch (NumberFormatException ne) {
                                    proposed = mParameter.getMin();
                                }
                            }
                            if (proposed <= mParameter.getMax() && proposed >= mValueMin) {
                                try {
                                    proposed = NumberFormat.getInstance()
                                            .parse(String.format(mValueFormat, proposed))
                                            .floatValue();
                                } catch (ParseException e) {
                                    // keep the unrounded value
                                }
                                mParameter.setMin(proposed);
                                mAdapter.reloadData();
                            }
                        }
                    }
                });
    }

    private class DataSource extends BaseTableViewDataSource {

        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            // Row 0 edits the upper limit (max) and row 1 the lower limit (min); viewForCellAt
            // adds nothing for any other row.
            return 2;
        }

        @Override
        public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos,
                boolean isFirstRowInSection, boolean isLastRowInSection) {

            View vi = adapter.standardCellViewForPosition(pos);
            TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
            RelativeLayout cellAccessoryView = (RelativeLayout) vi
                    .findViewById(R.id.cell_right_accessory_layout);

            Context ctx = DataFilterParameterActivity.this;
            // 160 dp is converted to pixels with +0.5 so the cast rounds to nearest: at density
            // 2.0 that is 320.5, which becomes 320.
            float scale = getResources().getDisplayMetrics().density;
            int stepperWidth = (int) (160 * scale + 0.5f);

            if (pos.row == 0) {
                titleTextView.setText(R.string.label_upper_limit);

                // Every call inflates a fresh stepper from text_stepper and adds it to the cell's
                // accessory layout.
                RelativeLayout v = (RelativeLayout) ((LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.text_stepper, null);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(stepperWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                // These margins are raw pixels, unlike the width, which is scaled by density.
                param.setMargins(0, 10, 20, 10);
                v.setLayoutParams(param);

                cellAccessoryView.addView(v);

                // The accessory layout gets the stepper's width and the cell's full height.
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(stepperWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                cellAccessoryView.setLayoutParams(param2);

                TextView textView = (TextView) v.findViewById(R.id.stepper_textview);
                // Shows the max through mValueFormat, the same pattern the manual dialog is
                // prefilled with.
                textView.setText(String.format(mValueFormat, mParameter.getMax()));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manualEditMax();
                    }
                });
                // The left image lowers the max by one step and the right image raises it.
                ImageView iv = (ImageView) v.findViewById(R.id.stepper_left_imageview);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View iv) {
                        decrementMax();
                    }
                });
                ImageView iv1 = (ImageView) v.findViewById(R.id.stepper_right_imageview);
                iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View iv) {
                        incrementMax();
                    }
                });

            } else if (pos.row == 1) {
                // Same stepper layout as row 0, bound to the min: the number opens manualEditMin,
                // the left image calls decrementMin and the right calls incrementMin.
                titleTextView.setText(R.string.label_lower_limit);

                RelativeLayout v = (RelativeLayout) ((LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.text_stepper, null);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(stepperWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                param.setMargins(0, 10, 20, 10);
                v.setLayoutParams(param);

                cellAccessoryView.addView(v);

                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(stepperWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                cellAccessoryView.setLayoutParams(param2);

                TextView textView = (TextView) v.findViewById(R.id.stepper_textview);
                textView.setText(String.format(mValueFormat, mParameter.getMin()));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manualEditMin();
                    }
                });
                ImageView iv = (ImageView) v.findViewById(R.id.stepper_left_imageview);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View iv) {
                        decrementMin();
                    }
                });
                ImageView iv1 = (ImageView) v.findViewById(R.id.stepper_right_imageview);
                iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View iv) {
                        incrementMin();
                    }
                });
            }

            return vi;
        }
    }
}

/*
 * Settings screen for saving images, built as a sectioned table through TableViewAdapter and an
 * inner DataSource. Section 0 always has two rows, a switch bound to PREF_SHOULD_SAVE_IMAGES and
 * the image size, while section 1 lists the save_image_menu_item strings and appears only while
 * that preference is true. The switch and an item click with id 0 both flip the preference, commit
 * it and call reloadData, which makes the section count be read again. An item click with id 1
 * opens a three-choice dialog, and the chosen index is stored in PREF_SAVE_IMAGE_SIZE as a
 * SaveImageSize value.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class SaveImageSettingActivity extends BaseActivity {
    private ListView mListView;
    private String[] mMenuItems;
    private TableViewAdapter mAdapter;

    private class DataSource extends BaseTableViewDataSource {

        @Override
        public int numberOfSections(TableViewAdapter adapter) {
            // An unset preference counts as true, the same default the switch and the click
            // handler use.
            if (S.pref.getBoolean("PREF_SHOULD_SAVE_IMAGES", true)) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            if (section == 0) {
                return 2;
            } else {
                // Rows of section 1 come from the string array loaded in onCreate.
                return mMenuItems.length;
            }
        }

        @Override
        public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos,
                boolean isFirstRowInSection, boolean isLastRowInSection) {
            View cellView = adapter.standardCellViewForPosition(pos);

            TextView titleTextView = (TextView) cellView.findViewById(R.id.cell_title_textview);
            RelativeLayout cellContentView = (RelativeLayout) cellView.findViewById(R.id.cell_right_accessory_layout);

            if (pos.section == 0) {
                // the first section
                if (pos.row == 0) {
                    titleTextView.setText(R.string.label_save_images);
                    // A new switch is created each time the cell is built, so its checked state
                    // always reflects the stored preference.
                    ToggleButton tb = new ToggleButton(SaveImageSettingActivity.this);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(200, 60);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.setMargins(0, 0, 20, 0);
                    tb.setLayoutParams(layoutParams);
                    // Not focusable, so the list row around it still receives item clicks.
                    tb.setFocusable(false);
                    tb.setFocusableInTouchMode(false);
                    // A text size of 0 hides the on and off labels, leaving only the switch
                    // background drawable visible.
                    tb.setTextSize(0);
                    tb.setChecked(S.pref.getBoolean("PREF_SHOULD_SAVE_IMAGES", true));
                    tb.setBackgroundResource(R.drawable.btn_switch_selector);

                    tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton tb, boolean checked) {
                            SharedPreferences.Editor e = S.pref.edit();
                            e.putBoolean("PREF_SHOULD_SAVE_IMAGES", checked);
                            e.commit();
                            // Reloading rebuilds the sections, which adds or removes section 1.
                            mAdapter.reloadData();
                        }
                    });
                    // add toggle button in cell right accessory symbol view
                    cellContentView.addView(tb);
                    // Widens the accessory area to 300 so the 200-wide switch and its 20 right
                    // margin fit.
                    LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
                    cellContentView.setLayoutParams(contentLayoutParams);
                } else if (pos.row == 1) {
                    titleTextView.setText(R.string.label_image_size);
                    TextView detailTextView = (TextView) cellView.findViewById(R.id.cell_detail_textview);
                    // Holds the enum's value, not its ordinal; Small is the default, and a value
                    // matching no constant leaves the detail text as the layout defines it.
                    int size = S.pref.getInt("PREF_SAVE_IMAGE_SIZE", SaveImageSize.Small.getValue());
                    if (size == SaveImageSize.Large.getValue()) {
                        detailTextView.setText(R.string.label_large);
                    } else if (size == SaveImageSize.Medium.getValue()) {
                        detailTextView.setText(R.string.label_medium);
                    } else if (size == SaveImageSize.Small.getValue()) {
                        detailTextView.setText(R.string.label_small);

                    }
                }
            } else if (pos.section == 1) {
                titleTextView.setText(mMenuItems[pos.row]);
            }
            return cellView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpl_activity_tableview);

        setupBackButton();
        setupTitle(getString(R.string.title_activity_save_image_setting));
        setupHomeButton();

        Resources res = getResources();
        mListView = (ListView) findViewById(R.id.listview);
        mMenuItems = res.getStringArray(R.array.save_image_menu_item);

        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);
    }

    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
            // Compared with the item id the adapter reports, not with the list position.
            if (row == 0) {
                SharedPreferences.Editor e = S.pref.edit();
                e.putBoolean("PREF_SHOULD_SAVE_IMAGES", !S.pref.getBoolean("PREF_SHOULD_SAVE_IMAGES", true));
                e.commit();
                mAdapter.reloadData();
            } else if (row == 1) {
                // Maps the stored size to the dialog's row order Large, Medium, Small; an unknown
                // value leaves -1.
                int index = -1;
                int seletedSize = S.pref.getInt("PREF_SAVE_IMAGE_SIZE", SaveImageSize.Small.getValue());
                if (seletedSize == SaveImageSize.Large.getValue()) {
                    index = 0;
                } else if (seletedSize == SaveImageSize.Medium.getValue()) {
                    index = 1;
                } else if (seletedSize == SaveImageSize.Small.getValue()) {
                    index = 2;
                }
                String[] selections = new String[] {
                        getString(R.string.label_large),
                        getString(R.string.label_medium),
                        getString(R.string.label_small) };

                UtilDialog.showDialogButtonClick(SaveImageSettingActivity.this, getString(R.string.label_image_size), selections, index, new UtilDialog.CompletionHandler() {
                    @Override
                    public void onComplete(String value, boolean isCanceled) {
                        if (!isCanceled) {
                            SharedPreferences.Editor e = S.pref.edit();
                            // The dialog returns the chosen index as a string, parsed here in the
                            // same Large, Medium, Small order; any other index puts nothing before
                            // the commit.
                            if (Integer.valueOf(value) == 0) {
                                e.putInt("PREF_SAVE_IMAGE_SIZE", SaveImageSize.Large.getValue());
                            } else if (Integer.valueOf(value) == 1) {
                                e.putInt("PREF_SAVE_IMAGE_SIZE", SaveImageSize.Medium.getValue());
                            } else if (Integer.valueOf(value) == 2) {
                                e.putInt("PREF_SAVE_IMAGE_SIZE", SaveImageSize.Small.getValue());
                            }

                            e.commit();
                            mAdapter.reloadData();
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing activity slides out to the right.
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

    public enum SaveImageSize {
        /**
         * Each constant carries the integer written to PREF_SAVE_IMAGE_SIZE and compared when
         * reading it back.
         */
        Large(100), Medium(50), Small(25);

        private int value;

        private SaveImageSize(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}

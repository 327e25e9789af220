/*
 * Lists topics as a table and opens the chosen one in WebBrowserActivity. The Knowledge table
 * supplies each row's title and the asset key passed on to the browser. Both the cells and the
 * click handler read the same table by index, so its row order must match the list order.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class KnowledgeActivity extends BaseActivity {

    private ListView mListView;
    private String[] mMenuItems;
    /**
     * Each entry pairs a string resource id for the row title with the key that
     * Util.getAssetFilePath turns into the page address. Reordering entries reorders both the list
     * and the click mapping.
     */
    private Object Knowledge[][] = new Object[][] {
            { R.string.label_cct, "cct" },
            { R.string.label_duv, "sgm_duv" },
            { R.string.label_chromaticityCoordination, "xy" },
            { R.string.label_sdcm, "sdcm" }, { R.string.label_knowledge_cri, "cri" }, { R.string.label_cqs, "cqs" }, { R.string.label_tlciqa, "sgm_tlci" },
            { R.string.label_gai, "sgm_gai" },
            { R.string.label_tm3015, "tm3015" },
            { R.string.label_tm3015rf, "tm3015_rf" },
            { R.string.label_tm3015rg, "tm3015_rg" },
            { R.string.label_tm3015color_vector, "tm3015_colorvector" },
            { R.string.label_illuminance, "lux" },
            { R.string.label_ppfd, "sgm_ppfd" },
            { R.string.label_peak, "wlP" }, { R.string.label_dominant, "wlD" },
            { R.string.label_purity, "purity" },
            { R.string.label_spratio, "sgm_spratio" },
            { R.string.label_flicker, "flicker" },
            { R.string.label_flicker_percent, "flicker_percentage" },
            { R.string.label_flicker_index, "flicker_index" },
            { R.string.label_flicker_frequency, "flicker_frequency" }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpl_activity_tableview);
        setupBackButton();
        setupTitle(getString(R.string.title_activity_knowledge));
        setupHomeButton();
        mListView = (ListView)findViewById(R.id.listview);
        final TableViewAdapter adapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(adapter);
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

            // The click position is used directly as an index into Knowledge. Positions outside
            // the table are ignored rather than throwing.
            if(position >= 0 && position < Knowledge.length) {
                // The title is resolved from the entry's resource id, so the browser title matches
                // the row text.
                showKnowledge(Knowledge[position][1].toString(), (String)getResources().getText((int)Knowledge[position][0]));
            }
        }
    };

    /**
     * Passes the asset path and the title as "url" and "title" extras.
     */
    private void showKnowledge(String key, String title) {
        Intent i = new Intent(KnowledgeActivity.this, WebBrowserActivity.class);
        i.putExtra("url", Util.getAssetFilePath(KnowledgeActivity.this, key));
        i.putExtra("title", title);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
    }

    private class DataSource extends BaseTableViewDataSource {

        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            // Returns the full table for whatever section is asked. The row indexes match the
            // click positions only while the list shows a single section.
            return Knowledge.length;
        }

        @Override
        public View viewForCellAt(TableViewAdapter adapter,
                TableViewCellPosition pos, boolean isFirstRowInSection,
                boolean isLastRowInSection) {
            View vi = adapter.standardCellViewForPosition(pos);
            TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
            // pos.row indexes Knowledge the same way the click handler does.
            titleTextView.setText(getResources().getText((int)Knowledge[pos.row][0]));
            return vi;
        }

    }
}

/*
 * Lets the user manage two lists of named records, agents and manufacturers, kept in the database
 * session S.daoSession. It also lets the user pick one default of each, stored as an id in S.pref
 * under PREF_DEFAULT_AGENT_ID or PREF_DEFAULT_MANUFACTURER_ID, where 0 means none. The inner
 * DataSource shows both lists as two table sections, each led by an "N/A" row, and tapping a row
 * stores that row's id. Adding, renaming and deleting each write to the database, re-read the
 * changed list into mAgents or mManufacturers where rows were added or removed, and then call
 * mAdapter.reloadData so the table is rebuilt from the fields.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.List;

public class IdentitySettingActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Renders the table through DataSource; reloadData is called after every change to the lists,
     * the stored defaults or the edit flag, since cells are built only from those.
     */
    private TableViewAdapter mAdapter;

    /**
     * Cached query results whose order fixes the rows: row r > 0 of a section maps to index r - 1
     * here, so a list must be re-queried after any insert or delete before the table is reloaded.
     */
    private List<Agent> mAgents;
    private List<Manufacturer> mManufacturers;

    private ListView mListView;
    private MenuItem mEditMenuItem;

    /**
     * Starts false; flipped only by toggleEditMode and read by viewForCellAt to choose between a
     * delete button and a rename accessory.
     */
    private boolean mIsEditing;

    private static final String TAG = "IdentitySettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_setting);

        /* Setup action bar */
        setupBackButton();
        setupTitle(getString(R.string.title_activity_identity_setting));
        setupHomeButton();

        mListView = (ListView) findViewById(R.id.listview);

        /* Retrieve array of agents and manufacturers from database */
        mAgents = S.daoSession.getAgentDao().queryBuilder().list();
        mManufacturers = S.daoSession.getManufacturerDao().queryBuilder().list();

        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(listViewItemClickListener);
    }

    /**
     * The tapped view anchors the popup, and the chosen item is handled by onMenuItemClick through
     * this activity as listener.
     */
    public void addAgentOrManufacturer(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.identity_type);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * The view must be a TextView, as it is cast. On the first tap the flag becomes true, the
     * label becomes Done with the blue background, and the reload swaps every named row's
     * accessory for a delete button.
     */
    public void toggleEditMode(View view) {
        mIsEditing = !mIsEditing;

        TextView tv = (TextView) view;
        tv.setText(mIsEditing ? R.string.label_done : R.string.label_edit);
        tv.setBackgroundResource(mIsEditing ? R.drawable.btn_blue : R.drawable.btn_tool);

        mAdapter.reloadData();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Returns true for the two add items and false for any other id, so unhandled items are
        // reported as not consumed.
        int id = item.getItemId();
        if (id == R.id.action_add_agent) {

            UtilDialog.showTextInputDialog(this, getString(R.string.action_add_agent), "", new UtilDialog.CompletionHandler() {
                @Override
                public void onComplete(String value, boolean cancelled) {
                    // A cancelled dialog does nothing; an empty name is rejected with a toast
                    // before any database access.
                    if (cancelled == false) {
                        if (value.length() == 0) {
                            Toast.makeText(IdentitySettingActivity.this, R.string.error_name_cannot_be_emtpy, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        AgentDao agentDao = S.daoSession.getAgentDao();

                        /* Ensure unique name */
                        if (agentDao.queryBuilder().where(AgentDao.Properties.Name.eq(value)).count() == 0) {
                            // A null id leaves id assignment to the database; the list is then
                            // re-read so the new record gets a row index.
                            agentDao.insert(new Agent(null, value));

                            mAgents = agentDao.queryBuilder().list();

                            mAdapter.reloadData();

                        } else {
                            Toast.makeText(IdentitySettingActivity.this, R.string.error_name_exists, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

        } else if (id == R.id.action_add_manufacturer) {

            // Same flow as adding an agent: reject cancel or empty, check the name is unused,
            // insert, re-query, reload.
            UtilDialog.showTextInputDialog(this, getString(R.string.action_add_manufacturer), "", new UtilDialog.CompletionHandler() {
                @Override
                public void onComplete(String value, boolean cancelled) {
                    if (cancelled == false) {
                        if (value.length() == 0) {
                            Toast.makeText(IdentitySettingActivity.this, R.string.error_name_cannot_be_emtpy, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        ManufacturerDao manufacturerDao = S.daoSession.getManufacturerDao();

                        /* Ensure unique name */
                        if (manufacturerDao.queryBuilder().where(ManufacturerDao.Properties.Name.eq(value)).count() == 0) {
                            manufacturerDao.insert(new Manufacturer(null, value));

                            mManufacturers = manufacturerDao.queryBuilder().list();

                            mAdapter.reloadData();

                        } else {
                            Toast.makeText(IdentitySettingActivity.this, R.string.error_name_exists, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        /* Slide out to the right when going back */
        super.onBackPressed();
        // The incoming screen stays still while this one slides out, so the transition is set
        // right after the back navigation starts.
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

    /**
     * Section 0 lists agents and section 1 manufacturers; in each, row 0 is the "N/A" entry with
     * id 0 and row r > 0 is list element r - 1.
     */
    private class DataSource extends BaseTableViewDataSource {

        @Override
        public int numberOfSections(TableViewAdapter adapter) {
            return 2;
        }

        /**
         * For example, 3 agents give 4 rows in section 0: N/A plus one per agent.
         */
        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            /* Extra one row for "N/A" */
            return section == 0 ? mAgents.size() + 1 : mManufacturers.size() + 1;
        }

        @Override
        public View viewForCellAt(final TableViewAdapter adapter, final TableViewCellPosition pos, boolean isFirstRowInSection, boolean isLastRowInSection) {

            View vi = adapter.standardCellViewForPosition(pos);
            TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
            ToggleButton tb = (ToggleButton) vi.findViewById(R.id.cell_checkbox);

            /* Every row, "N/A" included, shows a checkbox */
            tb.setVisibility(View.VISIBLE);

            String text = getString(R.string.not_applicable);
            // Stays 0 for the N/A row, so that row is checked when the preference is 0 or was
            // never set, as getLong then returns the default 0.
            long currentId = 0;

            if (pos.section == 0) {
                /* Read from shared preference */
                long preferId = S.pref.getLong("PREF_DEFAULT_AGENT_ID", 0);

                if (pos.row > 0) {
                    currentId = mAgents.get(pos.row - 1).getId();
                    text = mAgents.get(pos.row - 1).getName();
                }

                // A row is checked when its id equals the stored default; e.g. with a stored 5 and
                // the agent at list index 1 having id 5, row 2 is checked.
                tb.setChecked(currentId == preferId);
            } else {
                /* Read from shared preference */
                long preferId = S.pref.getLong("PREF_DEFAULT_MANUFACTURER_ID", 0);

                if (pos.row > 0) {
                    currentId = mManufacturers.get(pos.row - 1).getId();
                    text = mManufacturers.get(pos.row - 1).getName();
                }

                tb.setChecked(currentId == preferId);
            }

            titleTextView.setText(text);

            /* Add a button in edit mode to delete the item, otherwise a arrow to rename item */
            if (pos.row > 0) {
                // Guarded by row > 0, so the N/A row never gets a delete button or a rename arrow.
                if (mIsEditing) {

                    // The handler captures pos and looks up the record when clicked, so it deletes
                    // whatever sits at that index in the list at that moment.
                    TextView tv = (TextView) vi.findViewById(R.id.cell_edit_button);
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (pos.section == 0) {
                                deleteAgent(mAgents.get(pos.row - 1));
                            } else {
                                deleteManufacturer(mManufacturers.get(pos.row - 1));
                            }

                            // The delete helpers refresh the lists and preferences but not the
                            // view, so the table is reloaded here.
                            mAdapter.reloadData();
                        }
                    });

                } else {
                    // Outside edit mode the disclosure image opens the rename dialog for the
                    // record behind this row.
                    ImageView acc = (ImageView) vi.findViewById(R.id.cell_accessory_image_view);
                    acc.setVisibility(View.VISIBLE);
                    acc.setBackgroundResource(R.drawable.ic_disclosure);
                    acc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (pos.section == 0) {
                                editAgentName(mAgents.get(pos.row - 1));
                            } else {
                                editManufacturerName(mManufacturers.get(pos.row - 1));
                            }
                        }
                    });

                }
            }

            return vi;
        }

        @Override
        public String titleForSection(TableViewAdapter adapter, int section) {
            return getString(section == 0 ? R.string.label_agent : R.string.label_manufacturer);
        }
    }

    /**
     * Tapping any row, N/A included, stores that row's id as the default for its section, with N/A
     * storing 0. commit writes synchronously before reloadData, so the redrawn checkboxes read the
     * new value.
     */
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            TableViewCellPosition pos = mAdapter.getCellPositionForPosition(position);
            SharedPreferences.Editor preferEditor = S.pref.edit();
            if (pos.section == 0) {
                preferEditor.putLong("PREF_DEFAULT_AGENT_ID", pos.row > 0 ? mAgents.get(pos.row - 1).getId() : 0);
            } else {
                preferEditor.putLong("PREF_DEFAULT_MANUFACTURER_ID", pos.row > 0 ? mManufacturers.get(pos.row - 1).getId() : 0);
            }
            preferEditor.commit();

            mAdapter.reloadData();
        }
    };

    private void editAgentName(final Agent agent) {

        // The dialog is prefilled with the current name. Submitting that name unchanged finds the
        // record itself in the count, so it shows the name-exists toast.
        UtilDialog.showTextInputDialog(this, getString(R.string.label_edit_agent), agent.getName(), new UtilDialog.CompletionHandler() {
            @Override
            public void onComplete(String value, boolean cancelled) {
                if (cancelled == false) {
                    if (value.length() == 0) {
                        Toast.makeText(IdentitySettingActivity.this, R.string.error_name_cannot_be_emtpy, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    AgentDao agentDao = S.daoSession.getAgentDao();

                    /* Ensure unique name */
                    if (agentDao.queryBuilder().where(AgentDao.Properties.Name.eq(value)).count() == 0) {

                        // The entity is the same object held in mAgents, so setting the name
                        // updates the list too and no re-query is needed before the reload.
                        agent.setName(value);
                        agentDao.update(agent);

                        mAdapter.reloadData();

                    } else {
                        Toast.makeText(IdentitySettingActivity.this, R.string.error_name_exists, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Mirrors editAgentName for manufacturers: prefilled dialog, empty and duplicate names
     * rejected, entity updated in place.
     */
    private void editManufacturerName(final Manufacturer manufacturer) {

        UtilDialog.showTextInputDialog(this, getString(R.string.label_edit_manufacturer), manufacturer.getName(), new UtilDialog.CompletionHandler() {
            @Override
            public void onComplete(String value, boolean cancelled) {
                if (cancelled == false) {
                    if (value.length() == 0) {
                        Toast.makeText(IdentitySettingActivity.this, R.string.error_name_cannot_be_emtpy, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ManufacturerDao manufacturerDao = S.daoSession.getManufacturerDao();

                    /* Ensure unique name */
                    if (manufacturerDao.queryBuilder().where(ManufacturerDao.Properties.Name.eq(value)).count() == 0) {

                        manufacturer.setName(value);
                        manufacturerDao.update(manufacturer);

                        mAdapter.reloadData();

                    } else {
                        Toast.makeText(IdentitySettingActivity.this, R.string.error_name_exists, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    private void deleteAgent(Agent agent) {

        // If the deleted agent is the stored default, the preference is reset to 0 first, so the
        // N/A row becomes the checked one.
        if (agent.getId() == S.pref.getLong("PREF_DEFAULT_AGENT_ID", 0)) {
            SharedPreferences.Editor preferEditor = S.pref.edit();
            preferEditor.putLong("PREF_DEFAULT_AGENT_ID", 0);
            preferEditor.commit();
        }

        AgentDao agentDao = S.daoSession.getAgentDao();
        agentDao.delete(agent);

        // Re-read so row indexes match the remaining records; the caller reloads the adapter.
        mAgents = agentDao.queryBuilder().list();
    }

    /**
     * Mirrors deleteAgent: clear the default if it points here, delete, then re-query the list.
     */
    private void deleteManufacturer(Manufacturer manufacturer) {

        if (manufacturer.getId() == S.pref.getLong("PREF_DEFAULT_MANUFACTURER_ID", 0)) {
            SharedPreferences.Editor preferEditor = S.pref.edit();
            preferEditor.putLong("PREF_DEFAULT_MANUFACTURER_ID", 0);
            preferEditor.commit();
        }

        ManufacturerDao manufacturerDao = S.daoSession.getManufacturerDao();
        manufacturerDao.delete(manufacturer);

        mManufacturers = manufacturerDao.queryBuilder().list();
    }
}

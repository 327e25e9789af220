/*
 * Lists the in-app products with title, price and description from the billing service, shows
 * which are owned, and starts purchases. onCreate builds the list and billing key, shows a
 * progress dialog and sets up IabHelper. Its setup callback queries inventory for the SKUs in
 * mSkuList, and mGotInventoryListener fills the parallel lists and mIsPremium by SKU index before
 * reloading the adapter. A price button or the first row calls purchase; the result returns
 * through onActivityResult into mPurchaseFinishedListener. Owned products are stored as boolean
 * flags in S.pref.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.calraria.asensetek.SpectrumGeniusEssence.billing.util.IabHelper;
import cc.calraria.asensetek.SpectrumGeniusEssence.billing.util.IabResult;
import cc.calraria.asensetek.SpectrumGeniusEssence.billing.util.Inventory;
import cc.calraria.asensetek.SpectrumGeniusEssence.billing.util.Purchase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class PurchaseActivity extends BaseActivity {
	private final String TAG = "PurchaseActivity";
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    private final String STR_KEY_FILE_ASSET = "public_key.txt";
    private TableViewAdapter mAdapter;
    private ListView mListView;
    private IabHelper mHelper;
    /**
     * Ownership per SKU, indexed like mSkuList; false until the inventory query or a finished
     * purchase sets it.
     */
    private boolean mIsPremium[];
    private ArrayList<String> mMenuItems;
    /**
     * Appended in mSkuList order, so index i of each list and table section i all describe the
     * same product.
     */
    private ArrayList<String> mPrice, mDescription;
    /**
     * The order of this list fixes the index used by every parallel list, by mIsPremium and by the
     * table sections.
     */
    private ArrayList<String> mSkuList;
    private ProgressDialog hud;
    private final String SMART_PASS = "cc.calraria.asensetek.com.spectrumgeniusessence.ast";
    private final String TM_30_15 = "sge_tm_30_15";
    private int selectItem;
    /**
     * Developer payload sent with every purchase flow.
     */
    private String mPayload = "edkd4+l5jUNrn4Ml13";
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        setupBackButton();
        setupTitle(getString(R.string.title_activity_purchase));
        setupEditButton();

        mListView = (ListView)findViewById(R.id.purchase_listview);
        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);

        // SKU_NUMBER is 2, matching the two SKUs added below; the inventory loop indexes mSkuList
        // up to it.
        mIsPremium = new boolean[SKU_NUMBER];
        mSKU_Item = new String[SKU_NUMBER];

        mSkuList = new ArrayList<>();
        mMenuItems = new ArrayList<>();
        mPrice = new ArrayList<>();
        mDescription = new ArrayList<>();
        mSkuList.add(SMART_PASS);
        mSkuList.add(TM_30_15);
        // Builds the billing public key from the asset text and two string resources through Util;
        // IabHelper below needs it at construction.
        String base64EncodedPublicKey = Util.decode(loadPublicKey(), Util.xorDecrypt(getString(R.string.private_key), getString(R.string.seed)));

        String msg = getResources().getString(R.string.message_processing);
        // Stays visible until mGotInventoryListener dismisses it when the inventory query returns.
        hud = ProgressDialog.show(PurchaseActivity.this, null, msg);
        hud.show();

        try{
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            mHelper.startSetup(
                    new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            if (!result.isSuccess()) {
                                Log.d("my", "Problem setting up In-app Billing: " + result);
                            }else{
                                Log.d(TAG, "queryInventoryAsync" + result);
                                // Passing true asks for SKU details as well, which the inventory
                                // listener reads for title, price and description.
                                mHelper.queryInventoryAsync(true, mSkuList, mGotInventoryListener);
                            }
                        }
                    });
        }catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The restore button makes no billing call; it reapplies ownership already held in mIsPremium
     * and reports how many were found.
     */
    private void setupEditButton(){
        setupRightBarButton(getResources().getString(R.string.title_activity_restore_purchased), 250, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int countPurchased = 0;
                // Each owned index refreshes its row and preference through updateView; with only
                // the first SKU owned, the dialog reports a count of 1.
                for (int i=0 ; i<mSkuList.size(); i++){
                    if( mIsPremium[i] != false) {
                        updateView(i);
                        countPurchased++;
                    }
                }
                AlertDialog.Builder dBuilder= new AlertDialog.Builder(PurchaseActivity.this);
                String message = getResources().getString(R.string.message_restore_purchased_1) + " "+ countPurchased +" "+getResources().getString(R.string.message_restore_purchased_2);
                dBuilder.setTitle(R.string.title_activity_restore_purchased)
                        .setPositiveButton(R.string.ok, null)
                        .setMessage(message);
                dBuilder.show();
            }
        });
    }

    /**
     * commit writes synchronously, so the flag is stored before this method returns.
     */
    private void UnlockFunction(String prefFunction,boolean action){
        SharedPreferences.Editor editor = S.pref.edit();
        editor.putBoolean(prefFunction, action);
        editor.commit();
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new  IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Dismissed before any check, so the dialog closes on failure as well as success.
            hud.dismiss();

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                if (result.getResponse() == 6) {
                    Log.d(TAG, "No Intenet");
                }else {
                    Log.d(TAG, "Failed to query inventory: " + result.getResponse());
                }
                return;
            }else{
                // Assumes the inventory has SKU details for every entry in mSkuList, since
                // getSkuDetails results are used directly.
                for(int i=0 ; i<SKU_NUMBER ; i++) {
                    mMenuItems.add(inventory.getSkuDetails(mSkuList.get(i)).getTitle());
                    mPrice.add(inventory.getSkuDetails(mSkuList.get(i)).getPrice());
                    mDescription.add(inventory.getSkuDetails(mSkuList.get(i)).getDescription());
                    mIsPremium[i] = inventory.hasPurchase(mSkuList.get(i));
                }

                // numberOfSections now sees the filled mMenuItems, so the rows appear only after
                // this reload.
                mAdapter.reloadData();
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Cancelled or failed purchases, and those with no Purchase object, end here without a
            // message.
            if (purchase == null || result.isFailure()) return;

            if (mHelper == null) Log.i(TAG, "IabHelper is null");
            else if (result.isFailure()) {
                Log.e("my", "Error purchasing: " + result);
                Toast.makeText(getApplicationContext(), R.string.message_buy_ast_fail, Toast.LENGTH_LONG).show();
            } else {
                // i follows the position in mSkuList so mIsPremium and the row update use the
                // purchased SKU's index.
                int i=0;
                for(String item : mSkuList){
                    if( purchase.getSku().equals(item) ) {
                        mIsPremium[i] = true;
                        // Each SKU writes its own preference key, then updateView marks the row as
                        // purchased.
                        if ( purchase.getSku().equals(SMART_PASS) ){
                            UnlockFunction("PREF_ENABLE_AST_FUNCTION",true);
                            Toast.makeText(getApplicationContext(), R.string.message_buy_ast_success, Toast.LENGTH_LONG).show();
                            updateView(i);
                        }else if ( purchase.getSku().equals(TM_30_15) ) {
                            UnlockFunction("PREF_IES_TM_30_15",true);
                            Toast.makeText(getApplicationContext(), R.string.message_buy_ast_success, Toast.LENGTH_LONG).show();
                            updateView(i);
                        }
                    }
                    i++;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing and then nulling lets late callbacks detect the closed helper through their
        // null checks.
        if ( mHelper != null ) mHelper.dispose();
        mHelper = null;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns false for results that are not billing ones; those go to
        // the superclass.
        if ( mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)){
            Log.d("my", "onActivityResult handled by IABUtil.2");
            super.onActivityResult(requestCode, resultCode, data);
        }
        else
            Log.d("my", "onActivityResult handled by IABUtil.");
    }

    /**
     * Reads the whole asset in 1024-byte chunks; on IOException it returns what was read so far,
     * which may be empty.
     */
    private String loadPublicKey(){
        byte[] buf = new byte[1024];
        int i;
        String public_key = "";
        try{
            InputStream public_key_stream = getResources().getAssets().open(STR_KEY_FILE_ASSET);
            while((i = public_key_stream.read(buf)) != -1){
                // Copies only the i bytes read, so leftovers from a previous, longer chunk are
                // never appended.
                public_key += new String(Arrays.copyOf(buf, i));
                Arrays.fill(buf, (byte)0);
            }
        }catch(IOException ex){
            Log.i("my", "IOException="+ex.getMessage());
        }
        return public_key;
    }

    /**
     * Indexes past mSkuList are ignored; an owned product shows a toast instead of a new purchase
     * flow.
     */
    private void purchase(int index) {
        if(index < mSkuList.size()){
            if ( mSkuList.get(index).equals(SMART_PASS) )
            {
                // The first SKU is also refused when its preference flag is already set, even if
                // mIsPremium is still false.
                if ( mIsPremium[index] != false || S.pref.getBoolean("PREF_ENABLE_AST_FUNCTION",false) !=false) {
                    Toast.makeText(getApplicationContext(),R.string.message_ast_has_opend,Toast.LENGTH_LONG).show();
                    return;
                }
            }else if ( mSkuList.get(index).equals(TM_30_15) ){
                if ( mIsPremium[index] != false) {
                    Toast.makeText(getApplicationContext(),R.string.message_has_purchased,Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // No purchase starts once mHelper has been disposed.
            if( mHelper != null) mHelper.launchPurchaseFlow(PurchaseActivity.this, mSkuList.get(index), RC_REQUEST, mPurchaseFinishedListener, mPayload);
        }
    }

    /**
     * Marks row i as purchased and stores that SKU's preference flag.
     */
    private void updateView(int i) {
        // getChildAt counts only visible rows, so the index is shifted by the first visible
        // position; with first visible 0 and i = 1 it takes child 1.
        View v = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
        if (v == null) {
            // A row scrolled off screen returns null here, and then the preference write below is
            // skipped too.
            return;
        }
        Button costBtn = (Button) v.findViewById(R.id.cost_btn);
        costBtn.setText(R.string.label_purchase_state);

        if(TM_30_15.equals(mSkuList.get(i))) {//unlock
            UnlockFunction("PREF_IES_TM_30_15",true);
        }else if(SMART_PASS.equals(mSkuList.get(i))) {
            UnlockFunction("PREF_ENABLE_AST_FUNCTION",true);
        }
    }

    /**
     * Row taps start a purchase only for position 0; other rows are bought through their price
     * button.
     */
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            mAdapter.getCellPositionForPosition(position);
            switch (position) {
                case 0:
                    purchase(position);
                default:
                    break;
            }
        }
    };

    /**
     * Maps each loaded product to its own section with one row, so section number equals SKU
     * index.
     */
    private class DataSource extends BaseTableViewDataSource {

        @Override
        public int numberOfSections(TableViewAdapter adapter) {
            // Zero sections until the inventory reply fills mMenuItems.
            return mMenuItems == null ? 0 : mMenuItems.size();
        }

        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            return 1;
        }

        @Override
        public View viewForCellAt(TableViewAdapter adapter,
                final TableViewCellPosition pos, boolean isFirstRowInSec, boolean isLastRowInSec) {

            View vi = adapter.purchaseCellViewForPosition(pos);
            TextView titleTextView = (TextView)vi.findViewById(R.id.title_textview);
            TextView descriptionView = (TextView)vi.findViewById(R.id.description_textview);
            TextView descriptionDetailView = (TextView)vi.findViewById(R.id.descriptionDetail_textview);
            Button costBtn = (Button)vi.findViewById(R.id.cost_btn);

            titleTextView.setText(mMenuItems.get(pos.section));
            descriptionView.setText(R.string.label_purchase_title_description);
            descriptionDetailView.setText(mDescription.get(pos.section));
            // Ownership of this SKU is read from the stored preference rather than mIsPremium, so
            // a flag saved earlier shows the purchased label at once.
            if ( mSkuList.get(pos.section).equals("sge_tm_30_15") && S.pref.getBoolean("PREF_IES_TM_30_15",false) ){
                costBtn.setText(R.string.label_purchase_state);
            }else {
                costBtn.setText(mPrice.get(pos.section));
            }
            costBtn.setTextColor(Color.WHITE);
            costBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is final and captured, so each button buys the SKU of the section it was
                    // built for.
                    purchase(pos.section);
                }
            });
            return vi;
        }
    }

    private String[] mSKU_Item;
    /**
     * Must equal the number of SKUs added to mSkuList in onCreate.
     */
    private final int SKU_NUMBER = 2;
}

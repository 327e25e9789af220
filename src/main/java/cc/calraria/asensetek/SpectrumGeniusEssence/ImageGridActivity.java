/*
 * Shows the images passed in the EXTRA_STREAM list in a staggered grid and forwards the user's
 * choice to the intent passed in the "INTENT" extra. A target package name containing
 * "com.twitter" selects single choice, kept in selectedUri and selectedView; any other package
 * selects multiple choice, kept in selectedUris. The click listener updates these public fields,
 * and ImageGridViewAdapter reads them back to colour cells, which is why they are public. doShare
 * copies the selection into the target intent, starts it and finishes.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;

import java.io.IOException;
import java.util.ArrayList;

public class ImageGridActivity extends BaseActivity {

    static final String TAG = "ImageGridActivity";

    public StaggeredGridView gridView;
    private ImageGridViewAdapter gridAdapter = null;

    /**
     * Same order as the adapter's items, so a grid position indexes both.
     */
    ArrayList<Uri> uris = new ArrayList<Uri>();

    public ArrayList<Uri> selectedUris = new ArrayList<Uri>();
    public Uri selectedUri = null;
    Intent targetedIntent = null;
    public View selectedView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_grid);
        gridView = (StaggeredGridView) findViewById(R.id.image_grid_view);

        setupBackButton();
        setupHomeButton();


        Intent intent = getIntent();
        if (intent != null) {

            // The target intent must carry an explicit component, since its package name is read
            // to choose the mode.
            targetedIntent = intent.getParcelableExtra("INTENT");
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            Log.d(TAG, "Count: " + uris.size());

            if(targetedIntent.getComponent().getPackageName().contains("com.twitter")) {
                gridView.setChoiceMode(StaggeredGridView.CHOICE_MODE_SINGLE);
                setupTitle(getString(R.string.title_activity_image_grid_single));
            }
            else {
                gridView.setChoiceMode(StaggeredGridView.CHOICE_MODE_MULTIPLE);
                setupTitle(getString(R.string.title_activity_image_grid_multiple));
            }

        }

        // One item per Uri in the same order, so position p in the grid shows uris.get(p).
        ArrayList<ImageGridViewItem> items = new ArrayList<ImageGridViewItem>();

        for(Uri uri : uris){
            ImageGridViewItem item = new ImageGridViewItem(uri);
            items.add(item);
        }

        gridAdapter = new ImageGridViewAdapter(this, R.layout.image_grid_view_item, items);
        gridView.setAdapter(gridAdapter);

        try {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    if(gridView.getChoiceMode() == StaggeredGridView.CHOICE_MODE_MULTIPLE) {

                        // Each tap toggles membership; e.g. tapping the same image twice adds it,
                        // then removes it and turns its cell back to white.
                        if(selectedUris.contains(uris.get(position))){
                            selectedUris.remove(uris.get(position));
                            v.setBackgroundResource(R.color.Transparent_White);
                            v.invalidate();
                        }
                        else {
                            selectedUris.add(uris.get(position));
                            v.setBackgroundResource(R.color.Transparent_Blue);
                            v.invalidate();
                        }

                    }
                    else { // Single image
                        // Single mode clears the previous cell's highlight before marking the new
                        // one; the cells are then redrawn from selectedUri, as scrolling may have
                        // moved the selected image to another cell. So at most one cell is blue.
                        if(selectedView != null) {
                            selectedView.setBackgroundResource(R.color.Transparent_White);
                            selectedView.invalidate();
                        }
                        selectedUri = uris.get(position);
                        selectedView = v;
                        selectedView.setBackgroundResource(R.color.Transparent_Blue);
                        selectedView.invalidate();
                        gridAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
        catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    protected void setupTitle(String title) {
        TextView tv = (TextView) getActionBar()
                .getCustomView().findViewById(R.id.title_textview);
        tv.setText(title);
    }

    @Override
    protected void setupBackButton(){
        setupLeftBarButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.onBackPressed();
            }
        });
    }

    @Override
    protected void setupHomeButton() {
        setupRightBarButton(R.drawable.btn_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(self, MainActivity.class);
                // CLEAR_TOP closes any activities above an existing MainActivity in the task
                // instead of stacking a new one on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    public void doShare(View v) throws IOException {

        Log.d("jdoe", "Do share: " + gridView.getCheckedItemCount());

        // Repeats the package test from onCreate, so the payload matches the mode: one Uri for
        // single choice, otherwise the selected list replacing the list this intent already
        // carries.
        if(targetedIntent.getComponent().getPackageName().contains("com.twitter")) {
            targetedIntent.putExtra(Intent.EXTRA_STREAM, selectedUri);
        }
        else {
            targetedIntent.removeExtra(Intent.EXTRA_STREAM);
            targetedIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedUris);
        }

        startActivity(targetedIntent);
        // Finishing removes the grid, so leaving the target app does not return to it.
        finish();
    }

}

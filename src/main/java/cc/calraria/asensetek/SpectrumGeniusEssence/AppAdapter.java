/*
 * Lists share targets as rows from the platform icon-plus-text layout, filling each row's label
 * and icon through the PackageManager given to the constructor.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One row per share target: its icon and label.
 */
public class AppAdapter extends ArrayAdapter<ResolveInfo> {

    private final PackageManager mPackageManager;

    public AppAdapter(Activity activity, PackageManager pm, List<ResolveInfo> apps) {
        super(activity, android.R.layout.activity_list_item, android.R.id.text1, apps);
        mPackageManager = pm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and sets text1 from the item's toString,
        // which the next line overwrites with the resolved label.
        View row = super.getView(position, convertView, parent);
        ResolveInfo info = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(info.loadLabel(mPackageManager));
        ((ImageView) row.findViewById(android.R.id.icon)).setImageDrawable(info.loadIcon(mPackageManager));
        return row;
    }
}

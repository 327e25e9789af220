/*
 * Supplies the image grid's cells: each shows one ImageGridViewItem's image and turns blue when
 * that image is selected in the hosting activity. The context must be an ImageGridActivity, since
 * getView casts it to read the choice mode and selection fields. Cells are reused through a
 * ViewHolder stored as the view's tag.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;

public class ImageGridViewAdapter extends ArrayAdapter {

    private Context mContext;
    private int layoutResourceId;
    /**
     * Holds the list passed to the constructor; getCount and getItem read this field.
     */
    private ArrayList<ImageGridViewItem> mArrayList = new ArrayList<ImageGridViewItem>();

    public ImageGridViewAdapter(Context context, int resource, ArrayList<ImageGridViewItem> objects) {
        super(context, resource, objects);

        layoutResourceId = resource;
        this.mContext = context;
        mArrayList = objects;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageGridActivity act = (ImageGridActivity) mContext;

        View row = convertView;
        ViewHolder holder = null;

        // A new cell is inflated only when no recycled view is offered; otherwise its holder is
        // taken from the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.share_image);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        final ImageGridViewItem item = mArrayList.get(position);
        holder.image.setImageURI(item.getUri());
        if(holder.image.getDrawable() != null) {
            Log.d("jdoe", "getDrawable");
        }
        else {
            Log.d("jdoe", "no getDrawable");
        }


        // Reset to white first, because a recycled cell may still carry another image's blue.
        row.setBackgroundResource(R.color.Transparent_White);
        row.invalidate();

        // Multiple mode tests list membership. Single mode compares with ==, which matches because
        // selectedUri and the items' Uris are taken from the same uris list.
        if(act.gridView.getChoiceMode() == StaggeredGridView.CHOICE_MODE_MULTIPLE) {

            if(act.selectedUris.contains(item.getUri())){
                row.setBackgroundResource(R.color.Transparent_Blue);
                row.invalidate();
            }
        }
        else {
            if(act.selectedUri == item.getUri()) {
                row.setBackgroundResource(R.color.Transparent_Blue);
                row.invalidate();
            }
        }


        return row;
    }

    /**
     * Caches the ImageView so reused cells skip findViewById.
     */
    static class ViewHolder {
        ImageView image;
    }

}

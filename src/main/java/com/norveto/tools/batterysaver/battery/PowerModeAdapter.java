/*
 * Shows a list of app icons, one ImageView per row, and plays one of two fade animations on each
 * icon as it is bound. getView reuses recycled rows through a tagged ItemHolder, so the image view
 * is looked up only when a row is first inflated. The constructor flag picks one animation for
 * every row.
 */
package com.norveto.tools.batterysaver.battery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.norveto.tools.batterysaver.R;

import java.util.ArrayList;

public class PowerModeAdapter extends ArrayAdapter<AppIconHolder> {

    ArrayList<AppIconHolder> items = new ArrayList<AppIconHolder>();
    int layoutResId;
    Context context;
    /**
     * Both animations are loaded once in the constructor, and the same Animation instance is
     * started on every bound icon.
     */
    private Animation fadeInOutAnimation;
    private Animation fadeOutAnimation;
    boolean fadeEnabled = false;

    public PowerModeAdapter(Context context, int layoutResourceId, ArrayList<AppIconHolder> objects, boolean isIconDisplayed) {

        super(context, layoutResourceId, objects);
        this.layoutResId = layoutResourceId;
        this.context = context;

        // This is the same list reference given to the superclass, so getView and the base adapter
        // read the same items.
        items = objects;
        fadeInOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_fade_out);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        this.fadeEnabled = isIconDisplayed;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ItemHolder holder = null;

        if (row == null) {
            // The context must be an Activity, or this cast fails when the first row is inflated.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            row = inflater.inflate(layoutResId, parent, false);

            holder = new ItemHolder();

            holder.icon = row.findViewById(R.id.item_image);

            row.setTag(holder);
        } else {
            holder = (ItemHolder) row.getTag();
        }

        AppIconHolder iconItem = items.get(position);

        holder.icon.setImageDrawable(iconItem.getIcon());

        // True plays fade_in_fade_out and false plays fade_out, for every row alike.
        if (fadeEnabled) {
            holder.icon.startAnimation(fadeInOutAnimation);

        } else {
            holder.icon.startAnimation(fadeOutAnimation);

        }

        return row;
    }

    static class ItemHolder {
        ImageView icon;
    }
}

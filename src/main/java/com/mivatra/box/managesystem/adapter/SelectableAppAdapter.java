/*
 * Shows running processes from ProcessListManager as checkable rows with icon, flag badge, name
 * and a version-and-size line. Items and the selected-path set are static, so every instance
 * shares them, and the constructor and notifyDataSetChanged both rebuild the store and reload
 * them. Checkbox clicks go to CheckClickListener, while notifyDataSetChanged applies the
 * select-all and deselect-all flags set on ProcessManagerFragment before the list redraws.
 */
package com.mivatra.box.managesystem.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatra.box.R;
import com.mivatra.box.image.ImageLoader;
import com.mivatra.box.managesystem.ProcessManagerFragment;
import com.mivatra.box.managesystem.cleaner.ProcessListManager;
import com.mivatra.box.managesystem.model.AppInfo;
import com.mivatra.box.managesystem.model.FileRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SelectableAppAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Static, so assigning it through this.items in the constructor replaces the list seen by
     * every instance and by CheckClickListener.
     */
    public static List items = new ArrayList();
    private Context context;

    private DecimalFormat sizeFormat;
    private ImageLoader iconLoader;
    /**
     * Replaced by store.protectedPackages in the constructor and in notifyDataSetChanged, so it
     * shares that set rather than holding its own.
     */
    public static Set selectedPaths = new HashSet();

    /**
     * Rebuilt on each notifyDataSetChanged, so references kept from before point at the old store.
     */
    public ProcessListManager store;


    public SelectableAppAdapter(Context context) {

        // Pattern "0.00" always gives two decimals, such as 0.50 or 12.00.
        this.sizeFormat = new DecimalFormat("0.00");


        this.context = context;

        this.inflater = LayoutInflater.from(context);
        this.store = new ProcessListManager(context);

        this.items = store.getProcessItems();
        this.selectedPaths = store.protectedPackages;

        this.iconLoader = new ImageLoader(context);
    }

    @Override
    public final int getCount() { return items.size(); }

    @Override
    public final Object getItem(int position) { return null; }

    @Override
    public final long getItemId(int position) { return 0; }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        SelectableViewHolder holder;

        if (convertView == null) {

            holder = new SelectableViewHolder(this);

            convertView = inflater.inflate(R.layout.checkableappitem, null);

            holder.icon = (ImageView)convertView.findViewById(R.id.checkable_app_icon);
            holder.badge = (ImageView)convertView.findViewById(R.id.app_alert);
            // The badge only shows a background image and is disabled so it does not react to
            // input.
            holder.badge.setEnabled(false);

            holder.name = (TextView)convertView.findViewById(R.id.checkable_app_title);
            holder.detail = (TextView)convertView.findViewById(R.id.app_detail);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.app_check);

            convertView.setTag(holder);

        } else {

            holder = (SelectableViewHolder)convertView.getTag();
        }

        String appPath = ((AppInfo)items.get(position)).getPath();

        holder.icon.setTag(appPath);
        holder.icon.setImageResource(R.drawable.unknown);

        Drawable cachedIcon = iconLoader.load(appPath, new SelectableIconCallback(this, holder));

        if (cachedIcon != null)
            holder.icon.setImageDrawable(cachedIcon);


        // Background 0 clears the badge, so a recycled row does not keep a previous row's flag
        // image.
        if ((((AppInfo)items.get(position)).isFlagged()))
            holder.badge.setBackgroundResource(R.drawable.flagged);
        else
            holder.badge.setBackgroundResource(0);

        holder.name.setText(((AppInfo)items.get(position)).getName());


        String total = context.getResources().getString(R.string.fmt_app_version_size);


        // size is in KB, shown in MB
        double appSize = (((AppInfo)items.get(position)).getSize() / 1024.0);

        // fmt_app_version_size takes the version slot (the CPU share that ProcessListManager puts
        // there) first and the size second. A size of 1536 shows
        // as "1.50MB".
        holder.detail.setText(String.format(total,((AppInfo)items.get(position)).getVersion(),
                new StringBuilder().append(sizeFormat.format(appSize)).append("MB").toString()));

        // A focusable checkbox inside a ListView row keeps the row from receiving item clicks, so
        // focus is removed.
        holder.checkBox.setFocusable(false);
        holder.checkBox.clearFocus();

        // Set from the model every bind because the holder and its checkbox are reused across
        // positions.
        holder.checkBox.setChecked(((AppInfo)items.get(position)).isSelected());

        String path = ((AppInfo)items.get(position)).getPath();
        CheckBox box = holder.checkBox;

        // A new listener per bind, since a recycled checkbox must act on its current position and
        // path.
        View.OnClickListener clickListener = new CheckClickListener(this, box, path, position);

        // bind on click listener for checkbox
        box.setOnClickListener(clickListener);
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {

        // Reloads process data before applying the select flags, so every change starts from a
        // fresh store.
        store =  new ProcessListManager(context);
        items = store.getProcessItems();
        selectedPaths = store.protectedPackages;

        // select all
        if (ProcessManagerFragment.selectionChanged) {

            for (int i = 0; i < items.size(); i++) {

                ((AppInfo)items.get(i)).setSelected(true);
                // The flag is reset inside the loop, so it is cleared only when there is at least
                // one item; an empty list leaves it set.
                ProcessManagerFragment.selectionChanged = false;
            }

            // Indexes items and store.processes with one counter, so items must be at least as
            // long as processes and in the same order.
            for (int i = 0; i < store.processes.size(); i++)  {

                if (!store.isProtected(((AppInfo)items.get(i)).getPath())) {

                    // Because selectedPaths is store.protectedPackages, each path added here also
                    // becomes protected in the store.
                    selectedPaths.add(((FileRecord)store.processes.get(i)).getPath());
                }
            }
        }

        // deselect all
        if (ProcessManagerFragment.selectionCleared) {

            for (int i = 0; i < items.size(); i++) {

                ((AppInfo)items.get(i)).setSelected(false);
                // Reset inside the loop as above, so an empty list leaves the deselect flag set.
                ProcessManagerFragment.selectionCleared = false;
            }

            selectedPaths.clear();
        }

        // Called last so the list redraws only after items and selection state are updated.
        super.notifyDataSetChanged();
    }

}

/*
 * Fills a RecyclerView with AppsModel entries, each row showing an icon, a name and a description
 * from the model. Tapping a row opens that app's store page. It tries the market scheme first and,
 * when nothing on the device handles it, falls back to the web address of the Play Store page.
 */
package com.dorraro.saver.fast.status.downloader.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.saver.fast.status.downloader.R;
import com.dorraro.saver.fast.status.downloader.model.AppsModel;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {
    /**
     * Held as passed, not copied, so the owner must call a notify method after changing it.
     */
    ArrayList<AppsModel> arrayListApps;
    FragmentActivity activity;

    public AppsAdapter(FragmentActivity activity, ArrayList<AppsModel> arrayListApps) {
        this.activity = activity;
        this.arrayListApps = arrayListApps;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_apps_list, parent, false);

        return new MyViewHolder(v); // pass the view to View Holder
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The three fields are read from the list for this position on every bind, so a reused
        // holder always shows its current row.
        holder.image.setImageResource(arrayListApps.get(position).getImageId());
        holder.appname.setText(arrayListApps.get(position).getAppname());
        holder.appdescription.setText(arrayListApps.get(position).getAppdescription());

        // The click uses the bind-time position. If the list changes without a rebind, the tap
        // opens the app at that old index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // startActivity throws ActivityNotFoundException when no app handles market
                    // URIs, and the catch then retries with the web URL.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + arrayListApps.get(position).getAppLink())));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + arrayListApps.get(position).getAppLink())));
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return arrayListApps.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView appname, appdescription;

        public MyViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            appname = v.findViewById(R.id.appname);
            appdescription = v.findViewById(R.id.appdescription);
        }
    }
}

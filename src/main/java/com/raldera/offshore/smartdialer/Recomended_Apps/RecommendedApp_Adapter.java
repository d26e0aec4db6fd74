/*
 * Binds a list of recommended-app entries to RecyclerView rows, each showing an image found by
 * resource name and the app's name, and opening the entry's URL when tapped. onCreateViewHolder
 * inflates the row layout and the view holder looks up its three views once, then onBindViewHolder
 * fills them from the list item at each position. The constructor stores the list reference
 * itself, so getItemCount follows that list's current size.
 */
package com.raldera.offshore.smartdialer.Recomended_Apps;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldera.offshore.smartdialer.R;

import java.util.ArrayList;

public class RecommendedApp_Adapter extends RecyclerView.Adapter<RecommendedApp_Adapter.RecommendedApp_Viewholder> {

    Context context;
    ArrayList<RecommendedApp_Arraylist> recomendedapp_arraylist;
    String[] arr_image;

    public RecommendedApp_Adapter(Context context, ArrayList<RecommendedApp_Arraylist> recomendedapp_arraylist) {
        this.context=context;
        this.recomendedapp_arraylist=recomendedapp_arraylist;
    }

    @Override
    public RecommendedApp_Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_recomended_app, parent, false);
        return new RecommendedApp_Viewholder(itemView);
    }

    @Override
    public void onBindViewHolder(RecommendedApp_Viewholder holder, int position) {
        final RecommendedApp_Arraylist arraylist_recomended=recomendedapp_arraylist.get(position);
        Log.d("arraylist_recomended.getRecommendedApp_image()","arraylist_recomended.getRecommendedApp_image()"+arraylist_recomended.getRecommendedApp_image());
        String PACKAGE_NAME = context.getPackageName();
        // Builds a full resource name such as "com.raldera.offshore.smartdialer:drawable/logo"
        // from the item's image name, trimmed so that "logo " still matches; getIdentifier returns
        // 0 when no drawable has that name.
        final int imgId = context.getResources().getIdentifier(PACKAGE_NAME+":drawable/"+arraylist_recomended.getRecommendedApp_image().trim(), null, null);
        System.out.println("IMG ID :: "+imgId);
        System.out.println("PACKAGE_NAME :: "+PACKAGE_NAME);
        holder.imageview_recomnededapp.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imgId));
        holder.textview_recomnededapp.setText(arraylist_recomended.getRecommendedApp_name());
        // The listener captures this position's item, so a recycled row that is bound again gets a
        // new listener for its new item.
        holder.rl_recommendedapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(arraylist_recomended.getRecommendedApp_url()));
                // A view with a data URI lets the system choose a handler, such as a browser or
                // store app, for the entry's URL.
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recomendedapp_arraylist.size();
    }

    public class RecommendedApp_Viewholder extends RecyclerView.ViewHolder {
        ImageView imageview_recomnededapp;
        TextView textview_recomnededapp;
        RelativeLayout rl_recommendedapp;

        /**
         * Looks up the views once per row so later binds reuse them instead of searching the
         * layout again.
         */
        public RecommendedApp_Viewholder(View itemView) {
            super(itemView);

            imageview_recomnededapp=(ImageView)itemView.findViewById(R.id.imageview_recomnededapp);
            textview_recomnededapp=(TextView)itemView.findViewById(R.id.textview_recomnededapp);
            rl_recommendedapp=(RelativeLayout)itemView.findViewById(R.id.rl_recommendedapp);

        }
    }
}

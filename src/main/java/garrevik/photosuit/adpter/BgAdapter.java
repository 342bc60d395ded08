/*
 * Fills a RecyclerView with a gallery tile at position 0, followed by one tile per background name
 * loaded by Picasso from assets under bg/. Every tap goes to the Cliker callback with the adapter
 * position and a background name.
 */
package garrevik.photosuit.adpter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import vivek_hirpara.policephotosuit.R;

public class BgAdapter extends RecyclerView.Adapter<BgAdapter.Holder> {
    Cliker cliker;
    String[] backgroundNames;

    public BgAdapter(String[] backgroundNames,Cliker cliker) {
        this.cliker=cliker;
        this.backgroundNames=backgroundNames;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hori, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int pos) {
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are shifted by one because the gallery tile takes position 0. Position 0
                // still passes backgroundNames[0], so only pos tells a gallery tap apart.
                if (pos>0){
                    cliker.onclick(pos,backgroundNames[pos-1]);
                }
                else {
                    cliker.onclick(pos,backgroundNames[pos]);
                }
            }
        });
        // Both branches set the colour and scale type because holders are recycled. Without them,
        // a view reused from the gallery tile would keep its black background and FIT_CENTER.
        if (pos==0){
            holder.imageView.setImageResource(R.drawable.gallery);
            holder.imageView.setBackgroundColor(Color.BLACK);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else {
            // With 4 names, pos 3 loads bg/ plus backgroundNames[2]. onlyScaleDown shrinks images
            // larger than 282x500 and leaves smaller ones at their own size.
            Picasso.get().load("file:///android_asset/bg/"+backgroundNames[pos-1]).resize(282,500).onlyScaleDown().into(holder.imageView);
            holder.imageView.setBackgroundColor(Color.WHITE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the gallery tile, so 4 names give 5 items.
        return backgroundNames.length+1;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public Holder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_item);
        }
    }

    public interface Cliker {
        void onclick(int pos,String bgname);
    }
}

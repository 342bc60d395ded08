/*
 * Shows itemCount uniform images from assets under uniform/, named p1.png up to pN.png, and
 * reports taps through Cliker as 1-based image numbers. The caller supplies the count, so it has
 * to match the p*.png assets present.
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

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.Holder> {
    Cliker cliker;
    int itemCount;
    public HorizontalAdapter(int itemCount,Cliker cliker) {
        this.cliker=cliker;
        this.itemCount=itemCount;

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hori, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Position 0 loads uniform/p1.png and position 4 loads p5.png. Picasso shrinks anything
        // larger than 282x500 and keeps smaller images at their size.
        Picasso.get().load("file:///android_asset/uniform/p" + (position + 1) + ".png").resize(282, 500).onlyScaleDown().into(holder.imageView);
        holder.imageView.setBackgroundColor(Color.WHITE);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the same 1-based number as the asset file name, so position 0
                // reports 1.
                cliker.onclick(position+1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public Holder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_item);
        }
    }

    public interface Cliker{
        void onclick(int val);
    }
}

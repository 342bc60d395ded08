/*
 * Shows a thumbnail for each File in the given list. Tapping one opens PreviewActivity with that
 * file's path as the "path" extra. The list and Context are kept as given, and the item count
 * follows the list's current size.
 */
package garrevik.photosuit.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import garrevik.photosuit.activity.PreviewActivity;

import vivek_hirpara.policephotosuit.R;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {
    List<File> files;
    Context context;
    public CreationAdapter(Context context, List<File> files) {
        this.context=context;
        this.files=files;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Picasso decodes the file from its path into iv_src. The click listener below reads the
        // same list entry again when tapped, using the position captured at bind time.
        Picasso.get().load(new File(files.get(position).getPath())).into(holder.iv_src);

        holder.iv_src.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started through the Context given to the constructor, not the
                // clicked view's own context.
                Intent intent=new Intent(context,PreviewActivity.class);
                intent.putExtra("path",files.get(position).getPath());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the list size exactly, with no extra tiles.
        return files.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView iv_src;
        public Holder(@NonNull View itemView) {
            super(itemView);
            iv_src=itemView.findViewById(R.id.iv_src);
        }
    }

}

/*
 * RecyclerView adapter that shows one row per MediaBucket with the bucket name, its item count and
 * a thumbnail of its first media item loaded by Glide. onCreateViewHolder and onBindViewHolder
 * delegate to createFolderViewHolder and bindFolderViewHolder. Each holder's click handler reports
 * its adapter position to the listener set through setOnFolderClickListener. setBuckets replaces
 * the whole list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.model.MediaBucket;

import java.util.ArrayList;

public class GalleryFolderAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<MediaBucket> buckets;
    public interface OnFolderClickListener{

        void onFolderClick(View view, int position);
    }
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FolderViewHolder instances.
        this.bindFolderViewHolder((FolderViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createFolderViewHolder(parent, viewType);
    }
    public ArrayList<MediaBucket> getBuckets() {
        return buckets;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes appear
     * only after another notify call.
     */
    public void setBuckets(ArrayList<MediaBucket> mediaBuckets) {
        this.buckets=mediaBuckets;
        notifyDataSetChanged();
    }
    public GalleryFolderAdapter(Context context){
        this.context=context;
        buckets=new ArrayList<>();
    }
    public class FolderViewHolder extends RecyclerView.ViewHolder {
         TextView nameText;
         TextView countText;
         ImageView thumbnail;
        public FolderViewHolder(final View itemView) {
            super(itemView);
          this.thumbnail= itemView.findViewById(R.id.img_thumb);
            this.nameText=itemView.findViewById(R.id.txt_name);
            this.countText=itemView.findViewById(R.id.txt_number);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it follows moved rows;
                    // it can be RecyclerView.NO_POSITION (-1) if the row is being removed.
                    int pos=getAdapterPosition();
                    // The listener field is read on each click, so a listener set after holders
                    // exist still receives clicks; while it is null, clicks do nothing.
                    if (listener!=null)
                        listener.onFolderClick(v,pos);
                }
            });
        }
    }
    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_gallery, parent, false);
        FolderViewHolder folderViewHolder = new FolderViewHolder(view);
        return folderViewHolder;
    }

    public void bindFolderViewHolder(FolderViewHolder holder, int pos) {
        MediaBucket bucket = buckets.get(pos);
        holder.nameText.setText(bucket.bucketName);
        // Turned into text by concatenation, because setText with an int would treat the count as
        // a string resource id.
        holder.countText.setText(bucket.mediaItems.size()+"");
        // The result's path is read without a null check, so every bucket shown must have at least
        // one media item.
        FileInfo fileInfo = bucket.getFirstMedia();
        RequestOptions imageRequestOptions=new RequestOptions();
        // Disk and memory caching are both off, so each bind reloads the thumbnail from the file
        // and a file replaced under the same path shows its new content.
        imageRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        imageRequestOptions.skipMemoryCache(true);
        Glide.with(context).load(fileInfo.path).apply(imageRequestOptions).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        if (buckets.size()>0){
            return buckets.size();
        }else
            return 0;
    }
    OnFolderClickListener listener;
    public void setOnFolderClickListener(OnFolderClickListener onFolderClickListener){
        this.listener=onFolderClickListener;
    }
}

/*
 * Binds a list of StickerModel_Assets into square image cells for a RecyclerView and passes taps
 * to a single EventListener. The adapter keeps the caller's list itself rather than a copy, so
 * after changing that list the caller must call the usual notify methods. Each cell is a bare
 * ImageView built in code, with no layout file. The listener receives the tapped cell's current
 * adapter position, and the shown screens use it to index their own lists, which they fill in the
 * same order.
 */
package net.bramerel.image.gallery.sweetphotoeditor.color.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.bramerel.image.gallery.sweetphotoeditor.color.share.StickerModel_Assets;

/**
 * Shows each picture of the list in a small square; a tap reports its position.
 */
public class StickerAdapter_Assets extends RecyclerView.Adapter<StickerAdapter_Assets.Holder> {
    private final Context context;
    private final ArrayList<StickerModel_Assets> list;
    /**
     * This stays null until setEventListener is called, and taps made before then are ignored.
     */
    private EventListener eventListener;

    public interface EventListener {
        void onItemViewClicked(int position);

        void onDeleteMember(int position);
    }

    public StickerAdapter_Assets(Context context, ArrayList<StickerModel_Assets> list) {
        this.context = context;
        this.list = list;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is 64 dp in pixels: at density 2 it is 128 px square, with 16 px of padding on
        // every side from size / 8.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.imageView.setImageDrawable(list.get(position).getDrawable());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays right if items move after binding.
                    eventListener.onItemViewClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        Holder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}

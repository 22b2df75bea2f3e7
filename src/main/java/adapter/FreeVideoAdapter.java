/*
 * Shows the titles of a FreeVideoList's entries in a RecyclerView and reports taps and long
 * presses through OnItemClickListener. The entries are read from the FreeVideoList on every call,
 * so changes there show after a notify.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.FreeVideoList;

/** The free videos of a course, by title. */
public class FreeVideoAdapter extends RecyclerView.Adapter<FreeVideoAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view);
    }

    private final FreeVideoList videos;
    /**
     * May stay null, in which case clicks do nothing. It is read at click time, so a listener set
     * after binding still receives clicks.
     */
    private OnItemClickListener listener;

    public FreeVideoAdapter(FreeVideoList videos) {
        this.videos = videos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.title.setText(videos.getList().get(position).getTitle());
        // The position is taken when the tap happens rather than when the row was bound, so it
        // follows items that have moved since.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v);
            }
            // Returning true consumes the long press even when there is no listener.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null entry list gives zero rows instead of failing.
        return videos.getList() == null ? 0 : videos.getList().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.free_video_title_tv);
        }
    }
}

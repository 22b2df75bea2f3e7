/*
 * Shows one title per Model in a RecyclerView over the caller's list and forwards taps and long
 * presses to a listener. The callbacks carry only the tapped view, with no position, so the
 * listener has to work out the item from the view.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.Model;

import java.util.List;

/** Home-page module icons with their titles. */
public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }

    private final List<Model> modules;
    private OnItemClickListener listener;

    public ModuleAdapter(List<Model> modules) {
        this.modules = modules;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(modules.get(position).getTitle());
        // Both listeners are set again on each bind, replacing those left from the previous item
        // this holder showed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v);
            }
            // Returning true consumes the long press, even with no listener.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return modules == null ? 0 : modules.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.module_title_tv);
        }
    }
}

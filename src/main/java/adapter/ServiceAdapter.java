/*
 * Renders each SelectServices as a tile from the caller's list, showing its title and its price
 * formatted by FormatUtils after ￥. Taps reach ItemClickListener with the tile view and its
 * adapter position.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.SelectServices;

import java.util.List;

import util.FormatUtils;

/** The service choices of the choose-service page, one tile each. */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<SelectServices> services;
    private ItemClickListener listener;

    public ServiceAdapter(List<SelectServices> services) {
        this.services = services;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SelectServices service = services.get(position);
        holder.title.setText(service.getTitle());
        holder.price.setText("￥" + FormatUtils.formatPrice(service.getPrice()));
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * A non-static inner class, so the click code can read the adapter's listener field.
     */
    class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.service_title_tv);
            price = itemView.findViewById(R.id.service_price_tv);
            // Set once when the holder is created rather than on each bind. The position and the
            // listener are both read at tap time, so they stay current after recycling or a later
            // setOnItemClickListener.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }
    }
}

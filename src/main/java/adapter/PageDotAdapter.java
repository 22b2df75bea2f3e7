/*
 * Draws one dot per page fragment in a RecyclerView and marks only the dot at the index given to
 * the constructor. That index is final, so moving the highlight needs a new adapter. The dot count
 * follows the caller's page list.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisavan.R;

import java.util.List;

/** One dot per icon page, the current one selected. */
public class PageDotAdapter extends RecyclerView.Adapter<PageDotAdapter.Holder> {

    private final List<Fragment> pages;
    private final int selected;
    private final Context context;

    public PageDotAdapter(List<Fragment> pages, int selected, Context context) {
        this.pages = pages;
        this.selected = selected;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_page_dot, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Every dot is written, true or false, so a recycled holder never keeps an old highlight.
        // An index outside the list leaves every dot unselected.
        holder.dot.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView dot;

        Holder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.page_dot_iv);
        }
    }
}

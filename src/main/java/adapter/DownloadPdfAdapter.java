/*
 * Feeds a list of downloaded PDF files, given as DownloadPDFInfo items, to the MyCacheInActivity
 * cache screen. Each row shows the file label and a size that StorageUtils.formatFileSize builds
 * from getFileLength(). While the activity's isEditMode flag is on, a check box appears, and its
 * selected state mirrors activity.isItemSelected for that row's position.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.activity.MyCacheInActivity;

import download.StorageUtils;

import java.util.ArrayList;

public class DownloadPdfAdapter extends BaseAdapter {
    private ArrayList<DownloadPDFInfo> files;
    private MyCacheInActivity activity;

    public DownloadPdfAdapter(MyCacheInActivity act, ArrayList<DownloadPDFInfo> data) {
        super();
        this.activity = act;
        this.files = data;
    }

    /**
     * Requires a non-null list. The adapter reads the caller's list directly, not a copy.
     */
    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int postion) {
        return files.get(postion);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a new row on every call and ignores the recycled view. Each visible row is
        // therefore rebuilt from the activity's current edit and selection state.
        PdfViewHolder holder = new PdfViewHolder();
        view = LayoutInflater.from(activity).inflate(R.layout.download_handout_item, parent, false);
        holder.sizeView = (TextView) view
                .findViewById(R.id.download_pdf_size_tv);
        holder.nameView = (TextView) view
                .findViewById(R.id.download_pdf_tv);
        holder.checkBox = (CheckBox) view.findViewById(R.id.select_item_rb);
        holder.pdfIcon = (ImageView) view.findViewById(R.id.pdf_iv);
        view.setTag(holder);
        // Outside edit mode the box is only hidden; its selected state is left as inflated.
        if (activity.isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (activity.isItemSelected(position)) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.nameView.setText(files.get(position).getLabel());
        holder.sizeView.setText(StorageUtils.formatFileSize(files.get(position).getFileLength()));
        return view;
    }

    public class PdfViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public ImageView pdfIcon;
        public CheckBox checkBox;
    }
}

/*
 * Feeds a list of downloaded videos, given as DownloadVideoInfo items, to the MyCacheInActivity
 * cache screen. Each row shows the video label and a size that StorageUtils.formatFileSize builds
 * from getFileLength(). The activity's isEditMode flag chooses between a play icon and a check
 * box, and the check box's selected state mirrors activity.isItemSelected for that position.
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
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.activity.MyCacheInActivity;

import download.StorageUtils;

import java.util.ArrayList;

public class DownloadVideoAdapter extends
        BaseAdapter {
    private ArrayList<DownloadVideoInfo> videos;
    private MyCacheInActivity activity;

    public DownloadVideoAdapter(MyCacheInActivity act, ArrayList<DownloadVideoInfo> data) {
        super();
        this.activity = act;
        this.videos = data;
    }

    /**
     * Requires a non-null list. The adapter reads the caller's list directly, not a copy.
     */
    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int postion) {
        return videos.get(postion);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Inflates a new row on every call and ignores the recycled view. Each visible row is
        // rebuilt from the activity's current edit and selection state.
        VideoViewHolder holder = new VideoViewHolder();
        view = LayoutInflater.from(activity).inflate(R.layout.download_video_item, parent, false);
        holder.playIcon = (ImageView) view
                .findViewById(R.id.play_iv);
        holder.sizeView = (TextView) view
                .findViewById(R.id.download_video_size_tv);
        holder.nameView = (TextView) view
                .findViewById(R.id.download_video_tv);

        holder.checkBox = (CheckBox) view.findViewById(R.id.select_item_rb);
        view.setTag(holder);
        // The row data comes from getItem, so the position must be within the list's range.
        final DownloadVideoInfo video = (DownloadVideoInfo) getItem(position);
        // Edit mode swaps the play icon for the check box, so a row never shows both at once.
        if (activity.isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            if (activity.isItemSelected(position)) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(video.getLabel());
        holder.sizeView.setText(StorageUtils.formatFileSize(video.getFileLength()));
        return view;
    }

    public class VideoViewHolder {
        private TextView nameView;
        private TextView sizeView;
        private ImageView playIcon;
        public CheckBox checkBox;
    }
}

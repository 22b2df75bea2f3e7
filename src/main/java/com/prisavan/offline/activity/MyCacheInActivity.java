/*
 * Lists one manager's live queue, chosen by the type extra, and lets the user delete queued items.
 * Edit mode is a toggle. While it is on, a row tap adds or removes that row's position in
 * selected, and the delete tap removes each selected item's file and then its queue entry. The
 * adapter wraps the manager's own list, so notifyDataSetChanged is enough to show removals.
 */
package com.prisavan.offline.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.CourseCacheManager;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.VideoCacheManager;
import com.prisavan.view.ToastUtils;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.DownloadPdfAdapter;
import adapter.DownloadVideoAdapter;
import download.StorageUtils;

/** The queued videos (extra type 1) or handouts (type 2); edit mode selects rows to delete. */
public class MyCacheInActivity extends BaseActivity implements View.OnClickListener {
    public boolean isEditMode;
    /**
     * These are positions in the manager's list, not items, and they stay valid only while that
     * list is unchanged.
     */
    private final List<Integer> selected = new ArrayList<>();
    private int type;
    private BaseAdapter adapter;
    private TextView editTv, deleteTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cache_in);
        // A missing extra means videos.
        type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.my_cache_in_title_tv)).setText(type == 1 ? "视频" : "讲义");
        editTv = (TextView) findViewById(R.id.my_cache_in_edit_tv);
        deleteTv = (TextView) findViewById(R.id.my_cache_in_delete_tv);
        findViewById(R.id.my_cache_in_back_iv).setOnClickListener(this);
        editTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.my_cache_in_lv);
        adapter = type == 1 ? new DownloadVideoAdapter(this, VideoCacheManager.getInstance().getCachedList())
                : new DownloadPdfAdapter(this, CourseCacheManager.getInstance().getCachedList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEditMode) {
                    // remove(Object) drops the Integer value, not the entry at that index. If the
                    // value was absent, the position is added, so each tap flips the row's
                    // selection.
                    if (!selected.remove(Integer.valueOf(position))) {
                        selected.add(position);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public boolean isItemSelected(int position) {
        return selected.contains(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_cache_in_back_iv) {
            finish();
        } else if (v.getId() == R.id.my_cache_in_edit_tv) {
            isEditMode = !isEditMode;
            editTv.setText(isEditMode ? "完成" : "编辑");
            deleteTv.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            // Entering or leaving edit mode always starts with nothing selected.
            selected.clear();
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.my_cache_in_delete_tv && !selected.isEmpty()) {
            // The largest position goes first, so each removal only shifts rows after it. With [1,
            // 3], item 3 is removed before item 1; in ascending order, index 3 would point at what
            // was item 4.
            Collections.sort(selected, Collections.reverseOrder());
            try {
                for (int position : selected) {
                    if (type == 1) {
                        DownloadVideoInfo info = VideoCacheManager.getInstance().getCachedList().get(position);
                        // The file is deleted first, then the table row and the list entry.
                        StorageUtils.deleteFile(info.getFileSavePath());
                        VideoCacheManager.getInstance().removeVideo(info);
                    } else {
                        DownloadPDFInfo info = CourseCacheManager.getInstance().getCachedList().get(position);
                        StorageUtils.deleteFile(info.getFileSavePath());
                        CourseCacheManager.getInstance().removeCourse(info);
                    }
                }
            } catch (DbException e) {
                // A failure ends the loop, so later positions are not removed; the selection is
                // still cleared below.
                ToastUtils.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
            selected.clear();
            adapter.notifyDataSetChanged();
        }
    }
}

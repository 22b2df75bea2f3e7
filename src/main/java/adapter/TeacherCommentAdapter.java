/*
 * Fills teacher comment rows with an avatar loaded by URL through the shared App.imageLoader, the
 * user name, the time, the content and a star rating. Entries are read by index on every call, so
 * changes to the activity's list show after a notify.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.TeacherDetailsData;
import com.prisavan.view.CircleNetworkImage;

import java.util.List;

/** Rows of a teacher's comments (TeacherDetailsActivity) over the activity's live list. */
public class TeacherCommentAdapter extends BaseAdapter {

    private final Context context;
    private final List<TeacherDetailsData.ListBean> list;

    public TeacherCommentAdapter(Context context, List<TeacherDetailsData.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every field below is set for each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_comment, parent, false);
        }
        // The image, texts and rating are all rewritten here, so a recycled row keeps nothing from
        // the comment it showed before.
        TeacherDetailsData.ListBean bean = list.get(position);
        ((CircleNetworkImage) convertView.findViewById(R.id.item_comment_head_iv)).setImageUrl(bean.getHeadImg(), App.imageLoader);
        ((TextView) convertView.findViewById(R.id.item_comment_name_tv)).setText(bean.getUserName());
        ((TextView) convertView.findViewById(R.id.item_comment_time_tv)).setText(bean.getAddTime());
        ((TextView) convertView.findViewById(R.id.item_comment_content_tv)).setText(bean.getContent());
        ((RatingBar) convertView.findViewById(R.id.item_comment_xing_rb)).setRating(bean.getXing());
        return convertView;
    }
}

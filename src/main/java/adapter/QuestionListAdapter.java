/*
 * Lists high-frequency bank rows showing title, validity and buy text, with two click targets per
 * row. A row tap picks a unit list from the shared HighQuestion by tag and starts the first unit
 * with the current course id. The buy label opens the service page and tells it whether the other
 * list has content.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.bean.HighFrequencyQuestionBankData;
import com.prisavan.bean.HighQuestion;
import com.prisavan.bean.SimulationPastExam;

import java.util.List;

import util.ExamLauncher;

/**
 * Rows of the high-frequency bank. A row opens the first unit of its list through ExamLauncher
 * (tag 1 = 高频考点, module 20, knowPointList; tag 2 = 高频易错, module 21, errList); its buy label
 * opens SelectServicesActivity for that module.
 */
public class QuestionListAdapter extends BaseAdapter {
    private final BaseActivity activity;
    private final HighQuestion question;
    private final List<HighFrequencyQuestionBankData> list;

    public QuestionListAdapter(BaseActivity activity, HighQuestion question, List<HighFrequencyQuestionBankData> list) {
        this.activity = activity;
        this.question = question;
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_question_bank, parent, false);
        }
        final HighFrequencyQuestionBankData row = list.get(position);
        ((TextView) view.findViewById(R.id.question_title_tv)).setText(row.getTitle());
        ((TextView) view.findViewById(R.id.question_validity_tv)).setText(row.getValidity());
        ((TextView) view.findViewById(R.id.question_buy_tv)).setText(row.getBuyText());
        // The listeners are set again on each bind, so a recycled view acts for its current row.
        view.setOnClickListener(v -> {
            // Any tag other than 1 is treated like 2: errList is used, with module 21.
            List<SimulationPastExam> units = row.getTag() == 1 ? question.getKnowPointList() : question.getErrList();
            // With a null or empty list, the tap does nothing.
            if (units != null && !units.isEmpty()) {
                // No selected course leaves courseId null, and it is passed on as is.
                String courseId = App.getInstance().selectedCourse == null ? null : App.getInstance().selectedCourse.getId();
                new ExamLauncher(activity, row.getTag() == 1 ? 20 : 21, row.getTitle(), courseId)
                        .launch(units.get(0).getUnitid());
            }
        });
        view.findViewById(R.id.question_buy_tv).setOnClickListener(v -> {
            // highBuy is true when the opposite list has units. Example: a tag-1 row with a
            // non-empty errList sends module "20" and highBuy true.
            List<SimulationPastExam> other = row.getTag() == 1 ? question.getErrList() : question.getKnowPointList();
            activity.startActivity(new Intent(activity, SelectServicesActivity.class).putExtra("fromid", 3)
                    .putExtra("module", row.getTag() == 1 ? "20" : "21").putExtra("highBuy", other != null && !other.isEmpty()));
        });
        return view;
    }
}

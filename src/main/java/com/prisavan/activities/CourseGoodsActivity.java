/*
 * Hosts one course-list fragment under a title taken from the launching intent. The category id,
 * course name and big-class values go to the fragment as arguments when it is first created, and
 * the same fragment instance is saved and restored through the fragment manager when the activity
 * is recreated.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.fragments.SelectCourse2OtherSplitFragment;

public class CourseGoodsActivity extends BaseActivity {

    private TextView titleTv;
    private String categoryId = "";
    private String courseName = "";
    private String bigClass = "";
    private SelectCourse2OtherSplitFragment selectCourse2OtherSplitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_course_goods_activity_layout);

        // All three extras are read only when bigClass is non-empty; otherwise each stays an empty
        // string and the title is blank.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("bigClass"))){
            categoryId = getIntent().getStringExtra("categoryId");
            courseName = getIntent().getStringExtra("courseName");
            bigClass = getIntent().getStringExtra("bigClass");
        }


        titleTv = findViewById(R.id.id_title);
        titleTv.setText(courseName);

        // On recreation the fragment manager's restored instance is reused rather than building a
        // second one with fresh arguments; the replace below then puts it back in the container.
        if (savedInstanceState != null) {
            selectCourse2OtherSplitFragment = (SelectCourse2OtherSplitFragment) getSupportFragmentManager().getFragment(
                    savedInstanceState, "mSplitFragment");
        }else {


            Bundle bundle = new Bundle();
            bundle.putString("categoryId",categoryId);
            bundle.putString("courseName",courseName);
            bundle.putString("bigClass",bigClass);
            selectCourse2OtherSplitFragment = SelectCourse2OtherSplitFragment.newInstance(true);
            selectCourse2OtherSplitFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.course_goods_layout,selectCourse2OtherSplitFragment).commit();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back with getFragment.
        getSupportFragmentManager().putFragment(outState, "mSplitFragment", selectCourse2OtherSplitFragment);
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
    }
}

/*
 * Builds the class tab. It shows the selected course's title and, on a tap, opens
 * HeadmasterActivity with that course's id under the extra key coursid. Both reads fall back to an
 * empty string when App has no selected course, so neither the view nor the launched activity gets
 * null. TipPopupWindow is a popup for a tip view that guards against double display and against
 * showing before its anchor is attached.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.HeadmasterActivity;

/** Tab 2, the class: the selected course and the way to its class teacher. */
public class ClassFragment extends Fragment {

    /** The first lesson list of a process shows the tip once; the adapters clear it. */
    public static boolean showTip = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_class, container, false);
        TextView course = root.findViewById(R.id.class_course_tv);
        // Read once at inflation, so a course picked later appears only after the view is rebuilt.
        course.setText(App.getInstance().selectedCourse == null ? "" : App.getInstance().selectedCourse.getTitle());
        // The id is read at tap time, so it reflects the selection current when the user taps.
        root.findViewById(R.id.class_headmaster_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), HeadmasterActivity.class)
                .putExtra("coursid", App.getInstance().selectedCourse == null ? "" : App.getInstance().selectedCourse.getId())));
        return root;
    }

    /** The "点击即可观看/下载" tip shown under a lesson row. */
    public static class TipPopupWindow extends PopupWindow {

        public TipPopupWindow(Context context) {
            super(LayoutInflater.from(context).inflate(R.layout.popup_tip, null),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
        }

        @Override
        public void showAsDropDown(final View anchor, final int xoff, final int yoff, final int gravity) {
            if (isShowing()) {
                return;
            }
            // Posting defers the show until the anchor's message queue runs, after layout.
            // isShowing is checked again because another call may have shown the popup in the
            // meantime. A null window token means the anchor is not attached, and Android throws
            // when a popup is shown from a detached anchor.
            anchor.post(() -> {
                if (!isShowing() && anchor.getWindowToken() != null) {
                    TipPopupWindow.super.showAsDropDown(anchor, xoff, yoff, gravity);
                }
            });
        }
    }
}

/*
 * Shows a course's chapter catalog as an expandable list inside PlayChaptersAndLessonsActivity and
 * passes lesson taps to that activity's player. onCreateView reads the chapter tree, the current
 * video id, the module and an auto-open flag from the arguments. It then finds the chapter and
 * section that hold that video, builds a CatalogAdapter around them, and can expand the chapter it
 * found. Only one chapter stays expanded at a time. Taps on a section or a lesson play it when it
 * is bought or its free flag is "1" or "2", and mark it selected in the adapter.
 */
package com.prisavan.fragments;

import adapter.CatalogAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prisavan.R;
import com.prisavan.activities.PlayChaptersAndLessonsActivity;
import com.prisavan.bean.ChaptersAndLessons;

/**
 * 视频目录
 *
 */
@SuppressLint("ValidFragment")
public class CatalogFragment extends BaseFragmentNew implements
        CatalogAdapter.OnItemClickListener,
        ExpandableListView.OnGroupExpandListener {

    private ExpandableListView expandableList;

    /**
     * Set to true when a bought lesson or one with free flag "1" is tapped; nothing in this class
     * resets it.
     */
    public boolean childSelected = false;
    private CatalogAdapter adapter;

    private PlayChaptersAndLessonsActivity activity;


    /**
     * Video id of the current lesson, read from the "kpid" argument and matched against lesson
     * vids in locateSelected.
     */
    private String selectedVid;

    /**
     * 模块
     */
    private String module;

    /**
     * 选中的父目录（0为开始）
     */
    private int selectedGroup = -1;
    /**
     * 选中的父目录(子目录)
     */
    private int selectedChild = -1;
    /**
     * 是否打开选中目录
     */
    private boolean openSelected = false;

    /**
     * Three-level tree: chapters from getList, sections from getOnelist, lessons from getTwolist.
     */
    private ChaptersAndLessons chaptersData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voide_catalog_fragment_layout, container, false);

        // The base class context is set here because the adapter and the dialogs use it.
        context = getActivity();

        activity = (PlayChaptersAndLessonsActivity) getActivity();

        // Without arguments the view is returned unwired, and expandableList and adapter stay
        // null.
        if (getArguments() == null)
            return view;

        chaptersData = (ChaptersAndLessons) getArguments().getSerializable("chaptersAndLessons");
        selectedVid = getArguments().getString("kpid");
        module = getArguments().getString("module");
        openSelected = getArguments().getBoolean("yes", false);

        // This must run before the adapter is built, because the adapter receives selectedChild.
        locateSelected();

        expandableList = (ExpandableListView) view.findViewById(R.id.catalog_list_elv);
        expandableList.setOnGroupExpandListener(this);

        adapter = new CatalogAdapter(context, chaptersData.getList(),
                module, selectedVid, chaptersData, selectedChild);
        adapter.setOnItemClickListener(this);
        expandableList.setAdapter(adapter);

        // The chapter is expanded only when the "yes" flag was set and the vid was found;
        // otherwise selectedGroup is still -1.
        if (openSelected && selectedGroup != -1) {
            expandableList.expandGroup(selectedGroup);
        }


        return view;
    }

    /**
     * 定位选中的章节
     */
    private void locateSelected() {
        // Scans every lesson. For example, a vid found at chapter 2, section 0, lesson 3 sets
        // selectedGroup to 2 and selectedChild to 0; the lesson index is not kept.
        for (int firstIndex = 0; firstIndex < chaptersData.getList().size(); firstIndex++) {
            for (int secondIndex = 0; secondIndex < chaptersData.getList().get(firstIndex).getOnelist().size(); secondIndex++) {
                for (int thirdIndex = 0; thirdIndex < chaptersData.getList().get(firstIndex).getOnelist().get(secondIndex).getTwolist().size(); thirdIndex++) {
                    if (chaptersData.getList()
                            .get(firstIndex).getOnelist().get(secondIndex)
                            .getTwolist().get(thirdIndex).getVid().equals(selectedVid)) {
                        selectedGroup = firstIndex;
                        selectedChild = secondIndex;
                        // 需要打开选中目录时标记自动展开
                        if (openSelected) {
                            // autoOpen is set on the activity only when a match is found and
                            // opening was requested.
                            activity.autoOpen = true;
                        }
                        // The break ends only the current lesson list, and the outer loops keep
                        // scanning. If the vid appears more than once, the last match sets the
                        // indices.
                        break;
                    }

                }
            }
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every other chapter. For example, expanding chapter 1 of three collapses
        // chapters 0 and 2.
        for (int i = 0; i < chaptersData.getList().size(); i++) {
            if (i != groupPosition) {
                expandableList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onGroupItemClick(int groupPosition, int childPosition) {
        ChaptersAndLessons.ListBean.OnelistBean data = chaptersData.getList()
                .get(groupPosition).getOnelist().get(childPosition);
        // A bought section plays directly; otherwise it plays only for free flag "1" or "2", and
        // any other flag does nothing.
        if (data.getIsbuy().equals("1")) {
            activity.playLesson(data.getVid());
            adapter.setSelectedVid(data.getVid());
            adapter.notifyDataSetChanged();
        } else {
            if ("1".equals(data.getIsfree())) {//免费
                activity.playLesson(data.getVid());
                adapter.setSelectedVid(data.getVid());
                adapter.notifyDataSetChanged();
            } else if ("2".equals(data.getIsfree())) {

                activity.playLesson(data.getVid());
                adapter.setSelectedVid(data.getVid());
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition, int grandsonPosition) {
        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean data = chaptersData.getList()
                .get(groupPosition).getOnelist().get(childPosition)
                .getTwolist().get(grandsonPosition);
        // A bought lesson or one with free flag "1" also records currentVid on the activity,
        // refreshes the inner adapter and keeps its chapter expanded. Free flag "2" only plays the
        // lesson and refreshes the outer adapter.
        if (data.getIsbuy().equals("1")) {//已购买
            childSelected = true;
            activity.playLesson(data.getVid());
            adapter.setSelectedVid(data.getVid());
            activity.currentVid = data.getVid();
            adapter.innerAdapter.notifyDataSetChanged();
            // 点击时展开
            expandableList.expandGroup(groupPosition);

        } else {
            if ("1".equals(data.getIsfree())) {//免费
                childSelected = true;
                activity.playLesson(data.getVid());
                adapter.setSelectedVid(data.getVid());
                activity.currentVid = data.getVid();
                adapter.innerAdapter.notifyDataSetChanged();
                // 点击时展开
                expandableList.expandGroup(groupPosition);

            } else if ("2".equals(data.getIsfree())) {

                activity.playLesson(data.getVid());
                adapter.setSelectedVid(data.getVid());
                adapter.notifyDataSetChanged();

            }
        }
    }
}

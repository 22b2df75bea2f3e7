/*
 * Shows one page of module entries in a four-column grid through ModuleAdapter. A tap maps the
 * tapped view back to its position, takes that Model and passes its module number, its title and
 * the host MainActivity to ModuleLauncher. The module list and activity come from the constructor;
 * the no-argument constructor gives an empty page with a null activity.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.Model;

import java.util.ArrayList;
import java.util.List;

import adapter.ModuleAdapter;
import util.ModuleLauncher;

/** One page of module icons (four columns); a tap opens the module. */
public class IconPageFragment extends Fragment {

    private final List<Model> modules;
    private final MainActivity activity;

    public IconPageFragment() {
        this(new ArrayList<>(), null);
    }

    public IconPageFragment(List<Model> modules, MainActivity activity) {
        this.modules = modules;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_icon_page, container, false);
        final RecyclerView recycler = root.findViewById(R.id.icon_page_rv);
        // Four columns, so twelve modules fill three rows.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        ModuleAdapter adapter = new ModuleAdapter(modules);
        adapter.setOnItemClickListener(new ModuleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The layout position matches the index in modules as long as the list is not
                // changed while it is shown.
                Model module = modules.get(recycler.getChildLayoutPosition(view));
                new ModuleLauncher(module.getModule(), module.getTitle(), activity).launch();
            }

            @Override
            public void onItemLongClick(View view) {
            }
        });
        recycler.setAdapter(adapter);
        return root;
    }
}

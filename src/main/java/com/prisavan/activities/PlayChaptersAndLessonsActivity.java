/*
 * Sets up the lesson player. onCreate reads the serialized chapter tree and the starting kpid from
 * the intent. It passes both, plus module and the "yes" flag, to a CatalogFragment placed in
 * play_catalog_fl, and plays kpid at once when it is present. playLesson is public so other
 * classes can switch lessons. It records the vid and writes the matching lesson or item title into
 * the header.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.fragments.CatalogFragment;

/**
 * Plays a class term's lessons beside their catalogue. The player is a plain stand-in: it shows the
 * title of the lesson playing.
 */
public class PlayChaptersAndLessonsActivity extends BaseActivity {
    /** Set by the catalogue when it opens the selected lesson's chapter. */
    public boolean autoOpen;
    /**
     * The vid most recently passed to playLesson. It is set even when the tree is missing or no
     * entry matches.
     */
    public String currentVid;
    private ChaptersAndLessons chaptersAndLessons;
    private TextView nowTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_chapters_and_lessons);
        nowTv = (TextView) findViewById(R.id.play_now_tv);
        findViewById(R.id.play_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chaptersAndLessons = (ChaptersAndLessons) getIntent().getSerializableExtra("chaptersAndLessons");
        String kpid = getIntent().getStringExtra("kpid");
        Bundle args = new Bundle();
        args.putSerializable("chaptersAndLessons", chaptersAndLessons);
        args.putString("kpid", kpid);
        args.putString("module", getIntent().getStringExtra("module"));
        args.putBoolean("yes", getIntent().getBooleanExtra("yes", false));
        CatalogFragment catalog = new CatalogFragment();
        catalog.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.play_catalog_fl, catalog).commit();
        // With no kpid nothing is played yet, and the header keeps its layout text until
        // playLesson is called.
        if (!TextUtils.isEmpty(kpid)) {
            playLesson(kpid);
        }
    }

    /** Plays the lesson or item with that vid: the stand-in shows its title. */
    public void playLesson(String vid) {
        currentVid = vid;
        // Without a tree there is nothing to search, but currentVid has already been updated.
        if (chaptersAndLessons == null) {
            return;
        }
        // Searches every lesson and every item of every chapter without stopping at a hit. If the
        // same vid appears twice, the last match in list order sets the header; if none matches,
        // the header is left unchanged.
        for (ChaptersAndLessons.ListBean chapter : chaptersAndLessons.getList()) {
            for (ChaptersAndLessons.ListBean.OnelistBean lesson : chapter.getOnelist()) {
                if (vid.equals(lesson.getVid())) {
                    nowTv.setText(lesson.getTitle());
                }
                for (ChaptersAndLessons.ListBean.OnelistBean.TwolistBean item : lesson.getTwolist()) {
                    if (vid.equals(item.getVid())) {
                        nowTv.setText(item.getTitle());
                    }
                }
            }
        }
    }
}

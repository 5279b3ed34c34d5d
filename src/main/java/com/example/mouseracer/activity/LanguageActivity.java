/*
 * Shows eight language choices as images in a four-column grid and applies the one the user taps.
 * getLanguageList pairs an image resource with a locale value taken from the same index of two
 * constant arrays. A tap saves the position and the chosen Language through ResUtil, applies the
 * language to the application, then opens MainActivity.
 */
package com.example.mouseracer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.mouseracer.R;
import com.example.mouseracer.bean.Language;
import com.example.mouseracer.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        recyclerView = findViewById(R.id.rc_language_chose);
        LanguageAdapter languageAdapter = new LanguageAdapter();
        recyclerView.setAdapter(languageAdapter);

        // Four columns with eight items gives two full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));

        languageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Position matches the array index used to build the item, because the list is
                // filled in array order.
                ResUtil.setLanIndex(position);
                ResUtil.setLanguage(languageAdapter.getItem(position));
                ResUtil.setLanguage(getApplication());
                // finish() is not called, so this screen remains on the back stack below
                // MainActivity.
                startActivity(new Intent(LanguageActivity.this,MainActivity.class));
            }
        });
    }

    /**
     * Both constant arrays must hold at least eight entries, or this loop throws
     * ArrayIndexOutOfBoundsException.
     */
    List<Language> getLanguageList() {
        List<Language> list = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            Language language = new Language();
            language.setRes(com.example.mouseracer.util.Constants.RES_LANGUAGE[i]);
            language.setLocale(com.example.mouseracer.util.Constants.RES_LANGUAGE_VALUEs[i]);
            list.add(language);
        }
        return list;
    }

    private class LanguageAdapter extends BaseQuickAdapter<Language, BaseViewHolder> {

        public LanguageAdapter() {
            // The list is built once, when the adapter is created; later changes to the constant
            // arrays are not picked up.
            super(R.layout.item_language, getLanguageList());
        }

        @Override
        protected void convert(BaseViewHolder helper, Language item) {
            helper.setImageResource(R.id.iv_language_res, item.getRes());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key event to the superclass unchanged.
        return super.onKeyDown(keyCode, event);
    }
}

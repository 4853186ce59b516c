/*
 * Lists the vocabulary books (Level entries) for the word level given in the int extra wordLevel,
 * and forwards the chosen one to part selection. The list is first filled from JSON cached in
 * preferences under brands, defaulting to an empty array. When a network connection exists, it is
 * then refilled from the server and the cache is overwritten. setBrandsImage assigns drawables
 * after each fill, and tapping an entry starts ChoosePartActivity_ with that entry's parts as JSON
 * and its level ordinal.
 */
package com.spark.word.controller.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.R;
import com.spark.word.controller.BaseActivity;
import com.spark.word.dao.WordBrandAdapter;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.Level;
import com.spark.word.model.WordLevel;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_brand)
public class ChooseBrandActivity extends BaseActivity {

    @ViewById(R.id.brand_list_view)
    ListView mBrandView;
    private List<Level> mBrands;
    private  WordBrandAdapter wordBrandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back,
                R.id.title_menu);
        setTitle(R.string.title_select_plan);
        setRightMenuIcon(R.drawable.icon_warmming);
        //获取用户的等级
        Bundle bundle = getIntent().getExtras();
        // The extra is an int, the same form onLevelSelected sends on to the next screen, and is
        // turned back into a WordLevel for the server request.
        WordLevel wordLevel = WordLevel.valueOf(bundle.getInt("wordLevel"));
        //初始化本地数据
        mBrands = new ArrayList<>();
        // Parsing the cached JSON yields new Level objects, so their drawables are assigned again
        // before the adapter is built.
        mBrands = JSONArray.parseArray(PreferenceUtils.getStringValue(this, "brands","[]"),Level.class);
        setBrandsImage(mBrands);
        // The adapter is built in onCreate so it already exists when init attaches it to the
        // injected ListView.
        wordBrandAdapter = new WordBrandAdapter(this,mBrands);
        if(NetWorkUtils.isConnect(this)){
            getBrands(wordLevel);
        }
    }

    @AfterViews
    public void init() {
        mBrandView.setAdapter(wordBrandAdapter);
    }

    public void onBackClicked(View v){
        finish();
    }

    public void onMenuClicked(View v){
        startActivity(new Intent(this , LevelGuideActivity_.class));
    }

    @ItemClick(R.id.brand_list_view)
    protected void onLevelSelected(int position) {
        Intent intent = new Intent(this,ChoosePartActivity_.class);
        // position indexes mBrands, the list handed to the adapter. REQUEST_CHOOSE_PART tags the
        // result of the part screen.
        intent.putExtra("parts", JSONArray.toJSONString(mBrands.get(position).getWordPartList()));
        intent.putExtra("wordLevel",mBrands.get(position).getLevelIndex().ordinal());
        startActivityForResult(intent, ActivityUtils.REQUEST_CHOOSE_PART);
    }

    /**
     * 获取品牌
     */
    private void getBrands(WordLevel wordLevel){
        // On success the list given to the adapter is cleared and refilled in place rather than
        // reassigned. Its images are then reset and the adapter notified. The raw response becomes
        // the new cache for the next launch. Only the success callback is overridden here.
        SparkClient.tryGetBrandsInformation(wordLevel, new HttpResponseHandler() {
            @Override
            public void success(Object response) {
                LoadingUtils.dismiss();
                mBrands.clear();
                mBrands.addAll(JSONArray.parseArray(response.toString() , Level.class));
                setBrandsImage(mBrands);
                wordBrandAdapter.notifyDataSetChanged();
                PreferenceUtils.modifyStringValueInPreferences(ChooseBrandActivity.this,"brands",response.toString());
            }
        } , this);
    }

    /**
     * Maps each level to its list drawable, and any level without its own case gets the CET-4
     * normal image.
     */
    private void setBrandsImage(List<Level> brands){
        for (Level level : brands){
            switch (level.getLevelIndex()){
                case 大学四级:
                    level.setImageResource(R.drawable.cet4_normal);
                    break;
                case 大学六级:
                    level.setImageResource(R.drawable.cet6_normal);
                    break;
                case 四级乱序:
                    level.setImageResource(R.drawable.cet4_unordered);
                    break;
                case 四级词网:
                    level.setImageResource(R.drawable.cet4_word_net);
                    break;
                case 六级乱序:
                    level.setImageResource(R.drawable.cet6_unordered);
                    break;
                case 六级词网:
                    level.setImageResource(R.drawable.cet6_word_net);
                    break;
                case 考研:
                    level.setImageResource(R.drawable.kaoyan_normal);
                    break;
                case 考研词网:
                    level.setImageResource(R.drawable.kaoyan_net);
                    break;
                case 专四词网:
                    level.setImageResource(R.drawable.zhuanyesiji);
                    break;
                case 四级词网2017:
                    level.setImageResource(R.drawable.img_cet4_word);
                    break;
                case 六级词网2017:
                    level.setImageResource(R.drawable.img_cet6_word);
                    break;
                case 六级图解:
                    level.setImageResource(R.drawable.img_cet6_plan);
                    break;
                case 四级图解:
                    level.setImageResource(R.drawable.img_cet4_plan);
                    break;
                case 六级巧记:
                    level.setImageResource(R.drawable.img_cet6_net_2018);
                    break;
                case 四级巧记:
                    level.setImageResource(R.drawable.img_cet4_net_2018);
                    break;
                case 六级便携版:
                    level.setImageResource(R.drawable.img_cet6_week_2018);
                    break;
                case 四级便携版:
                    level.setImageResource(R.drawable.img_cet4_week_2018);
                    break;
                default:
                    level.setImageResource(R.drawable.cet4_normal);
            }
        }
    }
}

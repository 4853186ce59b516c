/*
 * Shows one Word's detail options as list rows, where each option is a map holding a "title" and a
 * "content" string. Rows titled 助记 are inflated from an image layout and all other rows from the
 * text layout. getViewTypeCount and getItemViewType keep the two kinds from being recycled into
 * each other. Each row's content is rewritten into simple HTML before it is shown.
 */
package com.spark.word.dao;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.Word;
import com.spark.word.utils.GlideImageLoader;

import java.util.Map;

/**
 * 单词详情列表适配器
 * 
 */
public class WordDetailsAdapter extends BaseAdapter {

	private Word mWord;
	private LayoutInflater mInflater;
	private Context context;
	
	
	public WordDetailsAdapter(Context context, Word word) {
		this.context=context;
		mWord = word;
		mInflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return mWord.getDetailsOptions().size();
	}
	@Override
	public Map<String, String> getItem(int position) {
		return mWord.getDetailsOptions().get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// The 助记 row has its own layout, so the list recycles it only for another 助记 row.
		return hasImg(getItem(position).get("title"), null) ? 1 : 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String, String> map = mWord.getDetailsOptions().get(position);
	    String title = map.get("title");
	    // The literal backslash-n is turned into a real newline first, so the last replace turns
	    // both kinds into line breaks; bold becomes underline. For example "a<b>x</b>\\nb" becomes
	    // "a<u>x</u><br>b".
	    String content = map.get("content").replace("\\n", "\n").replace("<b>","<u>").replace("</b>","</u>")
	    		.replace("\n", "<br>");

	    Holder mHolder;
	    // The layout is picked from the title only when a view is inflated. A recycled view has the
	    // same view type, so it was built with the same layout.
	    if (convertView != null && convertView.getTag() != null) {
	    	mHolder = (Holder) convertView.getTag();
		} else {
			mHolder = new Holder();
			convertView = getViewByTitle(title, content);
			mHolder.title = (TextView) convertView.findViewById(R.id.details_tv1);
			mHolder.content = (TextView) convertView.findViewById(R.id.details_tv2);
			if(hasImg(title, content)){
				mHolder.image = (ImageView) convertView.findViewById(R.id.details_img);
				// The image is loaded only when a row is inflated, so a recycled image row keeps
				// the picture it already has.
				GlideImageLoader.displayImage(context, "http://res.wordapp.example/memory-img-abnormal.png", mHolder.image);
			}
	    	convertView.setTag(mHolder);

		}
	    // Two-character titles get a space between their characters, e.g. "例句" shows as "例 句".
	    if(title.length()==2){
	    	mHolder.title.setText(title.toCharArray()[0] + " " + title.toCharArray()[1]);;
	    }else{
	    	mHolder.title.setText(title);
	    }
	    mHolder.content.setText(Html.fromHtml(content));
		return convertView;
	}

	/**
	 * This is true only when the title is exactly 助记, and a null title would throw here.
	 */
	private boolean hasImg(String title, String content){
		return title.equals("助记");
	}
	
	private View getViewByTitle(String title, String content){
		return hasImg(title, content)?
				mInflater.inflate(R.layout.item_word_detail_img, null):mInflater.inflate(R.layout.details_listview_item, null);
	}
	
	private String getContentByTitle(String title){
		switch(title){
			case "助记":
				return "";
		}
		return "";
	}

	
	private class Holder {
		TextView title;
		TextView content;
		ImageView image;
	}
}

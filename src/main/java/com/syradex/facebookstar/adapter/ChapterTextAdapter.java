/*
 * Shows a list of chapter strings, each parsed as HTML and drawn in a TextView at one text size
 * fixed when the adapter is built.
 */
package com.syradex.facebookstar.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syradex.facebookstar.R;

import java.util.ArrayList;

public class ChapterTextAdapter extends ArrayAdapter<String>{


	private Context mContext;
	private int mLayout;
	private ArrayList <String> mChapterText;
	private int font_size;
	
	/**
	 * The same list goes to ArrayAdapter and into mChapterText, so getView reads exactly the rows
	 * the adapter counts.
	 */
	public ChapterTextAdapter(Context context, int layout, ArrayList<String> chapters,int font_size) {
		super(context, layout, chapters);
	
		mContext = context;
		mLayout = layout;
		mChapterText = chapters;
		this.font_size = font_size;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View localView = convertView;
		// Inflation happens only when the list offers no recycled row to reuse.
		if(localView == null)
		{
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			localView = vi.inflate(mLayout, null);
		}
		 final TextView tv = (TextView)localView.findViewById(R.id.chapter_text_);
		 // An int size here means scaled pixels, so 18 gives 18sp.
		 tv.setTextSize(font_size);
		 tv.setText(Html.fromHtml(mChapterText.get(position)));
		return localView;
	}
}

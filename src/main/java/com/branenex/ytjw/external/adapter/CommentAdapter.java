/*
 * Shows each Comment as one comment_item row holding the commenter's name, the content and the
 * time text.
 */
package com.branenex.ytjw.external.adapter;

import android.content.Context;
import android.view.View;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.model.Comment;

import java.util.List;

/**
 * 新闻评论列表
 */
public class CommentAdapter extends RowAdapter<Comment> {

	public CommentAdapter(List<Comment> list, Context context) {
		super(list, context, R.layout.comment_item);
	}

	@Override
	void bind(View row, Comment item) {
		text(row, R.id.name, item.getName());
		text(row, R.id.txt_content, item.getContent());
		text(row, R.id.txt_time, item.getTime());
	}
}

/*
 * Fills each item_comment row from an Evaluation: stars lit from its score, its text, its time,
 * its user name, and the user's picture loaded into a circular view.
 */
package com.welleno.zhaixiu.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.welleno.custom.CircleImageView;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.Evaluation;

import java.util.List;

/**
 * 评论列表
 */
public class CommentAdapter extends CommonAdapter<Evaluation> {
	private Context context;
	public CommentAdapter(Context context, List<Evaluation> datas) {
		super(context, datas, R.layout.item_comment);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder holder,final Evaluation comment) {
		// The star row and the head view are looked up in the row's view directly, because the
		// holder's setters only cover text and images.
		LinearLayout starLa = (LinearLayout)holder.getConvertView().findViewById(R.id.starLa);
		MyApp.getInstance().lightStar(comment.getScore(), starLa);
		holder.setText(R.id.commentContent,comment.getDescription());
		holder.setText(R.id.commentTime,comment.getEvaTimeStr());
		// The masterName view shows the evaluation's user name, not a master's name.
		holder.setText(R.id.masterName, comment.getUserName());

		// The picture path gets the same sizing suffix as the other lists, and no_picture is
		// passed for every placeholder argument.
		String imageUrl = Constants.ServerURL.IMG_ACCESS_URL
				+ comment.getUserPic() + "@200w_200h_1e_1c_75Q.jpg";
		CircleImageView headImg = (CircleImageView) holder.getConvertView().findViewById(R.id.headImg);
		ImageLoaderUtils.initImage(context, imageUrl, headImg,
				R.drawable.no_picture, R.drawable.no_picture,
				R.drawable.no_picture);

	}
}

/*
 * Builds each item_master row for a master. It shows rating stars, the official badge, a short
 * label of services decoded from the serviceItem codes, the address, name, age, service count and
 * head picture. It also sets the age colour and a sex icon based on the master's sex.
 */
package com.welleno.zhaixiu.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.custom.CircleImageView;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.Master;

import java.util.List;

/**
 * 技师列表 
 */
public class MasterAdapter extends CommonAdapter<Master> {
	private Context context;
	public MasterAdapter(Context context, List<Master> datas) {
		super(context, datas, R.layout.item_master);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder holder, Master master) {
		LinearLayout starLa = (LinearLayout)holder.getConvertView().findViewById(R.id.starLa);
		MyApp.getInstance().lightStar(master.getEva(), starLa);
		MyApp.getInstance().setV(master.getIsOfficial(),(ImageView)holder.getConvertView().findViewById(R.id.officialImg));
		// serviceItem is a comma-separated list of numeric codes, for example "0,2". Each code is
		// mapped with the same 0 to 3 scheme as SplashActivity's category map. An empty list shows
		// no label.
		String[] items = master.getServiceItem().split(",");
		String itemStr = "";
		for (int i = 0;i<items.length;i++) {
			// An empty piece ends decoding. For example, "".split(",") gives a single empty piece,
			// so the label stays blank.
			if (items[i].equals("")) {
				break;
			}
			// A non-numeric code throws NumberFormatException. A code outside 0 to 3 adds no name
			// but still gets its comma, so "0,5" gives "水电维修,".
			int itemInt = Integer.parseInt(items[i]);
			if(itemInt == 0) {
				itemStr += "水电维修";
			}if(itemInt == 2) {
				itemStr += "管道疏通";
			}if(itemInt == 1) {
				itemStr += "旧房改造";
			}if(itemInt == 3) {
				itemStr += "钟点工";
			}
			// The comma goes between pieces, never after the last one.
			if(i<items.length -1) {
				itemStr += ",";
			}
		}
		// Labels longer than 8 characters are cut to 7 plus "...". For example, "0,2" gives
		// "水电维修,管道疏通" (9 characters), which is shown as "水电维修,管道...". A label of exactly 8
		// characters stays whole.
		if (itemStr.length() > 8 ) {
			itemStr = itemStr.substring(0,7)+"...";
		}
		holder.setText(R.id.serverType, itemStr);
		holder.setText(R.id.address, master.getService());
		holder.setText(R.id.masterName, master.getName());
		holder.setText(R.id.masterAge, master.getAge() + "");
		holder.setText(R.id.serverTimes, "已服务" + master.getServiceTimes() + "次");
		String imageUrl = Constants.ServerURL.IMG_ACCESS_URL
				+ master.getPic() + "@200w_200h_1e_1c_75Q.jpg";
		CircleImageView headImg = (CircleImageView) holder.getConvertView().findViewById(R.id.headImg);
		ImageLoaderUtils.initImage(context, imageUrl, headImg,
				R.drawable.master_tx_icon_03, R.drawable.master_tx_icon_03,
				R.drawable.master_tx_icon_03);
		TextView textView = (TextView) holder.getView(R.id.masterAge);
		// Sex 0 shows the age in light blue with the boy icon, and sex 1 in orange with the girl
		// icon; other values set neither colour nor icon.
		if(master.getSex() == 0){
			textView.setTextColor(context.getResources().getColor(R.color.lightblue));
			holder.setImageResource(R.id.sexImg, R.drawable.nearby_boy_icon_11);
		}
		if(master.getSex() == 1){
			textView.setTextColor(context.getResources().getColor(R.color.orange));
			holder.setImageResource(R.id.sexImg, R.drawable.nearby_girl_icon_11);
		}
	}
}

/*
 * Shows one report, suggestion or consultation entry, chosen by the opinionId extra. The type
 * extra picks the heading texts. The user's avatar is shown if its file decodes.
 * Requestjson.getxiangqing runs on a worker thread, and the handler copies its result into the
 * text views.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ImageTools;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.Mess;
import com.branenex.ytjw.external.util.Requestjson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class JubaoXiangqing extends ActivitySupport {
	Mess mess;
	String st, en;

	TextView biaoti, textView1, textView2, textView3, textView4, textView5, textView6,
			textView7, textView8, textView9,textView10;

	Bitmap bitmap = null;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new ImageTools.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jubaoxq);
		TextView back=(TextView)findViewById(R.id.btn_left);
		back.setBackgroundResource(R.drawable.fanhuianniu_l);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when there is no type extra. That falls to the default case and leaves
		// the layout's titles as they are.
		final int type = bundle.getInt("type");
		final String opinionId = bundle.getString("opinionId");
		TextView title = (TextView) findViewById(R.id.title);
		biaoti = (TextView) findViewById(R.id.biaoti);
		textView1 = (TextView) findViewById(R.id.content);
		textView2 = (TextView) findViewById(R.id.huifu);
		textView3 = (TextView) findViewById(R.id.start);
		textView4 = (TextView) findViewById(R.id.end);
		textView6 = (TextView) findViewById(R.id.typecontent);
		textView7 = (TextView) findViewById(R.id.area);
		textView9 = (TextView) findViewById(R.id.textreplay);
		textView10=(TextView)findViewById(R.id.msg);
		// Decoded only to test whether the avatar file can be read; ImageLoader does the actual
		// display.
		bitmap = BitmapFactory
				.decodeFile(ShareVar.touxiang_url);
		ImageView img = (ImageView) findViewById(R.id.img1);
		if (bitmap != null) {
			String imagepath = ShareVar.touxiang_url.replace(
					"/storage/emulated/0/temple/", "file:///mnt/sdcard/temple/");
			imageLoader.displayImage(imagepath, img,
					ShareVar.options_circle, animateFirstListener);
		} else {
			img.setBackgroundResource(R.drawable.user);
		}
		// Types 1–3 write the heading into biaoti. Types 4–6 label the info block in textView10
		// instead; Jubaofragment sends 4 and Jianyifragment sends 5. biaoti is later replaced by
		// the loaded entry's title.
		switch (type) {
		case 1:
			title.setText("举报详情");
			biaoti.setText("举报详情");
			break;
		case 2:
			title.setText("建议详情");
			biaoti.setText("建议详情");
			break;
		case 3:
			title.setText("咨询详情");
			biaoti.setText("咨询详情");
			break;
		case 4:
			title.setText("我的举报");
			textView10.setText("举报信息");
			break;
		case 5:
			title.setText("我的建议");
			textView10.setText("建议信息");
			break;
		case 6:
			title.setText("我的咨询");
			textView10.setText("咨询信息");
			break;

		default:
			break;
		}
		// The fetch runs off the main thread and hands its Mess to the handler, which alone
		// touches the views.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Mess mess=Requestjson.getxiangqing(opinionId);
				Message msg=Message.obtain();
				msg.obj=mess;
				msg.what=1;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Created while the activity is constructed, so posted results are applied on that thread's
	 * looper.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mess=(Mess) msg.obj;
				if (mess!=null&&!mess.equals("")) {
					String content = mess.getContent();
					String replay = mess.getReply();
					String start = mess.getPubtimeStr();
					String end = mess.getReplytimeStr();
					String maintitile = mess.getTitle();
					String ser=mess.getServicecategory();
					String area = mess.getAreaStr();
					// The reply label and the lin2 section stay hidden unless the reply text is
					// non-empty.
					if (!replay.equals("")) {
						textView9.setVisibility(View.VISIBLE);
						LinearLayout lin=(LinearLayout)findViewById(R.id.lin2);
						lin.setVisibility(View.VISIBLE);
					}
					if (start != null && !start.equals("")) {
						// Drops the last two characters of the time string, so a 21-character
						// value shows its first 19.
						st = start.substring(0, start.length() - 2);
					} else {
						st = "";
					}

					if (end != null && !end.equals("")) {
						en = end.substring(0, end.length() - 2);
					} else {
						en = "";
					}
					textView1.setText(content);
					textView2.setText(replay);
					textView3.setText(st);
					textView4.setText(en);
					textView6.setText(ser);
					textView7.setText(area);
					biaoti.setText(maintitile);
				}
				break;

			default:
				break;
			}
		};
	};


}

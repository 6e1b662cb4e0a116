/*
 * Fragment screen for sending an alarm report: text typed in an edit field, plus up to three
 * pictures held in MainActivity's shared arrays and up to three voice recordings made with a
 * RecordButton. Recordings are tracked in three parallel slot arrays (local path, duration, and
 * the row of v1–v5 views), kept packed at the front when one is deleted. On confirmation, cloneUrl
 * copies all six file paths into path. UploadFiles then sends one file per task and starts the
 * next task itself, swapping each local path for the URL the server returns. When no file is left,
 * Post_TouGao posts the text with comma-joined picture and voice URLs, and InitialPath clears
 * every slot and counter.
 */
package com.branenex.ytjw.external.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.view.RecordButton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lays out the picture and audio slots, records and plays voice clips, and drives
 * the upload-then-post chain; most state is static, so it outlives any one instance and other
 * classes can reach it.
 */
public class Baojing extends ParentFragment implements View.OnClickListener {
	public static ImageView ad1, ad2, ad3, ad4;
	public static ImageView img1, img2, img3;

	public static TextView info1, info2, info3, info4;
	public ImageView imageview;

	public static RelativeLayout r1, r2, r3, r4, r5;
	public static RelativeLayout v1, v2, v3, v4, v5;

	public static RelativeLayout layoutaudio;
	/**
	 * Slots 0–2 take picture paths and 3–5 take voice paths, filled by cloneUrl; after an upload a
	 * slot holds the server URL, and "" marks a file skipped for size.
	 */
	public static String[] path = new String[7]; // 定义将要上传到服务器上的 图片路径

	public static String pics = "";

	public static String voices = "";

	/**
	 * Duration of each voice slot; 0 marks a free slot for addTime and a blank label for showTime.
	 */
	public static int[] sorttime = new int[3]; // 录音时长
	/**
	 * Number of recordings shown; drives which of v1–v5 are visible.
	 */
	public static int videonum = 0; // 上传录音个数
	/**
	 * Frames indexed by the what field of messages to ShowVolumeHandler, so what must be 0, 1 or
	 * 2.
	 */
	private static int[] res = new int[] { R.drawable.play_1, R.drawable.play_2,
			R.drawable.play_3, };
	/**
	 * Playback icon last tapped in onClick; ShowVolumeHandler draws frames onto it.
	 */
	public static ImageView activeaudio;
	public AlertDialog dialog;
	public int imagenum;
	private RecordButton audio;
	public Button bj;

	public static Handler volumeHandler;
	ProgressBar progress;

	/**
	 * 删除录音的按钮
	 */
	public ImageView clear1, clear2, clear3;
	/**
	 * Index into path of the file being uploaded; shared by every chained UploadFiles task and set
	 * back to 0 when the chain ends or fails.
	 */
	int li_temp = 0;
	/**
	 * picstoken and voicestoken are pics and voices with the trailing comma cut off, passed to
	 * Post_TouGao.
	 */
	public String picstoken = "";
	public String voicestoken = "";
	/**
	 * Local paths of the recordings, packed from index 0 by addVoiceUrl and removeVoiceUrl.
	 */
	public String[] voiceurl = new String[3];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.baojing, container, false);
		return view;
	}

	@Override
	public void ini_view() {
		super.ini_view();
		System.out.println("怎么这样");
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// A new handler replaces the static one each time the view is set up, so messages go to
		// this instance's thread loop.
		volumeHandler = new ShowVolumeHandler();
		progress = (ProgressBar) getView().findViewById(R.id.progressbar);
		((TextView) getView().findViewById(R.id.title)).setText("一键报警");//diao
																			// yong
																			// biaoti
																			// ;
		bj = (Button) getView().findViewById(R.id.bj);
		r1 = (RelativeLayout) getView().findViewById(R.id.r1);
		r2 = (RelativeLayout) getView().findViewById(R.id.r2);
		r3 = (RelativeLayout) getView().findViewById(R.id.r3);
		r4 = (RelativeLayout) getView().findViewById(R.id.r4);
		r5 = (RelativeLayout) getView().findViewById(R.id.r5);
		v1 = (RelativeLayout) getView().findViewById(R.id.v1);
		v2 = (RelativeLayout) getView().findViewById(R.id.v2);
		v3 = (RelativeLayout) getView().findViewById(R.id.v3);
		v4 = (RelativeLayout) getView().findViewById(R.id.v4);
		v5 = (RelativeLayout) getView().findViewById(R.id.v5);
		// Pictures sit in one row, r1 at the left edge and each next slot to the right of the one
		// before; the v row of audio slots is built the same way.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) r1.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) r2.getLayoutParams();
		params1.addRule(RelativeLayout.RIGHT_OF, R.id.r1);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) r3.getLayoutParams();
		params2.addRule(RelativeLayout.RIGHT_OF, R.id.r2);
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) r4.getLayoutParams();
		params3.addRule(RelativeLayout.RIGHT_OF, R.id.r3);
		RelativeLayout.LayoutParams picadd = (RelativeLayout.LayoutParams) r5.getLayoutParams();
		picadd.addRule(RelativeLayout.RIGHT_OF, R.id.r4);

		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) v1.getLayoutParams();
		params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) v2.getLayoutParams();
		params5.addRule(RelativeLayout.RIGHT_OF, R.id.v1);
		RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) v3.getLayoutParams();
		params6.addRule(RelativeLayout.RIGHT_OF, R.id.v2);
		RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) v4.getLayoutParams();
		params7.addRule(RelativeLayout.RIGHT_OF, R.id.v3);
		RelativeLayout.LayoutParams audioadd = (RelativeLayout.LayoutParams) v5.getLayoutParams();
		audioadd.addRule(RelativeLayout.RIGHT_OF, R.id.v4);
		// Sizes scale from a 720x1280 design: on a 1080x1920 screen, width is 1080*140/720 = 210
		// px, height is 1920*140/1280 = 210 px and the left margin is 1080*40/720 = 60 px.
		params.width = metric.widthPixels * 140 / 720;
		params.height = metric.heightPixels * 140 / 1280;
		params.leftMargin = metric.widthPixels * 40 / 720;
		params1.width = metric.widthPixels * 140 / 720;
		params1.height = metric.heightPixels * 140 / 1280;
		params1.leftMargin = metric.widthPixels * 40 / 720;
		params2.width = metric.widthPixels * 140 / 720;
		params2.height = metric.heightPixels * 140 / 1280;
		params2.leftMargin = metric.widthPixels * 40 / 720;
		params3.width = metric.widthPixels * 140 / 720;
		params3.height = metric.heightPixels * 140 / 1280;
		params3.leftMargin = metric.widthPixels * 40 / 720;
		params4.width = metric.widthPixels * 140 / 720;
		params4.height = metric.heightPixels * 140 / 1280;
		params4.leftMargin = metric.widthPixels * 40 / 720;
		params5.width = metric.widthPixels * 140 / 720;
		params5.height = metric.heightPixels * 140 / 1280;
		params5.leftMargin = metric.widthPixels * 40 / 720;
		params6.width = metric.widthPixels * 140 / 720;
		params6.height = metric.heightPixels * 140 / 1280;
		params6.leftMargin = metric.widthPixels * 40 / 720;
		params7.width = metric.widthPixels * 140 / 720;
		params7.height = metric.heightPixels * 140 / 1280;
		params7.leftMargin = metric.widthPixels * 40 / 720;
		// The r5 and v5 slots get only a height and a 20/720 margin (30 px at 1080 wide); their
		// width stays as the layout file sets it.
		picadd.height = metric.heightPixels * 140 / 1280;
		picadd.leftMargin = metric.widthPixels * 20 / 720;

		audioadd.height = metric.heightPixels * 140 / 1280;
		audioadd.leftMargin = metric.widthPixels * 20 / 720;
		r1.setLayoutParams(params);
		r2.setLayoutParams(params1);
		r3.setLayoutParams(params2);
		r4.setLayoutParams(params3);
		r5.setLayoutParams(picadd);
		v1.setLayoutParams(params4);
		v2.setLayoutParams(params5);
		v3.setLayoutParams(params6);
		v4.setLayoutParams(params7);
		v5.setLayoutParams(audioadd);

		// The edit field and, below, the record button are looked up in the whole activity rather
		// than in this fragment's view.
		content = (EditText) getActivity().findViewById(R.id.edit);
		clear1 = (ImageView) getView().findViewById(R.id.image_clear4);
		clear1.setOnClickListener(this);
		clear2 = (ImageView) getView().findViewById(R.id.image_clear5);
		clear2.setOnClickListener(this);
		clear3 = (ImageView) getView().findViewById(R.id.image_clear6);
		clear3.setOnClickListener(this);
		bj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty text blocks submission with a prompt to enter content; attached files
				// alone are not enough.
				if ("".equals(content.getText().toString())) {
					Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					submitInfo();
				}

			}
		});
		audio = (RecordButton) getActivity().findViewById(R.id.addaudio);
		audio.setOnClickListener(this);
		initaudio1();

	}

	/**
	 * Asks the user to confirm the report is true; only the positive button starts any network
	 * work.
	 */
	public void submitInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示")
				.setMessage("请确保信息的真实性，不要报假警")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Must run first, since the branches below test path, which cloneUrl fills
						// from the picture and voice arrays.
						cloneUrl();
						// With no file at all, the text is posted with empty picture and voice
						// lists and the screen is reset at once.
						if (path[0] == null && path[1] == null && path[2] == null
								& path[3] == null && path[4] == null
								& path[5] == null) {
							System.out.println("wenzi");
							pics = "";
							voices = "";
							new Post_TouGao().execute(pics, voices);
							InitialPath();
						} else if (path[0] == "" && path[1] == ""
								&& path[2] == "" & path[3] == ""
								&& path[4] == "" & path[5] == "") {
							System.out.println("wenzi");
							// Posts whatever pics and voices hold, without uploading, then resets.
							new Post_TouGao().execute(pics, voices);
							InitialPath();
						} else {
							System.out.println("tupian");
							// Any file present starts the upload chain at li_temp; the post and
							// reset happen in UploadFiles.onPostExecute once the last file is
							// done.
							new UploadFiles().execute();
						}
					}
				});
		builder.show();
	}

	/**
	 * Slots 0–2 copy MainActivity.imgurl and slots 3–5 copy voiceurl, so path always reflects the
	 * screen at the moment of confirmation.
	 */
	public void cloneUrl() {
		path[0] = MainActivity.imgurl[0];
		path[1] = MainActivity.imgurl[1];
		path[2] = MainActivity.imgurl[2];
		path[3] = voiceurl[0];
		path[4] = voiceurl[1];
		path[5] = voiceurl[2];
	}

	private EditText content;

	/**
	 * Registers the callback that files each finished recording; a null path is reported as a
	 * failed send and stores nothing.
	 */
	public void initaudio1() {
		try {
			System.out.println("lalala");
			audio.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

				@Override
				public void onFinishedRecord(String audioPath, int time) {
					System.out.println("录音");
					System.out.println(audioPath + "发送路径");
					if (audioPath != null) {
						// Select_video bumps videonum before addTime, because addTime's layout
						// refresh reads the new count.
						Select_video();
						addTime(time);
						addVoiceUrl(audioPath);
					} else {
						Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT)
								.show();

					}

				}
			});
		} catch (Exception e) {
			Toast.makeText(getActivity(), "没有内存卡,请安装内存卡！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows one v slot per recording; at 3 the adding slot v4 is hidden, so no fourth recording
	 * can be started, and counts above 3 change nothing.
	 */
	public void Select_video() {
		videonum++;
		switch (videonum) {
		case 1:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.GONE);
			v3.setVisibility(View.GONE);
			v4.setVisibility(View.VISIBLE);
			v5.setVisibility(View.GONE);
			break;
		case 2:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
			v3.setVisibility(View.GONE);
			v4.setVisibility(View.VISIBLE);
			v5.setVisibility(View.GONE);
			break;
		case 3:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
			v3.setVisibility(View.VISIBLE);
			v4.setVisibility(View.GONE);
			v5.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void select_style() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("方式")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setNegativeButton("去拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							// 隐士意图
							Intent intentcamera = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 构建一个照片对象 workupload.jpg为文件的名称
							Uri imageUri = Uri.fromFile(new File(
									Environment.getExternalStorageDirectory(),
									"workupload.jpg"));
							intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intentcamera, 3);// 隐士意图

						} else {
							Toast.makeText(getActivity(),
									"nosdcard",
									Toast.LENGTH_LONG).show();
						}
					}
				})
				.setPositiveButton("去图库",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(i, 2);

							}
						});
		builder.show();

	}

	/**
	 * Swaps the frame on the active playback icon; static so it keeps no reference to the
	 * fragment.
	 */
	static class ShowVolumeHandler extends Handler {
		public void handleMessage(Message msg) {
			activeaudio.setImageResource(res[msg.what]);
		}
	}

	Handler handler = new Handler() {
		// Only messages with what 1 and a String in obj are handled; others are ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				
				String result = (String) msg.obj;
				// A session timeout adds a login-timeout toast, and the toast below still shows
				// the raw result.
				if (result.equals("session超时")) {
					Toast.makeText(getActivity(), "登录超时，重新连接",
							Toast.LENGTH_LONG).show();
				}
				
				Toast.makeText(getActivity(),
						result.equals("success") ? "报警成功!" : result, Toast.LENGTH_SHORT)
						.show();
				content.setText("");
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Tapping image_4/5/6 plays voice slot 0/1/2; the clear icons delete slot 1/2/3, counted
		// from one.
		switch (v.getId()) {
		case R.id.image_4:
			activeaudio = (ImageView) v;

			ShareVar.openfile(voiceurl[0]);
			break;
		case R.id.image_clear4:
			// The count drops before showTime so the rows are redrawn for the new number;
			// removeTime runs first so labels show the shifted durations.
			videonum--;
			removeTime(1);
			showTime(1, videonum);
			removeVoiceUrl(1);
			break;
		case R.id.image_5:
			activeaudio = (ImageView) v;
			ShareVar.openfile(voiceurl[1]);
			break;
		case R.id.image_clear5:
			videonum--;
			removeTime(2);
			showTime(1, videonum);
			removeVoiceUrl(2);
			break;
		case R.id.image_6:
			activeaudio = (ImageView) v;
			ShareVar.openfile(voiceurl[2]);
			break;
		case R.id.image_clear6:
			videonum--;
			removeTime(3);
			showTime(1, videonum);
			removeVoiceUrl(3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// While logged out, the view references are found again and all text, files and counters
		// are cleared.
		if (!ShareVar.islogin) {
			r1 = (RelativeLayout) getView().findViewById(R.id.r1);
			r2 = (RelativeLayout) getView().findViewById(R.id.r2);
			r3 = (RelativeLayout) getView().findViewById(R.id.r3);
			r4 = (RelativeLayout) getView().findViewById(R.id.r4);
			r5 = (RelativeLayout) getView().findViewById(R.id.r5);

			v1 = (RelativeLayout) getView().findViewById(R.id.v1);
			v2 = (RelativeLayout) getView().findViewById(R.id.v2);
			v3 = (RelativeLayout) getView().findViewById(R.id.v3);
			v4 = (RelativeLayout) getView().findViewById(R.id.v4);
			v5 = (RelativeLayout) getView().findViewById(R.id.v5);

			content = (EditText) getActivity().findViewById(R.id.edit);
			content.setText("");
			InitialPath();
		}
	}

	/**
	 * Stores the duration in the first free slot, then redraws; with all three slots in use the
	 * time is dropped.
	 */
	public void addTime(int time) {

		for (int i = 0; i < 3; i++) {
			if (sorttime[i] == 0) {
				sorttime[i] = time;
				break;
			}
		}
		showTime(0, videonum);
	}

	/**
	 * Stores the path in the first null slot; with three paths already stored the new one is
	 * dropped.
	 */
	public void addVoiceUrl(String url) {
		for (int i = 0; i < 3; i++) {
			if (voiceurl[i] == null) {
				voiceurl[i] = url;
				break;
			}
		}
	}

	/**
	 * Closes the gap left by deleting slot i (one-based): with [a, b, c] and i = 1, the loop gives
	 * [b, null, c] then [b, c, null]; i = 3 just nulls the last slot.
	 */
	public void removeVoiceUrl(int i) {
		if (i != 3) {
			for (int j = (i - 1); j < 2; j++) {
				voiceurl[j] = voiceurl[j + 1];
				voiceurl[j + 1] = null;
			}
		} else {
			voiceurl[i - 1] = null;
		}
	}

	/**
	 * Same shift as removeVoiceUrl on the durations, with 0 as the empty value: [5, 8, 3] and i =
	 * 2 becomes [5, 3, 0].
	 */
	public static void removeTime(int i) {
		System.out.println("位置:" + i);

		if (i != 3) {
			for (int j = (i - 1); j < 2; j++) {
				sorttime[j] = sorttime[j + 1];
				sorttime[j + 1] = 0;
			}
		} else {
			sorttime[i - 1] = 0;
		}
	}

	/**
	 * flag 0 is used after adding a recording and any other value after deleting one; i is the
	 * current recording count.
	 */
	public void showTime(int flag, int i) {
		if (flag == 0) {
			controllAudio(i);
		} else {
			reShowAudio(i);
		}
		// Icons and labels are found again and bound on every call, so they also work after
		// onResume re-finds the layout.
		ad1 = (ImageView) getView().findViewById(R.id.image_4);
		ad1.setOnClickListener(this);
		ad2 = (ImageView) getView().findViewById(R.id.image_5);
		ad2.setOnClickListener(this);
		ad3 = (ImageView) getView().findViewById(R.id.image_6);
		ad3.setOnClickListener(this);
		info1 = (TextView) getView().findViewById(R.id.info4);
		info2 = (TextView) getView().findViewById(R.id.info5);
		info3 = (TextView) getView().findViewById(R.id.info6);
		// A stored duration shows the play icon and "N秒"; an empty slot shows the other icon with
		// no text.
		if (sorttime[0] != 0) {
			ad1.setImageResource(R.drawable.play_3);
			info1.setText(sorttime[0] + "秒");
		} else {
			ad1.setImageResource(R.drawable.laba);
			info1.setText("");
		}

		if (sorttime[1] != 0) {
			ad2.setImageResource(R.drawable.play_3);
			info2.setText(sorttime[1] + "秒");
		} else {
			ad2.setImageResource(R.drawable.laba);
			info2.setText("");
		}
		if (sorttime[2] != 0) {
			ad3.setImageResource(R.drawable.play_3);
			info3.setText(sorttime[2] + "秒");
		} else {
			ad3.setImageResource(R.drawable.laba);
			info3.setText("");
		}
	}

	/**
	 * Layout after a deletion: at 0 only the v4 and v5 slots remain visible, and at 1 or 2 this
	 * matches controllAudio.
	 */
	public void reShowAudio(int i) {
		switch (i) {
		case 0:
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
			v3.setVisibility(View.GONE);
			v4.setVisibility(View.VISIBLE);
			v5.setVisibility(View.VISIBLE);
			break;
		case 1:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.GONE);
			v3.setVisibility(View.GONE);
			v4.setVisibility(View.VISIBLE);
			v5.setVisibility(View.GONE);
			break;
		case 2:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
			v3.setVisibility(View.GONE);
			v4.setVisibility(View.VISIBLE);
			v5.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void controllAudio(int i) {
		switch (i) {
		case 1:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.GONE);
			v3.setVisibility(View.GONE);
			v4.setVisibility(View.VISIBLE);
			v5.setVisibility(View.GONE);
			break;
		case 2:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
			v3.setVisibility(View.GONE);
			v4.setVisibility(View.VISIBLE);
			v5.setVisibility(View.GONE);
			break;
		case 3:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
			v3.setVisibility(View.VISIBLE);
			v4.setVisibility(View.GONE);
			v5.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the file slots, the shared picture arrays in MainActivity, the durations, the voice
	 * paths, the joined lists and both counters, then resets both rows.
	 */
	private void InitialPath() {
		for (int i = 0; i < 6; i++) {
			path[i] = null;
		}
		for (int j = 0; j < 3; j++) {
			MainActivity.sortbitmap[j] = null;

			MainActivity.imgurl[j] = null;
		}
		for (int m = 0; m < 3; m++) {
			sorttime[m] = 0;
			voiceurl[m] = null;

		}
		pics = "";
		voices = "";

		picstoken = "";
		voicestoken = "";
		videonum = 0;
		MainActivity.imagenum = 0;
		MainActivity.reShowView(0);

		reShowAudio(0);

	}

	class Post_TouGao extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The text is read when the task runs, so it must not be cleared before then; the
			// joined file lists arrive as params[0] and params[1].
			String con = content.getText().toString();
			// Post.Post_TouGao also receives handler, so it may report back through it as well as
			// by the returned String.
			return Post.Post_TouGao(con, params[0], params[1], handler);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			progress.setVisibility(View.GONE);
			// The text box is cleared whatever the result, so a failed report must be typed again.
			content.setText("");

			if (result.equals("报警成功")) {
				Toast.makeText(getActivity(), "报警成功!", Toast.LENGTH_SHORT).show();
			} else if (result.equals("session超时")) {
				Toast.makeText(getActivity(), "登录超时，重新连接", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 上传多线程
	private class UploadFiles extends AsyncTask<Object, Integer, Void> {

		/**
		 * Uploads the one file at path[li_temp] as a multipart POST and, once done, either starts
		 * a new task for the next file or posts the report.
		 */
		private static final String CHARSET = "utf-8";
		private ProgressDialog dialog = null;
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		DataInputStream inputStream = null;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		/**
		 * A random boundary separates the parts of the multipart body.
		 */
		String boundary = UUID.randomUUID().toString();
		int bytesRead, bytesAvailable, bufferSize;
		/**
		 * File bytes are sent in chunks of at most 10 KB.
		 */
		int maxBufferSize = 10 * 1024;// 文件块区大小
		File uploadFile = null;
		long totalSize = 0;
		/**
		 * Size limit in MB, checked in onPreExecute.
		 */
		private int MaxSize = 200;

		@Override
		protected void onPreExecute() {
			// A modal progress bar from 0 to 100 is shown for each file; its label counts from one
			// using li_temp.
			dialog = new ProgressDialog(getActivity());
			dialog.setCancelable(false);
			dialog.setMessage("正在上传第" + (li_temp + 1) + "个文件！");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.show();

			if (Baojing.path[li_temp] != null) {
				uploadFile = new File(Baojing.path[li_temp]);
			} else {
				li_temp = 3;
				uploadFile = new File(Baojing.path[li_temp]);
			}
			totalSize = uploadFile.length();

			// The limit is 200 * 1024 * 1024 = 209,715,200 bytes; over it, totalSize becomes 0 and
			// the slot becomes "", so doInBackground skips the file and the joined lists leave it
			// out.
			if (totalSize > MaxSize * 1024 * 1024) {
				new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage(
								"文件限制大小为" + MaxSize + "M，\r\n所上传文件大小为："
										+ totalSize / 1024 / 1024 + "M\r\n上传失败！")
						.setPositiveButton("确定", null).create().show();
				totalSize = 0;
				Baojing.path[li_temp] = "";
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// A skipped or zero-length file leaves connection null, which onPostExecute treats as
			// done and moves to the next file.
			if (uploadFile == null || totalSize <= 0) {
				return null;
			}
			try {
				long uploadedSize = 0;

				URL url = new URL("http://server.example:8090/ytjw_server_external//client/bjmobilefileUpload.do");// 网络上的传送文件

				connection = (HttpURLConnection) url.openConnection();

				// 读取超时 毫秒
				connection.setReadTimeout(10 * 1000);// milliseconds
				// 连接超时 毫秒
				connection.setConnectTimeout(10 * 1000);// milliseconds

				connection.setDoInput(true);
				connection.setDoOutput(true);

				// 不允许使用缓存
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");

				connection.setRequestProperty("Charset", "UTF-8");
				// The boundary declared here must match the one written around the file part
				// below.
				connection.setRequestProperty("Content-Type",
						"multipart/form-data;" + "boundary=" + boundary);

				InputStream input = null;

				FileInputStream fileInputStream = new FileInputStream(new File(
						Baojing.path[li_temp]));
				System.out.println("文件大小" + totalSize);
				System.out.println("文件路径" + Baojing.path[li_temp]);

				outputStream = new DataOutputStream(connection.getOutputStream());
				StringBuffer sb = new StringBuffer();
				// The part header names the form field "file" and sends the local file name; the
				// blank line after it starts the file bytes.
				sb.append(twoHyphens + boundary + lineEnd);
				sb.append("Content-Disposition: form-data; "
						+ "name=\"file\"; filename=\"" + uploadFile.getName()
						+ "\"" + lineEnd);
				sb.append("Content-Type: application/octet-stream; charset="
						+ CHARSET + lineEnd);
				sb.append(lineEnd);

				outputStream.write(sb.toString().getBytes());

				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);

				// 定义最大缓冲区
				byte[] buffer = new byte[bufferSize];
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				// Progress is the share of bytes sent: a 25,600-byte file goes out as 10,240,
				// 10,240 and 5,120 bytes, giving 40, 80 and 100; a 50 ms pause follows each chunk.
				while (bytesRead > 0) {
					outputStream.write(buffer, 0, bytesRead);

					uploadedSize += bufferSize;

					int progress = (int) ((uploadedSize * 100) / totalSize);
					publishProgress(progress);

					bytesAvailable = fileInputStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					buffer = new byte[bufferSize];
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				fileInputStream.close();
				// The closing boundary ends with two hyphens, which marks the last part of the
				// body.
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens
						+ lineEnd);
				outputStream.flush();
				outputStream.close();
				publishProgress(100);
				// Only an HTTP 200 body is read; it is built byte by byte and parsed as JSON.
				if (connection.getResponseCode() == 200) {
					input = connection.getInputStream();
					StringBuffer sb1 = new StringBuffer();
					int ss;
					while ((ss = input.read()) != -1) {
						sb1.append((char) ss);
					}

					Log.i("qlwb", "result : " + sb1.toString());
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(sb1.toString());
						String picurl = jsonObj.getString("picurl");
						// The server's picurl replaces the local path, so the lists built later
						// hold server URLs.
						Baojing.path[li_temp] = picurl;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				} else {
					return null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			dialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			HashMap<String, String> map = new HashMap<String, String>();
			// If reading the status code throws, code stays 0 and the chain stops with the
			// network-failure message.
			int code = 0;
			try {
				// 没有连接:这个文件已跳过(超过大小、为空或已是服务器地址)，接着传下一个
				code = connection == null ? 2 : connection.getResponseCode() / 100;
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (code == 2) {
				try {
					InputStream input = null;
					// Reads the response again and parses picurl the same way; any exception here
					// is caught and ignored so the chain still moves on.
					input = connection.getInputStream();
					StringBuffer sb1 = new StringBuffer();
					int ss;
					while ((ss = input.read()) != -1) {
						sb1.append((char) ss);
					}

					Log.i("qlwb", "result : " + sb1.toString());
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(sb1.toString());
						String picurl = jsonObj.getString("picurl");
						Baojing.path[li_temp] = picurl;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
				}
				if (li_temp < 6) {
					li_temp++;

					// Finds the next slot after the current one that is neither null nor ""; if
					// none exists, li_temp keeps the incremented value, which can reach 6, still
					// within path's seven slots.
					for (int i = li_temp; i < 6; i++) {
						if (!"".equals(path[i]) && path[i] != null) {
							li_temp = i;
							break;
						}
					}

					// An empty or null slot here means no file is left, so the joined lists are
					// built and the report is posted.
					if ("".equals(path[li_temp]) || path[li_temp] == null) {
						for (int i = 0; i < 3; i++) {
							if (!"".equals(path[i]) && path[i] != null) {
								// Non-empty slots are joined with commas: [u1, null, u2, v1, null,
								// null] gives pics "u1,u2," and voices "v1,", then picstoken
								// "u1,u2" and voicestoken "v1".
								pics += (path[i] + ",");
							}
						}
						for (int j = 3; j < 6; j++) {
							if (!"".equals(path[j]) && path[j] != null) {
								voices += (path[j] + ",");
							}
						}

						if (pics != null && !pics.equals("")) {
							picstoken = pics.substring(0, pics.length() - 1);
						}
						if (voices != null && !voices.equals("")) {
							voicestoken = voices.substring(0, voices.length() - 1);
						}
						// The tokens are passed as values before InitialPath clears the fields, so
						// the post keeps them.
						new Post_TouGao().execute(picstoken, voicestoken);

						li_temp = 0;
						InitialPath();
						Log.i("qlwb", map.size() + "");

					} else {
						Log.i("qlwb",li_temp+"上传图：" + path[li_temp]);
						// Each new task reads li_temp and path in its own onPreExecute, so both
						// must be set before execute.
						new UploadFiles().execute();

					}
				} else {
					// Joins all six slots as they stand, without filtering null or "" entries.
					for (int i = 0; i < 3; i++) {
						pics += (path[i] + ",");
					}
					for (int j = 3; j < 6; j++) {
						voices += (path[j] + ",");
					}
					if (pics != null && !pics.equals("")) {
						picstoken = pics.substring(0, pics.length() - 1);
					}
					if (voices != null && !voices.equals("")) {
						voicestoken = voices.substring(0, voices.length() - 1);
					}
					new Post_TouGao().execute(picstoken, voicestoken);

					Log.i("qlwb", map.size() + "");
					li_temp = 0;
					InitialPath();

				}
			} else {
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
				// Slot values already swapped for server URLs stay in path, but cloneUrl rewrites
				// path on the next confirm.
				li_temp = 0; // 下次提交从第一个文件开始
			}
			// The next task shows its own dialog, so this one is closed even when the chain
			// continues.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}

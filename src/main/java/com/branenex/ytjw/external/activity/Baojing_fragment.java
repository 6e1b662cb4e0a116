/*
 * Runs the one-tap alarm form, where the user enters text, attaches up to three pictures and three
 * voice clips, and sends them. Attachments are kept in the shared static path array: slots 0–2
 * hold pictures and slots 3–5 hold voice clips. cur_position, pic_position and voice_position pick
 * the slot, and Select_image binds that slot's ImageView before a picker, the camera or a
 * recording fills it. On send, UploadFiles uploads the filled slots one at a time, each finished
 * task starting the next, and joins the returned URLs into pics and voices for Post_TouGao.
 * InitialPath then empties the slots and restores the counters.
 */
package com.branenex.ytjw.external.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.view.RecordButton;
import com.branenex.ytjw.external.view.RecordButton.OnFinishedRecordListener;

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
 * 一键报警
 *
 */
public class Baojing_fragment extends ParentFragment implements OnClickListener {

	private Button bj;
	private ImageButton pic, capture;
	private EditText content;
	private RecordButton audio;
	File CameraFile;
	public OnClickListener audiolistener;
	/**
	 * Slots start as null, InitialPath sets slots 0–5 to the empty string, and a successful upload
	 * replaces the local file path with the server URL.
	 */
	public static String[] path=new String[7]; //前三个图片,其后三个语音
	/**
	 * cur_position is the slot the next attachment fills; pic_position and voice_position are the
	 * next picture and voice slots, starting at 0 and 3.
	 */
	public static int cur_position=0,pic_position=0,voice_position=3;
	/**
	 * Rebound by Select_image for the current slot; ShowVolumeHandler draws its frames on
	 * activeaudio.
	 */
	public static ImageView imageview,audioview,activeaudio; 
	public static Bitmap[] camorabitmap=new Bitmap[6];  
	public static  TextView info;
	/**
	 * Filled at the end of the upload chain with comma-terminated lists, e.g. two picture URLs u1
	 * and u2 give "u1,u2,".
	 */
	public static String pics="",voices="";
	public static String RECORD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/chat/record/";
	/**
	 * Animation frames indexed by Message.what in ShowVolumeHandler, so valid values are 0 to 2.
	 */
	private static int[] res = new int[] { R.drawable.play_1, R.drawable.play_2, R.drawable.play_3 };
	public static boolean[] picb={true,true,true,true,true,true};

	@Override
	public void ini_view() {
		super.ini_view();
		 // Created here so the static handler exists once the form is set up; each message it gets
		 // redraws activeaudio.
		 volumeHandler = new ShowVolumeHandler();       //初始化选择播放图片
		audiolistener= new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(v.getId()){

				default:
					break;
				}

			}
		};		

		// Views are looked up through the activity, not getView(), so the fragment layout must
		// already be attached when ini_view runs.
		progress=(ProgressBar)getActivity().findViewById(R.id.progressbar);
		pic=(ImageButton)getActivity().findViewById(R.id.bj_send_img);    //图片按钮
		capture=(ImageButton)getActivity().findViewById(R.id.bj_capture);
		audio=(RecordButton)getActivity().findViewById(R.id.record_button);
		content=(EditText)getActivity().findViewById(R.id.edit);

		bj=(Button)getActivity().findViewById(R.id.bj);       //一键报警button
		bj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text blocks sending entirely, even when attachments are present.
				if("".equals(content.getText().toString())){
					Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();

				}else{
					// Every slot still null means nothing was attached since startup, so only the
					// text is posted, with empty picture and voice lists.
					if(path[0]==null&&path[1]==null&&path[2]==null&path[3]==null&&path[4]==null&&path[5]==null){
						System.out.println("wenzi");      //判断是否都上传了语音或图片
						pics="";
						voices="";
						new Post_TouGao().execute(pics,voices);
						
					}else if(path[0]==""&&path[1]==""&&path[2]==""&path[3]==""&&path[4]==""&&path[5]==""){
						System.out.println("wenzi");
						new Post_TouGao().execute(pics,voices);
					}else{
						// With any attachment, upload runs first, and Post_TouGao is started by
						// the last UploadFiles task rather than here.
						System.out.println("tupian");
						new UploadFiles().execute();
					}
				}

			}
		});

		pic.setOnClickListener(this);
		capture.setOnClickListener(this);
		audio.setOnClickListener(this);
		initaudio();     //初始化语音录制
	}

	/**
	 * Any exception while registering the callback is reported to the user as a missing storage
	 * card.
	 */
	public void initaudio(){
		try{
			audio.setOnFinishedRecordListener(new OnFinishedRecordListener() {

				@Override
				public void onFinishedRecord(String audioPath, int time) {
					System.out.println(audioPath+"发送路径");
					// A null path from the recorder is treated as a failed recording and leaves
					// the slots unchanged.
					if(audioPath!=null){

						try {
							System.out.println(time+"秒");
							audioview.setImageResource(R.drawable.play_3);   //显示录制好的语音
							audioview.setVisibility(View.VISIBLE);
							info.setText(time+"秒");
							// Playback dispatches on the clicked view's id, so each of image_4 to
							// image_6 opens the recording in its own slot.
							audioview.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									switch(v.getId()){
									case R.id.image_4:
										activeaudio=(ImageView) v;
										ShareVar.openfile(path[3]);
										break;
									case R.id.image_5:
										activeaudio=(ImageView) v;
										ShareVar.openfile(path[4]);
										break;

									case R.id.image_6:
										activeaudio=(ImageView) v;
										ShareVar.openfile(path[5]);
										break;
									}

								}
							});
							// Trace: after a record click, cur_position is 3; the clip goes to
							// path[3], cur_position keeps the old value 3 and voice_position
							// becomes 4. Once voice_position reaches 5 it stops growing, so later
							// recordings reuse slot 5.
							path[cur_position]=audioPath;    //添加语音路径

							if(voice_position!=5){
								cur_position=voice_position++;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}else{

						Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}catch(Exception e){
			Toast.makeText(getActivity(), "没有内存卡,请安装内存卡！", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Binds the views for cur_position. Slots 0–2 set imageview, and slots 3–5 set audioview, info
	 * and activeaudio, which the record callback writes to. Any other value keeps the previous
	 * bindings.
	 */
	public void Select_image(){
		switch(cur_position){
		case 0:
			imageview = (ImageView) getActivity().findViewById(R.id.image_1);
			break;
		case 1:
			imageview = (ImageView) getActivity().findViewById(R.id.image_2);
			break;
		case 2:
			imageview = (ImageView) getActivity().findViewById(R.id.image_3);
			break;
		case 3:
			System.out.println("到这了");
			audioview = (ImageView) getActivity().findViewById(R.id.image_4);
			info = (TextView) getActivity().findViewById(R.id.info4);
			activeaudio=audioview;
			break;
		case 4:
			audioview = (ImageView) getActivity().findViewById(R.id.image_5);
			info = (TextView) getActivity().findViewById(R.id.info5);
			activeaudio=audioview;
			break;
		case 5:
			audioview = (ImageView) getActivity().findViewById(R.id.image_6);
			info = (TextView) getActivity().findViewById(R.id.info6);
			activeaudio=audioview;
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.title)).setText("一键报警");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_baojing, container, false);
	}

	/**
	 * 重置参数
	 */
	private void InitialPath() {
		for(int i=0;i<6;i++){
			path[i]="";
		}
		pic_position=0;
		cur_position=0;
		voice_position=3;
		pics="";
		voices="";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bj_send_img:      //图片按钮
			cur_position=pic_position;
			Select_image();
			// The request goes through the host activity, so the result (code 100) reaches the
			// activity's onActivityResult, not this fragment.
			Intent i = new Intent( Intent.ACTION_PICK,  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getActivity().startActivityForResult(i, 100);
			break;

		case R.id.bj_capture:   //拍照
			cur_position=pic_position;

			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Intent intentcamera=new Intent("android.media.action.IMAGE_CAPTURE");

				// The camera always writes to the same file in the storage root, so each capture
				// replaces the previous one.
				Uri  imageUri=Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"workupload.jpg"));
				intentcamera.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
				Select_image();
				getActivity().startActivityForResult(intentcamera, 3);

			}else{
				Toast.makeText(getActivity(), "nosdcard", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.record_button:

			// Only prepares the next voice slot and its views; the clip itself arrives later
			// through onFinishedRecord.
			cur_position=voice_position;
			Select_image();
			break;

		}
	}

	ProgressBar progress;
	/**
	 * Receives the joined pics and voices strings as its two parameters; doInBackground returns
	 * the empty string without reading them.
	 */
	class Post_TouGao extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return "";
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
			// The form is cleared only when the result text equals the success string; any other
			// result is shown as-is.
			Toast.makeText(getActivity(), result.equals("报警成功")?"报警成功!":result, Toast.LENGTH_SHORT).show();
			if(result.equals("报警成功")){
				// Only the form views are reset here; the path slots were already cleared by
				// InitialPath in the upload chain.
				content.setText("");       //报警成功清空所有
				((ImageView) getView().findViewById(R.id.image_1)).setImageResource(R.drawable.tupian);
				((ImageView) getView().findViewById(R.id.image_2)).setImageResource(R.drawable.tupian);
				((ImageView) getView().findViewById(R.id.image_3)).setImageResource(R.drawable.tupian);
				((ImageView) getView().findViewById(R.id.image_4)).setImageResource(R.drawable.laba);
				((TextView) getView().findViewById(R.id.info4)).setText("");
				((ImageView) getView().findViewById(R.id.image_5)).setImageResource(R.drawable.laba);
				((TextView) getView().findViewById(R.id.info5)).setText("");
				((ImageView) getView().findViewById(R.id.image_6)).setImageResource(R.drawable.laba);
				((TextView) getView().findViewById(R.id.info6)).setText("");
			}
		}
	}
	/**
	 * Slot currently being uploaded, shared by the chained UploadFiles tasks; it is reset to 0
	 * when the chain finishes or fails.
	 */
	int li_temp=0;

	/**
	 * Each instance uploads one slot as a multipart POST and, in onPostExecute, either starts an
	 * instance for the next filled slot or posts the alarm.
	 */
	private class UploadFiles extends AsyncTask<Object, Integer, Void> {
		private static final String CHARSET = "utf-8"; // 设置编码

		private ProgressDialog dialog=null;
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		DataInputStream inputStream = null;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = UUID.randomUUID().toString();
		File uploadFile = null;
		long totalSize = 0;
		/**
		 * Limit in megabytes: 200 × 1024 × 1024 = 209,715,200 bytes.
		 */
		private int MaxSize=200;
		boolean uploaded = false; // 服务器已回了文件地址

		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setCancelable(false);

			dialog.setMessage("正在上传第"+(li_temp+1)+"个文件！");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);

			dialog.show();

			// A null slot 0 means no picture was ever chosen, so the chain starts at the first
			// voice slot.
			if(path[li_temp]!=null){
				uploadFile = new File(path[li_temp]);	
			}else{
				li_temp=3;
				uploadFile = new File(path[li_temp]);
			}
			totalSize = uploadFile.length();	
			// An oversized file gets an alert, totalSize is set to 0 so doInBackground does
			// nothing, and the slot is cleared so the chain moves past it.
			if(totalSize>MaxSize*1024*1024){
				new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("文件限制大小为"+MaxSize+"M，\r\n所上传文件大小为："+(totalSize/(1024*1024))+"M\r\n上传失败！")
				.setPositiveButton("确定", null)
				.create().show();		
				super.onPreExecute();
				totalSize=0;
				path[li_temp]="";
				return;
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// An empty file also has length 0, so it is skipped the same way as an oversized one.
			if (uploadFile == null || totalSize <= 0) {// 文件不存在或者文件大小为0
				//上传失败
				return null;
			}
			long lengthOfFile = 0; // 已上传的长度
			try {
				int maxBufferSize = 10240;// 最大传输字节大小
				URL url = new URL("http://upload.example:8090/ytjw_server_external//client/bjmobilefileUpload.do");
				connection = (HttpURLConnection) url.openConnection();
				// 设置超时时间
				connection.setReadTimeout(10000);
				connection.setConnectTimeout(10000);

				connection.setDoInput(true);
				connection.setDoOutput(true);

				connection.setUseCaches(false);

				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);	
				InputStream fileInputStream = new FileInputStream(new File(path[li_temp]));
				outputStream = new DataOutputStream(connection.getOutputStream());

				// 头字段
				StringBuffer sb = new StringBuffer();
				sb.append(twoHyphens);
				sb.append(boundary);
				sb.append(lineEnd);
				sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
						+ uploadFile.getName() + "\"" + lineEnd);
				sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + lineEnd);
				sb.append(lineEnd);
				outputStream.write(sb.toString().getBytes());

				// 开始传数据
				int bytesAvailable = fileInputStream.available();
				// Chunk size follows available() with a 10,240-byte cap.
				int bufferSize = Math.min(bytesAvailable, maxBufferSize);
				byte[] buffer = new byte[bufferSize];
				int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

				while (bytesRead > 0) {
					outputStream.write(buffer, 0, bytesRead);
					// Trace for a 25,000-byte file: chunks of 10240, 10240 and 4520 give progress
					// 40, 81 and 100.
					lengthOfFile += bufferSize;
					int prog = (int) (lengthOfFile * 100 / totalSize);
					publishProgress(prog);

					// 获取每次最大应该上传大小
					bufferSize = Math.min(fileInputStream.available(),
							maxBufferSize);
					buffer = new byte[bufferSize];
					// 重新读取最大上传大小
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					try {
						// A 50 ms pause between chunks slows the upload so the dialog visibly
						// advances.
						Thread.sleep(50);				
					} catch (InterruptedException e ) {
						e.printStackTrace();
					}				
				}

				fileInputStream.close();

				// 尾字段
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens
						+ lineEnd);
				outputStream.flush();
				outputStream.close();  

				publishProgress(100);
				//读取返回结果
				if (connection.getResponseCode() == 200) {   
					InputStream input = connection.getInputStream();
					//只是读取 字符串的结果而已，不多做多余的 操作
					StringBuffer result=new StringBuffer();
					int temp;
					while(true){
						temp=input.read();
						if(temp==-1){
							break;
						}
						result.append((char)temp);
					}

					Log.i("qlwb", "result : " + result.toString());
					try {
						JSONObject jo=new JSONObject(result.toString());
						// Only a JSON reply with picurl sets uploaded; other status codes, parse
						// errors or IO errors leave it false.
						path[li_temp]=jo.getString("picurl");
						uploaded = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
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

			HashMap<String, String>map=new HashMap<String, String>();
			// Only a real attempt that failed aborts the chain; skipped slots have totalSize 0 and
			// continue.
			if(totalSize>0&&!uploaded){ // 上传失败：本地路径不能当作已上传的地址报出
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
				li_temp=0;
				dialog.dismiss();
				return;
			}
			//如果path[li_temp]数组没使用完，继续上传
			if(li_temp<6){
				// Advances to the next non-empty slot. Trace with slots 0 and 3 filled: after 0 it
				// finds 3; after 3, li_temp becomes 4, no slot is found, and the lists are
				// assembled.
				li_temp++;
				for(int i=li_temp;i<6;i++){
					if("".equals(path[i])||path[i]==null){
						continue;
					}else{
						li_temp=i;
						break;
					}
				}
				if(!"".equals(path[li_temp])&&path[li_temp]!=null){
					Log.i("qlwb",li_temp+"上传图："+path[li_temp]);
					new UploadFiles().execute();
				}else{
					// Example: picture URL a in slot 0 and voice URL b in slot 3 give pics "a,"
					// and voices "b,".
					for(int i=0;i<3;i++){
						if(!"".equals(path[i])&&path[i]!=null){   //将有值的图片地址拼接到pics中
							pics+=path[i]+",";
						}
					}
					for(int i=3;i<6;i++){			 
						if(!"".equals(path[i])&&path[i]!=null){ //将有值的语音地址拼接到voices中
							voices+=path[i]+",";
						}			
					}
					// Post_TouGao is started before InitialPath, because InitialPath empties pics
					// and voices; the task already holds the joined strings.
					new Post_TouGao().execute(pics,voices);
					li_temp=0;
					cur_position=0;
					InitialPath();
					Log.i("qlwb",map.size()+"");
				}
			}else{
				for(int i=0;i<3;i++){
					pics+= path[i]+",";;
				}
				for(int i=3;i<6;i++){					
					voices+=path[i]+",";
				}
				new Post_TouGao().execute(pics,voices);
				Log.i("qlwb",map.size()+"");
				li_temp=0;
				cur_position=0;
				InitialPath();
			}

			// Checked because the failure branch above returns after dismissing the dialog itself.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Redraws activeaudio with res[msg.what], so Select_image must have bound activeaudio before
	 * any message arrives.
	 */
	static class ShowVolumeHandler extends Handler {

		public void handleMessage(Message msg) {
			activeaudio.setImageResource(res[msg.what]);    //选择相对应的语音

		}

	}
	public static Handler volumeHandler;

}

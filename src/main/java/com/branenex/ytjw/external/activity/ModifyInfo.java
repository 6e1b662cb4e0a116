/*
 * Lets the signed-in user change nickname, password and avatar. The avatar link opens a gallery
 * picker that crops to a 100x100 file under external storage; onActivityResult shrinks and
 * rewrites that file and records its path in the field path and in stored config. Pressing ok
 * validates the fields, then either sends the profile with Modify or first runs UploadFiles, which
 * replaces path with the server's picture URL and then starts Modify. In path, empty means no new
 * image, an existing local file means an upload is needed, and anything else is sent as is.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ImageCompressUtil;
import com.branenex.ytjw.external.config.ImageTools;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.config.ShareData;
import com.branenex.ytjw.external.config.ShareVar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfo extends ActivitySupport{
	private EditText mima,nick;
	private TextView back,hint;
	private ImageView icon;
	private Button ok;
	private byte[] target;
	String path = "";
	/**
	 * Created before the picker starts so the crop result is written into it; rebuilt in
	 * onActivityResult if it is null there.
	 */
	File CameraFile;
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new ImageTools.AnimateFirstDisplayListener();	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info);
		mima=(EditText)findViewById(R.id.mmedit);
		nick=(EditText)findViewById(R.id.nickedit);
		back=(TextView)findViewById(R.id.btn_left);
		icon=(ImageView)findViewById(R.id.touxiang);
		((TextView) this.findViewById(R.id.title)).setText("修改资料");
		hint=(TextView)findViewById(R.id.hint);
		// The avatar is shown only when a stored path exists and the file still decodes; the
		// storage prefix is rewritten into a file URL form for the image loader.
		if(!(("").equals(ShareVar.touxiang_url))&&(ShareVar.touxiang_url!=null)){    	
			Bitmap bmp = BitmapFactory.decodeFile(ShareVar.touxiang_url);
			if(bmp != null){
				String imagepath = ShareVar.touxiang_url.replace("/storage/emulated/0/temple/", "file:///mnt/sdcard/temple/");
				imageLoader.displayImage(imagepath, icon,ShareVar.options_circle, animateFirstListener);	
			}
		}
		hint.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String saveDir = Environment.getExternalStorageDirectory()
						+ "/temple";
				File dir = new File(saveDir);
				if (!dir.exists()) {
					dir.mkdir(); // 创建文件夹
				}
				// A timestamped name gives each pick its own file; the delete and create make sure
				// an empty file exists for the picker to write into, and a creation failure aborts
				// before the picker opens.
				CameraFile = new File(saveDir, System.currentTimeMillis()
						+ ".jpg");
				CameraFile.delete();
				if (!CameraFile.exists()) {
					try
					{
						CameraFile.createNewFile();
					}catch (IOException e)
					{
						e.printStackTrace();// 创建文件失败。
						Toast.makeText(ModifyInfo.this, "file null", Toast.LENGTH_LONG)
								.show();
						return;
					}
				}
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// EXTRA_OUTPUT with the crop extras asks the picker to write a square 100 by 100
				// image into CameraFile; request code 2 is what onActivityResult checks for.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(CameraFile));
				// 设置裁剪
				intent.putExtra("crop", "true");
				// aspectX , aspectY :宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX , outputY : 裁剪图片宽高
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				startActivityForResult(intent, 2);
			}

		}
		});
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				ModifyInfo.this.finish();
			}
		});
		// ShareData is constructed with this activity and the config name right before its static
		// ReadConfig is used to prefill the saved password.
		new ShareData(this,"ytjw_external");
		mima.setText((CharSequence)ShareData.ReadConfig().get("password"));
		nick.setText(ShareVar.user.getUsername());
		ok=(Button)findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The inner length test decides which message shows: an empty password has length
				// 0 and gets the length message, so the empty-field message appears only when the
				// password has 6 to 12 characters and the nickname is empty.
				if(isNull()||isShort()){//为空或密码长度不符
					if(mima.getText().toString().length()<6||mima.getText().toString().length()>12){
						Toast.makeText(ModifyInfo.this,"请输入6-12位密码", Toast.LENGTH_SHORT).show();
						mima.setText("");
						mima.setFocusable(true);
						mima.setFocusableInTouchMode(true);
						mima.requestFocus();
				        mima.requestFocusFromTouch();
					}else{
						Toast.makeText(ModifyInfo.this,"信息不能为空", Toast.LENGTH_SHORT).show();
					}	
					
				}else{
					//上传服务器
					if("".equals(path)){
						// With no new picture the current server icon is sent back unchanged.
						path = ShareVar.user.getIcon();
						System.out.println("xinxi");
						new Modify().execute();
					}else if(!new File(path).exists()){
						// 已上传过的服务器地址(上次修改失败后再保存)不再上传
						new Modify().execute();
					}else{
						// A local file that exists has to be uploaded first; UploadFiles starts
						// Modify itself once the server returns the picture URL.
						System.out.println("tupian");
						new UploadFiles().execute();
					}
				}
			}
		});
		
	}
	 @Override
	 protected void onResume(){
		 super.onResume();
		 System.out.println("resume start");
	  }

	
	/**
	 * Messages with what 1 carry a result string and get the same success, session-timeout and
	 * other-message handling as Modify.onPostExecute, except that this branch does not touch
	 * ShareVar or the stored config.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				String str=(String) msg.obj;
				if(str.equals("修改资料成功")){
					Toast.makeText(ModifyInfo.this,str, Toast.LENGTH_LONG).show();
					//成功，结束当前，进入首页面
					Intent intent =new Intent(ModifyInfo.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}else if(str.equals("session超时")){
					Toast.makeText(ModifyInfo.this,"登录超时，重新连接", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ModifyInfo.this,str, Toast.LENGTH_LONG).show();
				}
				break;
				default:
					break;
					}
			};
		};

	public boolean isNull(){
		if(mima.getText().toString().equals("")||nick.getText().toString().equals("")){
			return true;
		}
		return false;
	}
	public boolean isShort(){
		// Example: a 5-character or a 13-character password returns true; 6 to 12 characters pass.
		if(mima.getText().toString().length()<6||mima.getText().toString().length()>12){	
			return true;
		}
		return false;
	}
	public class Modify extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			System.out.println("执行action");
			// Only the MD5 form from ShareVar.md5 is sent; the plain text stays in the field so it
			// can be saved after success.
			String md5pwd=ShareVar.md5(mima.getText().toString());
			System.out.println(nick.getText().toString());
			System.out.println(path);
			// Runs off the UI thread; the returned string is compared in onPostExecute against the
			// exact success and session-timeout texts.
			return Post.Modify(nick.getText().toString(), md5pwd, path, handler);
			
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
				if(result.equals("修改资料成功")){
					// The new name and plain password are stored only after the server confirms;
					// the password is written to config and committed with submitConfig.
					ShareVar.user.setUsername(nick.getText().toString());
					ShareVar.password = mima.getText().toString();
					ShareData.WriteConfig("password", ShareVar.password);
					ShareData.submitConfig();
					Toast.makeText(ModifyInfo.this,result, Toast.LENGTH_LONG).show();
					//成功，结束当前，进入首页面
					Intent intent =new Intent(ModifyInfo.this,MainActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and finishes the
					// activities above it, this one included.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}else if(result.equals("session超时")){
					Toast.makeText(ModifyInfo.this,"登录超时，重新连接", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ModifyInfo.this,result, Toast.LENGTH_LONG).show();
				}
			
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for picker request 2 that carries data is processed.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null)
		{
			// CameraFile can be null here if the activity was recreated while the picker was open;
			// a new empty file is then made so the code below has a target path.
			if (CameraFile == null
					&& Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED))
			{
				String saveDir = Environment.getExternalStorageDirectory()
						+ "/temple";
				File dir = new File(saveDir);
				if (!dir.exists())
				{
					dir.mkdir(); // 创建文件夹
				}
				CameraFile = new File(saveDir, System.currentTimeMillis()
						+ ".jpg");
				CameraFile.delete();
				if (!CameraFile.exists())
				{
					try
					{
						CameraFile.createNewFile();
					}
					catch (IOException e)
					{
						e.printStackTrace();// 创建文件失败。
						Toast.makeText(ModifyInfo.this, "file null", Toast.LENGTH_LONG)
								.show();
						return;
					}
				}
			}
			if (CameraFile.getAbsolutePath() != null)
			{

				Bitmap bmp = null;
				ShareVar.touxiang_url = CameraFile.getAbsolutePath();
				System.out.println(CameraFile.getAbsolutePath());
				path = ShareVar.touxiang_url;
				if(path != null){
					System.out.println("..."+path);
					// ImageCompressUtil.getimage is given the path and 200; a null result leaves
					// the file as it was and shows the low-memory toast instead of rewriting it.
					bmp = ImageCompressUtil.getimage(path, 200);
				}
				System.out.println("11111111111111="+bmp);
				File f = new File(path);

				FileOutputStream fileOut;
				try
				{
					if (bmp!=null)
					{
						fileOut = new FileOutputStream(f);
						// The bitmap overwrites the same file at JPEG quality 100, so path still
						// points to the file that UploadFiles will send.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100,
								fileOut);
						fileOut.close();
					}
					else
					{
						Toast.makeText(ModifyInfo.this, "内存太小，不能修改图像",
								Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if(bmp!= null){
					String imagepath = ShareVar.touxiang_url.replace("/storage/emulated/0/temple/", "file:///mnt/sdcard/temple/");
					imageLoader.displayImage(imagepath, icon,ShareVar.options_circle, animateFirstListener);	
				}
				System.out.println("将要测试的图片地址"+ShareVar.touxiang_url);
				// The path is persisted under the touxiang key whether or not the rewrite
				// succeeded.
				ShareData.WriteConfig("touxiang", ShareVar.touxiang_url);
				ShareData.submitConfig();
				
			}
		}
	}
	private class UploadFiles extends AsyncTask<Object,Integer,Void>{

		private static final String CHARSET = "utf-8"; // 设置编码 
		private ProgressDialog dialog = null;
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		DataInputStream inputStream = null;		 
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		/**
		 * A random boundary separates the multipart parts; the same value must appear in the
		 * Content-Type header, before the file part and in the closing line.
		 */
		String boundary = UUID.randomUUID().toString(); 
		File uploadFile = null;
		
		long totalSize=0;		//文件总大小
		/**
		 * Limit in megabytes; onPreExecute compares the file length against 1024*1024*MaxSize
		 * bytes.
		 */
		private int MaxSize = 2;//文件大小，单位M

		@Override
		protected void onPreExecute(){
			
			dialog = new ProgressDialog(ModifyInfo.this);
			dialog.setMessage("正在上传头像图片！");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.show();
			uploadFile= new File(path);
			totalSize = uploadFile.length(); 
			// Example: with MaxSize 2 the limit is 2,097,152 bytes; a 3,000,000-byte file fails,
			// the message shows 3000000/1048576 = 2 M by integer division, and resetting totalSize
			// and path makes doInBackground skip the upload and onPostExecute skip Modify.
			if(totalSize>1024*1024*MaxSize){
				new AlertDialog.Builder(ModifyInfo.this)
				.setTitle("提示")
				.setMessage("文件限制大小为"+MaxSize+"M，\r\n所上传文件大小为："+totalSize/(1024*1024)+"M\r\n上传失败！")
				.setPositiveButton("确定",null).create().show();
				totalSize=0;
				path="";
				 
			}
			super.onPreExecute();
		}
		
		
		@Override
		protected Void doInBackground(Object... params) {
			if(uploadFile!=null&&totalSize>0){
				try {
					// The request body is a single multipart part named file holding the raw image
					// bytes.
					URL url = new URL("http://upload.example:8090/ytjw_server_external//client/mobilefileUpload.do");
					connection = (HttpURLConnection) url.openConnection();
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(10000);
					connection.setDoInput(true); // 允许输入流
					connection.setDoOutput(true); // 允许输出流
					connection.setUseCaches(false); // 不允许使用缓存
					connection.setRequestMethod("POST"); // 请求方式
					connection.setRequestProperty("Connection", "Keep-Alive");
					connection.setRequestProperty("Charset", "UTF-8");
							connection.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + boundary);
					
					InputStream fileInputStream = new FileInputStream(new File(path));
					outputStream = new DataOutputStream(connection.getOutputStream());

					StringBuffer sb = new StringBuffer();
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(lineEnd);
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + uploadFile.getName() + "\"" + lineEnd);
					sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + lineEnd);
					sb.append(lineEnd);

					outputStream.write(sb.toString().getBytes());

					// 每次最多读取10KB
					int maxBufferSize = 10 * 1024; 
					int bytesAvailable = fileInputStream.available();
					System.out.println("文件名字"+uploadFile.getName());
					 System.out.println("文件大小为:"+bytesAvailable);
					// Chunks are at most 10 KB, sized by what available() reports; a read of 0 or
					// -1 ends the loop.
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];
					int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					long uploadFileSize = 0;

					 while (bytesRead > 0){
					 // 写入文件
					 outputStream.write(buffer, 0, bytesRead);
					 uploadFileSize += bufferSize;
					
					 // 更新进度条
					 int percent = (int) (100 * uploadFileSize /totalSize);
					 publishProgress(percent); 
					
					 bytesAvailable = fileInputStream.available();
					 bufferSize = Math.min(bytesAvailable, maxBufferSize);
					 buffer = new byte[bufferSize];
					 bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					
					 // 暂停50毫秒，显示上传进度
					  try{
					  Thread.sleep(50); 
					 }catch(InterruptedException e){
					 e.printStackTrace();
					 } 
					}
					// The closing boundary goes after the file bytes, and progress is set to 100
					// once the body is flushed.
					fileInputStream.close();
					outputStream.writeBytes(lineEnd);
					outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
					outputStream.flush();
					outputStream.close();
					
					publishProgress(100);

					// Dividing by 100 keeps only the status class: 200 or 201 become 2, 404
					// becomes 4.
					int code = connection.getResponseCode() / 100;
					if (code == 2) {
						InputStream input = connection.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						for (;;) {
							int i = input.read();
							if (i == -1)
								break;
							sb1.append((char) i);
						}
						Log.i("qlwb", "result : " + sb1.toString());
						try {
							JSONObject jo=new JSONObject(sb1.toString());
							// On success path becomes the server's picurl and the user icon is
							// updated to it, so a later save no longer finds a local file and
							// skips the upload.
							path=jo.getString("picurl");
							ShareVar.user.setIcon(jo.getString("picurl"));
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
			}
			return null;
		}
		
		/**************************
		 * 更新进度条
		 **************************/
		@Override
		protected void onProgressUpdate(Integer... progress){
			dialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Void result){
			// An empty path means the size check rejected the file, so nothing was sent and only
			// the dialog is closed.
			if(!"".equals(path)){
				int code=0;
				try {
					// 文件为空时没有上传，也就没有连接
					code = connection == null ? 0 : connection.getResponseCode() / 100;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (code == 2) {
					try {
						InputStream input;
						input = connection.getInputStream();

						StringBuffer sb1 = new StringBuffer();
						for (;;) {
							int i = input.read();
							if (i == -1)
								break;
							sb1.append((char) i);
						}
						Log.i("qlwb", "result : " + sb1.toString());
						try {
							JSONObject jo=new JSONObject(sb1.toString());
							path=jo.getString("picurl");
							ShareVar.user.setIcon(jo.getString("picurl"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					} catch (Exception e) {
						
					}
					// Modify starts only for a 2xx response; any other code, including 0 when no
					// connection exists, shows the network failure toast.
					new Modify().execute();
				}
				else{
					Toast.makeText(ModifyInfo.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			}
		
			// The dialog is dismissed on every path, including rejected and failed uploads.
			if (dialog.isShowing()){
				dialog.dismiss();
			}
		}
			
	}
	
}

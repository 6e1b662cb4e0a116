/*
 * Lets a logged-in user submit a move-car request: take or pick a photo, enter a plate number and
 * a remark, and send them to the server. Tapping image_1 opens MyPopupWindow, whose itemsOnClick
 * starts the camera (request 0) or the gallery (request 1). onActivityResult then shrinks the
 * picture, rotates it if needed, saves it and puts its local path in path[0]. The confirm button
 * checks the form and runs UploadFiles, which sends the file as multipart and puts the server's
 * picture value in path[0]. UploadFiles then runs Post_MoveCar, whose result reaches handler as
 * message 2. On success, a background thread reloads the static list in MoveCarService through
 * message 1.
 */
package com.branenex.ytjw.external.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ImageCompressUtil;
import com.branenex.ytjw.external.config.ImageTools;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.CarService;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.JsonToAllPageNum;
import com.branenex.ytjw.external.util.JsonToList;
import com.branenex.ytjw.external.util.LoginDialog;
import com.branenex.ytjw.external.util.MyPopupWindow;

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
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//移车添加
public class MoveCarServiceAdd extends ActivitySupport {
	private ImageView selectPic, image_1;
	private Spinner spinner1, spinner2;
	private EditText et_number, et_remark;
	private MyPopupWindow myPopupWindow;
	/**
	 * Holds the one photo: empty from onCreate, then the local saved path after a pick, then the
	 * server's picture value after upload; the confirm check treats empty as no photo yet.
	 */
	private String[] path = new String[1];// 路径地址
	private TextView title;
	ProgressBar progress;
	/**
	 * Created in UploadFiles.onPreExecute and read by handler case 3; message 3 is only sent from
	 * inside UploadFiles, so the dialog exists by then.
	 */
	private ProgressDialog dialog = null; // 声明一个ProgressDialog
	/**
	 * Opened in UploadFiles.doInBackground and disconnected by handler case 3 when the upload
	 * times out.
	 */
	HttpURLConnection connection = null; // HttpURLConnection

	/**
	 * Runs on the main thread, so background threads and tasks post here to touch views. Message 1
	 * replaces MoveCarService's list, message 2 carries the Post_MoveCar result, and message 3 is
	 * the upload timeout.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clears and refills MoveCarService's static list, then notifies its adapter; this
				// must happen on the UI thread, which is why the reload thread posts message 1
				// instead of doing it itself.
				MoveCarService.list.clear();
				MoveCarService.list.addAll((List<CarService>) msg.obj);
				MoveCarService.myAdapter.notifyDataSetChanged();
				break;
			case 2:
				String result = (String) msg.obj;
				// "0" means failure and "1" means success; any other string is reported as a login
				// timeout.
				if (result.equals("0")) {
					Toast.makeText(MoveCarServiceAdd.this, "移车请求上传失败", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals("1")) {
					Toast.makeText(MoveCarServiceAdd.this, "移车请求上传成功!", Toast.LENGTH_SHORT)
							.show();
					new Thread() {
						public void run() {
							// Reloads page 1 with 15 rows and sets page to 2, so the next load on
							// the list screen fetches page 2.
							MoveCarService.page = 2;
							String jsonStr = HttpUtil
									.getMoveCarJson(
											"http://server.example:8090/ytjw_server_external/client/findMovecarByUserId.do",
											1, 15,
											ShareVar.user.getUserid()
													.toString());
							MoveCarService.allPageNum = Integer
									.parseInt(JsonToAllPageNum
											.getPageNum(jsonStr));
							List<CarService> l = JsonToList
									.getMoveCarList(jsonStr);
							MoveCarServiceAdd.this.handler.sendMessage(MoveCarServiceAdd.this.handler
									.obtainMessage(1, l));
						}
					}.start();
					// Finishes right away without waiting for the reload; the thread still posts
					// message 1 to this handler, and that updates the other screen's static list.
					MoveCarServiceAdd.this.finish();
				} else {
					Toast.makeText(MoveCarServiceAdd.this, "登录超时，重新连接", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 3:
				// Acts only if UploadFiles.onPostExecute has not yet dismissed the dialog, i.e. no
				// result arrived within six seconds after the request body was written.
				if (dialog.isShowing()) {
					dialog.dismiss(); // 关闭ProgressDialog
					connection.disconnect();
					Toast.makeText(MoveCarServiceAdd.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.movecarserviceadd);
		title = (TextView) findViewById(R.id.title);
		title.setText("移车服务");

		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("确认");

		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A user who is not logged in gets the login dialog and nothing is sent.
				if (!ShareVar.islogin) {
					LoginDialog.getDialog1(MoveCarServiceAdd.this, "");
				} else {
					// Checks run in order (photo, plate present, plate format, remark); only the
					// first failure is shown, and the upload starts only when all pass.
					if ("".equals(path[0])) {
						Toast.makeText(MoveCarServiceAdd.this, "照片还没有呢", Toast.LENGTH_SHORT)
								.show();
					} else if ("".equals(et_number.getText().toString())) {
						Toast.makeText(MoveCarServiceAdd.this, "请输入对方车牌号",
								Toast.LENGTH_SHORT).show();
					} else if (!et_number.getText().toString()
							.matches("[A-Za-z0-9]{5}$")) {
						Toast.makeText(MoveCarServiceAdd.this, "车牌号格式不正确", Toast.LENGTH_SHORT)
								.show();
					} else if ("".equals(et_remark.getText().toString())) {
						Toast.makeText(MoveCarServiceAdd.this, "请填写备注信息", Toast.LENGTH_SHORT)
								.show();
					} else {
						new UploadFiles().execute();
					}

				}
			}
		});

		image_1 = (ImageView) findViewById(R.id.image_1);
		image_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new popup is built on each tap with itemsOnClick and anchored to the bottom of
				// popLL.
				myPopupWindow = new MyPopupWindow(MoveCarServiceAdd.this,
						itemsOnClick);
				myPopupWindow.showAtLocation((View) findViewById(R.id.popLL),
						Gravity.BOTTOM, 0, 0);// 显示自定义pop菜单
			}
		});
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		// 创建一个固定的列表创建器并绑定该下拉列表框
		String spinnerList1[] = getResources()
				.getStringArray(R.array.spinnerList1);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.movecarservice_spinner, spinnerList1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);

		spinner2 = (Spinner) findViewById(R.id.spinner2);
		String spinnerList2[] = getResources()
				.getStringArray(R.array.spinnerList2);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				R.layout.movecarservice_spinner, spinnerList2);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		// The second spinner starts on position 5 rather than the first entry.
		spinner2.setSelection(5, true);
		et_number = (EditText) findViewById(R.id.et_number);
		et_remark = (EditText) findViewById(R.id.et_remark);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		// Starts empty so the confirm check reports a missing photo until one is picked.
		path[0] = "";// 初始化

	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.takephoto:
				// The camera is told to write the full-size image to upload.jpg on external
				// storage; onActivityResult case 0 reads that same file back.
				if (Environment.getExternalStorageState().endsWith(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定存储路径，这样就可以保存原图了
					File file = new File(Environment
							.getExternalStorageDirectory(), "upload.jpg");
					Uri uri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 0);// 采用ForResult打开
				} else {
					Toast.makeText(MoveCarServiceAdd.this, "nosdcard",
							Toast.LENGTH_LONG).show();
				}
				myPopupWindow.dismiss();
				break;
			case R.id.gallery:
				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1 tells onActivityResult to look up the picked image's file path in
				// MediaStore.
				startActivityForResult(i, 1);
				myPopupWindow.dismiss();
				break;
			case R.id.cancel:
				myPopupWindow.dismiss();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so path[0] and the preview keep their earlier
		// values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Bitmap bitmap = null;
				try {
					// The camera result is read from the file named in EXTRA_OUTPUT, not from
					// data.
					bitmap = ImageCompressUtil.getimage(
							Environment.getExternalStorageDirectory()
									+ "/upload.jpg", 200);
					int exif = ImageTools
							.getExifOrientation(Environment
									.getExternalStorageDirectory()
									+ "/upload.jpg");
					System.out.println("*********" + exif + "******");
					// A non-zero EXIF value is used as degrees: with 90, a 400x300 bitmap becomes
					// 300x400, because createBitmap applies the matrix to the full source
					// rectangle.
					if (exif != 0) {
						Matrix m = new Matrix();
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						m.setRotate(exif);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
								height, m, true);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (bitmap != null) {
					// The path returned by savePhotoToLocal is what UploadFiles later reads and
					// measures.
					path[0] = ImageTools.savePhotoToLocal(data, bitmap);
					try {
						image_1.setScaleType(ScaleType.FIT_XY);
						image_1.setImageBitmap(bitmap);
					} catch (Exception e) {
					}
				}

				break;
			case 1:
				Uri uri = data.getData();
				// Asks MediaStore for the DATA column, which holds the picked image's absolute
				// file path.
				String[] proj = { MediaStore.Images.Media.DATA };

				// 获好能够唯一标识数据内容的Cursor
				Cursor cursor = getContentResolver().query(uri, proj, null,
						null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				// 根据Cursor查询相应图片文件的绝对路径
				String img_Path = cursor.getString(column_index);
				cursor.close();

				Bitmap bitmap1 = null;
				try {
					bitmap1 = ImageCompressUtil.getimage(img_Path, 200);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (bitmap1 != null) {
					path[0] = ImageTools.savePhotoToLocal(data, bitmap1);
					try {
						image_1.setScaleType(ScaleType.FIT_XY);
						image_1.setImageBitmap(bitmap1);
					} catch (Exception e) {
					}
				}

				break;

			}

		}

	}

	/**
	 * Takes the map from UploadFiles, which already holds the uploaded picture, and adds the plate
	 * and remark. It posts them through HttpUtil and passes the server's reply to handler as
	 * message 2.
	 */
	class Post_MoveCar extends //请求数据放在第一个参数中，在doInBackground中执行
	AsyncTask<HashMap<String, String>, Void, String> {

		protected String doInBackground(HashMap<String, String>... params) {
			// Number = spinner1 text + spinner2 text + plate in upper case; for example selections
			// "X" and "Y" with "ab123" give "XYAB123".
			params[0]
					.put("number",
							spinner1.getSelectedItem().toString().trim()
									+ spinner2.getSelectedItem().toString()
											.trim()
									+ et_number.getText().toString()
											.toUpperCase());
			// The confirm check already requires a remark, so this condition holds whenever the
			// task starts from the form.
			if (!"".equals(et_remark.getText().toString())) {
				params[0].put("remark", et_remark.getText().toString());
			}

			return HttpUtil.Post_MoveCar(params[0], handler);
		}

		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the small progress bar while the request is sent; onPostExecute hides it
			// before passing the result on.
			progress.setVisibility(View.VISIBLE);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			progress.setVisibility(View.GONE);
			handler.sendMessage(handler.obtainMessage(2, result));

		}
	}

	/**
	 * Uploads the photo in path[0] with a progress dialog. If the server's JSON reply carries a
	 * picture value, it starts Post_MoveCar with it; otherwise it shows a failure toast.
	 */
	private class UploadFiles extends AsyncTask<Object, Integer, String> {
		DataOutputStream outputStream = null;
		private static final String CHARSET = "utf-8"; // 设置编码
		String lineEnd = "\r\n"; // 换行
		String twoHyphens = "--"; // 两个横杠 --
		/**
		 * A new random boundary per task, so it is unlikely to appear inside the file bytes.
		 */
		String boundary = UUID.randomUUID().toString(); // 边界区分
		File uploadFile = null;
		long totalSize = 0;// 文件总大小
		/**
		 * Limit in megabytes: 200 * 1024 * 1024 = 209715200 bytes, which fits in an int.
		 */
		private int MaxSize = 200;// 文件最大限制200M

		protected void onPreExecute() {

			dialog = new ProgressDialog(MoveCarServiceAdd.this); // 创建ProgressDialog对象
			dialog.setCancelable(false);// 返回键与监听放一块互斥
			dialog.setMessage("正在上传图片！"); // 设置对话框 显示的 提示消息
			dialog.setIndeterminate(false); // 设置进度条 是否 不明确
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置 进度条的形式
																		// 为 水平 形式
			dialog.setProgress(0);
			// 监听返回键
			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						if (MoveCarServiceAdd.this.dialog.isShowing()) {
							MoveCarServiceAdd.this.dialog.dismiss();
						}
					}
					// With setCancelable(false), back presses reach this listener, which only
					// dismisses the dialog; the upload task keeps running.
					return false;// 请注意这里不能return true!!!否则整个key都不能用了
				}
			});
			// 显示出来
			dialog.show();
			uploadFile = new File(path[0]);
			// File.length gives 0 for a missing file, so doInBackground then skips the upload and
			// returns empty.
			totalSize = uploadFile.length(); // 获得文件总大小

			// For an oversized file, an alert shows the size in whole megabytes (a 250 MB file
			// shows 250M). Size and path are then cleared, so doInBackground skips the upload.
			if (totalSize > MaxSize * 1024 * 1024) { // 文件大于200M时
				new AlertDialog.Builder(MoveCarServiceAdd.this)
						.setTitle("提示")
						.setMessage(
								"文件限制大小为" + MaxSize + "M，\r\n所上传文件大小为："
										+ totalSize / 1024 / 1024
										+ "M\r\n上传失败！")
						.setPositiveButton("确定", null).create().show();
				totalSize = 0;
				path[0] = "";
			}
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(Object... arg0) {
			// Both conditions are needed: totalSize is the divisor in the progress calculation
			// below.
			if (uploadFile != null && totalSize > 0) {
				try {
					long length = 0;
					int maxBufferSize = 10 * 1024;
					URL url = new URL(
							"http://server.example:8090/ytjw_server_external/client/fileUpload.do");
					connection = (HttpURLConnection) url.openConnection();
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(10000);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Connection", "Keep-Alive");
					connection.setRequestProperty("Charset", "UTF-8");
					connection.setRequestProperty("Content-Type",
							"multipart/form-data;" + "boundary=" + boundary);
					InputStream fileInputStream = new FileInputStream(new File(
							path[0]));
					outputStream = new DataOutputStream(
							connection.getOutputStream());
					StringBuffer sb = null;
					sb = new StringBuffer();// 写入请求正文
					// Body layout: boundary line, part headers naming field "file" and the file
					// name, a blank line, the file bytes, CRLF, then the closing boundary ending
					// in "--".
					sb.append(twoHyphens + boundary + lineEnd);
					sb.append("Content-Disposition: form-data; name=\"file\"; "
							+ "filename=\"" + uploadFile.getName() + "\""
							+ lineEnd);
					sb.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + lineEnd);
					sb.append(lineEnd);
					outputStream.write(sb.toString().getBytes()); // 把头写入到请求体中
					// Chunk size comes from available() and is capped at 10240 bytes; when
					// available() reaches 0, the read returns 0 and the loop ends.
					int bytesAvailable = fileInputStream.available();// 获取最大
																		// 字节
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];
					int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

					while (bytesRead > 0) {
						outputStream.write(buffer, 0, bytesRead);
						// Progress = bytes sent * 100 / totalSize: a 25600-byte file goes in
						// chunks of 10240, 10240 and 5120, showing 40, 80 and 100.
						length += bufferSize;
						int progress = (int) (length * 100 / totalSize);
						publishProgress(progress); // 更新 进度
						bufferSize = Math.min(fileInputStream.available(),
								maxBufferSize);
						buffer = new byte[bufferSize];
						bytesRead = fileInputStream.read(buffer, 0, bufferSize);
						try {
							// Adds 50 ms per chunk, so that 25600-byte file takes at least 150 ms
							// to send.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					fileInputStream.close();
					outputStream.writeBytes(lineEnd);
					outputStream.writeBytes(twoHyphens + boundary + twoHyphens
							+ lineEnd);
					outputStream.flush();
					outputStream.close();
					publishProgress(100);
					System.out.println("执行到1");
					// 6秒后若对话框仍在显示则视为上传超时
					new Thread() {
						public void run() {
							try {
								sleep(6000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(3);
						};
					}.start();

					String result = "";
					if (connection != null) {
						// Only a 200 response is read; each byte is appended as one char, and any
						// other code falls through to return empty.
						if (connection.getResponseCode() == 200) {
							System.out.println("执行到2");
							InputStream input = connection.getInputStream();
							System.out.println("执行到3");
							StringBuffer responseBuffer = new StringBuffer();
							int ch;
							while ((ch = input.read()) != -1) {
								responseBuffer.append((char) ch);
							}
							System.out.println("执行到4");
							Log.i("YCFW", "result : " + responseBuffer.toString());
							try {
								System.out.println("wwwwwwwww"
										+ responseBuffer.toString());
								// Expects JSON with an "object" member holding "picture"; that
								// value replaces the local path and is returned as the result.
								JSONObject jo = new JSONObject(responseBuffer
										.toString()).getJSONObject("object");
								result = jo.getString("picture");
								path[0] = result;
								System.out.println("执行到我了" + path[0]);
								return path[0];
							} catch (JSONException e) {
								e.printStackTrace();
							}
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
			// Any skipped upload, exception, non-200 reply or bad JSON ends here with an empty
			// result.
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 更新ProgressDialog
			dialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			System.out.println("***********" + result);
			HashMap<String, String> map = new HashMap<String, String>();
			// An empty result ends the flow with a toast; otherwise the picture goes under
			// "picAttaches[0].picurl" and Post_MoveCar sends the rest.
			if (result.equals("")) {
				Toast.makeText(MoveCarServiceAdd.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			} else {
				System.out.println("**********=" + path[0]);
				map.put("picAttaches[0].picurl", path[0]);
				new Post_MoveCar().execute(map);
			}

			// Dismissing here makes the pending timeout message 3 do nothing.
			if (dialog.isShowing()) {
				dialog.dismiss(); // 关闭ProgressDialog
			}
		}

	}
}

/*
 * Shows one move-car service record, whose id arrives as the intent extra "id", in read-only
 * fields with its picture. onCreate wires the views, shows a modal dialog and starts MyTask.
 * MyTask fetches the record list on a background thread, then loads the picture from a local file
 * recorded in the picture table, or downloads it through getBitmap and records where it was saved.
 * onPostExecute fills the fields from the first record and shows the picture. The fields bitmap
 * and bitmap1 are written on the background thread, read on the UI thread, and recycled on back
 * and in onDestroy.
 */
package com.branenex.ytjw.external.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.config.ImageTools;
import com.branenex.ytjw.external.config.ShareVar;
import com.branenex.ytjw.external.model.CarService;
import com.branenex.ytjw.external.util.HttpUtil;
import com.branenex.ytjw.external.util.JsonToList;
import com.branenex.ytjw.external.util.JsonToStatus;
import com.branenex.ytjw.external.util.MyDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

//移车服务详情界面
public class MoveCarServiceDetails extends ActivitySupport{
	private TextView title;
	private ImageView image_1;
	private EditText et_number;
	private EditText et_remark;
	private String picUrl;
	private MyDialog dialog;
	private Bitmap bitmap = null;//第一张图片
	private Bitmap bitmap1 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movecarservice_details);
		//获取上一界面传来的参数
		String id =getIntent().getStringExtra("id");
		title=(TextView)findViewById(R.id.title);
		title.setText("移车服务");//先静态给出标题
		//返回
		TextView btn_left = (TextView)findViewById(R.id.btn_left);		
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the ImageView first keeps it from drawing a bitmap after it has been
				// recycled.
				image_1.setImageBitmap(null); // 回收前先不再显示它
				if(bitmap!=null){
					System.out.println("mmmmmm............销毁了");
					bitmap.recycle();
				}
				if(bitmap1!=null){
					bitmap1.recycle();
				}
				MoveCarServiceDetails.this.finish();
			}
		});
		image_1 = (ImageView)findViewById(R.id.image_1);
		image_1.setScaleType(ImageView.ScaleType.FIT_XY);
		// picUrl is only set once loading succeeds, so a tap before then passes null to the
		// full-screen viewer.
		image_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(MoveCarServiceDetails.this,ShowWebImageActivity.class);
				intent.putExtra("image",picUrl);
				startActivity(intent);
			}
		});
		et_number = (EditText)findViewById(R.id.et_number);
		et_remark = (EditText)findViewById(R.id.et_remark);
		// Turning off focus makes both fields display-only, so no keyboard opens on them.
		et_number.setFocusable(false);
		et_remark.setFocusable(false);
		dialog=new MyDialog(MoveCarServiceDetails.this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);//设置dialog弹出后展现在屏幕上不消失
		dialog.show();	
		MyTask mTask = new MyTask();
		System.out.println("==============id"+id);
		mTask.execute(id);//执行异步线程
	}
	//销毁前回收图片内存为程序节省内存
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap!=null){
			System.out.println("mmmmmm............销毁了");
			bitmap.recycle();
		}
		if(bitmap1!=null){
			bitmap1.recycle();
		}
	}
	class MyTask extends AsyncTask<String, Void, List<CarService>>{
		@Override
		protected List<CarService> doInBackground(String... params) {
			List<CarService> list_car_service = null;
			try {
				System.out.println("========="+params[0]);
				String json = HttpUtil.getJson("http://service.example:8090/ytjw_server_external/client/queryByMoveId.do?property.moveId="+params[0]);
				// An empty response and a status of "0" both end as a null result, which
				// onPostExecute reports as a load failure.
				if(json.equals("")){
					list_car_service = null;
				}else if(JsonToStatus.getStatus(json).equals("0")){
					list_car_service = null;
				}else{
					list_car_service = JsonToList.getMoveCarList(json);
					try {
					// Cached pictures are keyed by record id plus TYPE "1", which is the type this
					// screen uses.
					Cursor cursor = ShareVar.db.rawQuery("select * from picture where RESID=? and TYPE=?", new String[]{params[0],"1"});
					boolean isnext = cursor.moveToNext();
					System.out.println("查询后的结果==="+isnext);
					if(isnext){
						String path = cursor.getString(cursor.getColumnIndex("PICPATH"));
						System.out.println("ppppppppppppppp="+path);
						bitmap = ImageTools.readBitmapAutoSize(path, 500, 600);
						System.out.println("oooooooooooooooo="+bitmap);
						// The path is stored but no longer decodes, so the picture is downloaded
						// again and the row is updated to point at the new file.
						if(bitmap==null){
							bitmap = getBitmap(list_car_service.get(0).getPicUrl());
							String path2 = ImageTools.savePhotoToLocal(null, bitmap);
							ShareVar.db.execSQL("update picture set PICPATH=? where RESID=? and TYPE=?", new Object[]{path2,params[0],"1"});
						}
					}else{
					bitmap = getBitmap(list_car_service.get(0).getPicUrl());
					// If the download fails, a row is still inserted, with an empty path.
					String path2 = "";
					if(bitmap!=null){
						path2 = ImageTools.savePhotoToLocal(null, bitmap);
					}
					ShareVar.db.execSQL("insert into picture(TYPE,RESID,PICPATH) values(?,?,?)", new Object[]{"1",params[0],path2});
					}
					cursor.close();
					} catch (Exception e) {
						bitmap = getBitmap(list_car_service.get(0).getPicUrl());
					}
				}
			} catch (Exception e) {
				list_car_service = null;
			}
			return list_car_service;
		}
		@Override
		protected void onPostExecute(List<CarService> result) {
			if(result==null){
				dialog.dismiss();//数据加载失败销毁对话框
				dialog.cancel();//数据加载失败销毁对话框
				Toast.makeText(MoveCarServiceDetails.this,"数据加载失败", Toast.LENGTH_SHORT).show();
			}else{
				// Only the first record is used; its number and title fill the two fields.
				et_number.setText(result.get(0).getNumber());
				et_remark.setText(result.get(0).getTitle());
				picUrl = result.get(0).getPicUrl();
				// bitmap may be null here, for example after a failed download, which leaves the
				// image empty.
				image_1.setImageBitmap(bitmap);
				dialog.dismiss();//数据加载成功销毁对话框
				super.onPostExecute(result);
			}
		}
	}
	 /**
	  * Stores the decoded image in bitmap1 and also returns it, so after a download bitmap and
	  * bitmap1 can hold the same object. A failed connection or decode is logged, and the call
	  * returns whatever bitmap1 already held, which is null on the first call.
	  */
	 public  Bitmap getBitmap(String path) {   
		 try{   
			 URL url = new URL(path);   
			 HttpURLConnection conn = (HttpURLConnection) url.openConnection();   
			 conn.setRequestMethod("GET");   
			 // The connect timeout is 5 × 1000 = 5000 ms. No read timeout is set here.
			 conn.setConnectTimeout(5 * 1000);   
			 conn.setDoInput(true);   
			 InputStream inStream=conn.getInputStream();//通过输入流获得图片数据       
			 bitmap1 = BitmapFactory.decodeStream(inStream);  
			 inStream.close();
		 }catch (Exception e) {   
			 e.printStackTrace();   
			 Log.i("error", e.getStackTrace().toString());
		 }   
		 return bitmap1;   
	 }  
}

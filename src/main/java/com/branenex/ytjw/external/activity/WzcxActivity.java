/*
 * Runs a native traffic-violation lookup. It takes a five-character plate, a one-letter prefix
 * from a fixed spinner, the last four digits of the frame number and a vehicle type. A background
 * thread loads the type list as "code:name" strings, and the handler splits them into parallel
 * name and code lists for the spinner. Pressing the button checks the inputs and starts
 * `Asynwzcx`. That task fetches JSON through `Post.wzcx` and turns its "object" array into `Wzjl`
 * records. It then shows them in a list sized to fit every row, or shows the empty-result view.
 */
package com.branenex.ytjw.external.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.adapter.WzcxAdapter;
import com.branenex.ytjw.external.config.Post;
import com.branenex.ytjw.external.model.Wzjl;
import com.branenex.ytjw.external.util.Requestjson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WzcxActivity extends Activity{
	String carnumber;
	String car;
	String wr;
	EditText carnumbertext;
	EditText cartext;
	ListView listview;
	Spinner spinner;
	Spinner spinner2;
	/**
	 * Position chosen in the vehicle type spinner, used as the index into `ncarlist`.
	 */
	Integer po;
	TextView cartype;
	TextView word;
	TextView unsearch;
	ProgressBar progress;
	List<String> carlist = new ArrayList<String>();// 车型
	/**
	 * `mcarlist` and `ncarlist` are filled together, so index i in the displayed names always
	 * matches index i in the codes.
	 */
	List<String> mcarlist = new ArrayList<String>();// 车型名称
	List<String> ncarlist = new ArrayList<String>();// 车型代码

	List<String> flist = new ArrayList<String>();

	@SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weizhangchaxun);
		spinner = (Spinner) this.findViewById(R.id.spinner);
		spinner2 = (Spinner) this.findViewById(R.id.sp);
		carnumbertext=(EditText)this.findViewById(R.id.edit);
		cartext=(EditText)this.findViewById(R.id.edit1);
		 listview = (ListView)findViewById(R.id.list);
		 cartype = (TextView)this.findViewById(R.id. cartype);
		word = (TextView)this.findViewById(R.id.textview3);
		unsearch = (TextView)this.findViewById(R.id.result);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("违章查询");
		// 返回带显示按钮
		TextView btn_left = (TextView)this.findViewById(R.id.btn_left);
		
		progress = (ProgressBar)this.findViewById(R.id.progressbar);
		
		btn_left.setBackgroundResource(R.drawable.fanhuianniu_l);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					finish();

				}
			});
		LinearLayout lcar = (LinearLayout)this.findViewById(R.id.lcar);
		lcar.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				spinner.performClick();
			
			}});
		ImageView image = (ImageView)this.findViewById(R.id.imgsp);
		image.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				spinner2.performClick();
			
			}});
		
		flist.add("F");
		flist.add("Y");
		final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,flist);

		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		/* 将adapter 添加到spinner中 */

		spinner2.setAdapter(adapter2);

		
		// Forces plate input to upper case as it is typed. For example, "ab1" becomes "AB1" with
		// the cursor at 3.
		carnumbertext.addTextChangedListener(new TextWatcher() {

			
			@SuppressLint("DefaultLocale")
			public void onTextChanged(CharSequence s, int aaa, int before,
					int count) {
				// The watcher is removed first because `setText` would otherwise call
				// `onTextChanged` again and recurse without end.
				carnumbertext.removeTextChangedListener(this);
				carnumbertext.setText(s.toString().toUpperCase());
				carnumbertext.setSelection(s.toString().length());
				carnumbertext.addTextChangedListener(this);
			}

			
			public void afterTextChanged(Editable s) {

			}

			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});
		
		
		  new Thread(new Runnable() {

		
			public void run() {

		    	List<String> carlist = Requestjson.getcartype();
		    			Message message = Message.obtain();
		    			message.obj = carlist;
		    			message.what = 1;
		    			handler.sendMessage(message);
		    		
		    		

		    	       		}

		    	       		}).start();
		
		    	       		try {
		    	       			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    	       				
		    	       				public void onItemSelected(AdapterView<?> parent, View view,
		    	       						int position, long id) {

		    	       					cartype.setText(WzcxActivity.this.spinner.getSelectedItem()
		    	       							.toString());

		    	       					po = position;
		    	       				}

		    	       				
		    	       				public void onNothingSelected(AdapterView<?> parent) {

		    	       				}

		    	       			});

		    	       			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    	       				
		    	       				public void onItemSelected(AdapterView<?> parent, View view,
		    	       						int position, long id) {

		    	       					word.setText(WzcxActivity.this.spinner2.getSelectedItem().toString());

		    	       				}

		    	       				
		    	       				public void onNothingSelected(AdapterView<?> parent) {

		    	       				}

		    	       			});}catch(Exception e){}
		    	       		
		    	       		final Button bun = (Button)this.findViewById(R.id.btn);
		    					    	       		 
		    	       		// A touch listener is used instead of a click listener so it can swap
		    	       		// the pressed background. Returning true consumes the event, and the
		    	       		// query fires on `ACTION_DOWN`.
		    	       		bun.setOnTouchListener(new View.OnTouchListener() {
		    	       			
		    	       			
		    	       			public boolean onTouch(View v, MotionEvent event) {
		    	       				
		    	       				if (event.getAction() == MotionEvent.ACTION_DOWN) {

		    	       					bun.setBackgroundResource(R.drawable.button_pressed);
		    	       					
		    	       					carnumber = carnumbertext.getText().toString();
		    		       				car = cartext.getText().toString();
		    		       				wr = word.getText().toString();
		    		       				// `matches` tests the whole string, so the plate must be
		    		       				// exactly five letters, digits or underscores. "AB123"
		    		       				// passes, while "AB12" or "AB1234" fail.
		    		       				if(!carnumber.matches("[A-Z_a-z_0-9]{5}$")){
		    		       					Toast.makeText(WzcxActivity.this, "请输入正确车牌号", Toast.LENGTH_SHORT).show();
		    		       					
		    		       				}else if(!car.matches("[0-9]{4}$")){
		    		       					Toast.makeText(WzcxActivity.this, "请输入正确车架号后四位", Toast.LENGTH_SHORT).show();
		    		       					
		    		       					
		    		       				}else if(ncarlist.size()>0){
		    		       					
		    		       					// The plate sent is a fixed leading character, then
		    		       					// the prefix letter, then the typed plate. For
		    		       					// example, prefix "F" and "AB123" give that character
		    		       					// followed by "FAB123".
		    		       					Asynwzcx wzcx = new Asynwzcx("鲁"+wr+carnumber,car,ncarlist.get(po));
		    		       					wzcx.execute();
		    		       				}else{	
		    			       					Toast.makeText(WzcxActivity.this, "获取不到车辆类型", Toast.LENGTH_SHORT).show();
		    			       				
		    		       				}
		    	       			}

		    	       				if (event.getAction() == MotionEvent.ACTION_UP) {

		    	       					bun.setBackgroundResource(R.drawable.button_background);
		    	       					
		    	       					}
		    	       				
		    	       				return true;

		    	       		    	       		}

		    	       		    	       		});

	}

	public class Asynwzcx extends AsyncTask<String, Integer, String>{
		/**
		 * Created fresh for each task, so every query starts from an empty result list.
		 */
		List<Wzjl> wzlist = new ArrayList<Wzjl>();
		String carnumber;
		String car;
		String type;
		
		public Asynwzcx(String carnumber,String car,String type) {
			this.carnumber= carnumber;
		    this.car=car;
		    this.type = type;
		    
		}
		protected String doInBackground(String... params) {
			String jsonString = "";
			try {
				// Any exception leaves `jsonString` as "", which `onPostExecute` treats as a
				// network failure rather than "no records".
				jsonString = Post.wzcx(carnumber, car, type);
				return jsonString;
			} catch (Exception e) {

			}
			return jsonString;

		}
		
		protected void onPostExecute(String result) {
			if ("".equals(result)) { // 查询失败，不是没有违章记录
				progress.setVisibility(View.GONE);
				Toast.makeText(WzcxActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jobject = new JSONObject(result); 
				JSONArray array = jobject.getJSONArray("object"); 
				for(int i=0; i < array.length(); i++){ 
					JSONObject jo = array.getJSONObject(i); 
					Wzjl wzcx = new Wzjl();
					// Each field is read in its own try, so a missing key leaves just that field
					// unset and the record is still added.
					try{
					wzcx.setBehaviour(jo.getString("behaviour"));}catch(Exception e){}
					try{
					wzcx.setIsCashed(jo.getString("isCashed"));}catch(Exception e){}
					try{
					wzcx.setIsDealed(jo.getString("isDealed"));}catch(Exception e){}
					try{
					wzcx.setPlace(jo.getString("place"));}catch(Exception e){}
					try{
					wzcx.setTime(jo.getString("time"));}catch(Exception e){}
					wzlist.add(wzcx);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			progress.setVisibility(View.GONE);
			if(wzlist.size()>0){
				
				listview.setVisibility(View.VISIBLE);
				unsearch.setVisibility(View.GONE);
				WzcxAdapter adapter = new WzcxAdapter(WzcxActivity.this, wzlist);
				listview.setAdapter(adapter);
										
				
				// Sets the list height to hold every row, so all rows appear at once. Each row is
				// measured unconstrained and gets 20 extra pixels, and dividers are added between
				// rows. For example, 3 rows of 100 with a divider of 2 give 3×120 + 2×2 = 364.
				int totalHeight = 0;
		        for (int i = 0; i < adapter.getCount(); i++) {
		            View listItem = adapter.getView(i, null, listview);  
		            
		            listItem.measure(0, 0);  
		            totalHeight += listItem.getMeasuredHeight()+20;  
		        }  

		        ViewGroup.LayoutParams params = listview.getLayoutParams();  
		        params.height = totalHeight + (listview.getDividerHeight() * (adapter.getCount() - 1));  
		        
		        listview.setLayoutParams(params);  
				
			
			}else{
				
				listview.setVisibility(View.GONE);
				unsearch.setVisibility(View.VISIBLE);
			}
		}
	
		/**
		 * The progress bar is hidden again on both outcomes of `onPostExecute`.
		 */
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}
	
		protected void onProgressUpdate(Integer... values) {
			
		}		
	}
	
		
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				
				// Each entry must contain a colon: the part before it is the code and the part
				// after it is the shown name. For example, "01:Small car" adds "Small car" to
				// `mcarlist` and "01" to `ncarlist`.
				carlist = (List<String>) msg.obj;
				for(int i=0;i< carlist.size();i++){
					String [] jost = carlist.get(i).split(":");
					mcarlist.add(jost[1]);
					ncarlist.add(jost[0]);
				}

				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(WzcxActivity.this,
						android.R.layout.simple_spinner_item, mcarlist);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				/* 将adapter 添加到spinner中 */

				spinner.setAdapter(adapter);
				break;
				
				
				
			}

		}

	};}

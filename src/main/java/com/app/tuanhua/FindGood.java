/*
 * Builds and drives a home-screen Fragment with four parts: a ViewPager banner carousel, a
 * day/hour/minute countdown over six promoted product tiles, a single advert image, and a
 * pull-to-refresh product list. A connectivity broadcast receiver registered in onCreateView
 * starts every server request: banner data, a device report, the list, the advert image and the
 * promoted items. Responses arrive through TaskHandler callbacks and fill the shared arrays
 * urls/titles/summary/links, the six tiles and mListItems. Image downloads run on plain threads
 * and hand results to the UI thread through Handlers. onCreateView must run first, since it
 * creates every view and list the other methods use; onStart/onStop start and stop the carousel,
 * and onDestroy undoes the receiver and the countdown.
 */
package com.app.tuanhua;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.member.LoginActivity;
import com.app.produce.ProduceThreeActivity;
import com.app.produce.PublicActivity;
import com.app.temail.TemailActivity;
import com.app.temail.TemailDetailActivity;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshBase.OnRefreshListener;
import com.app.ui.PullToRefreshListView;
import com.app.util.Config;
import com.app.util.ImageLoader;
import com.app.util.JsonMap;
import com.app.util.LazyAdapter_findGood;
import com.app.util.NetworkStatusHandler;
import com.app.util.ParamsMapBuilder;
import com.app.util.ProductDetail;
import com.app.util.Product_Supplier;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.WebViewCommon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Serves as the click listener for two kinds of source: View clicks from the four quick-entry
 * panels and the banner ImageViews, and dialog button clicks from a call confirmation.
 */
public class FindGood extends Fragment implements OnClickListener,DialogInterface.OnClickListener{
	
	private LinearLayout linearguanzhuhangqing,linearbangwo,linearxianhuo,linearmaintemail;
    private TextView tv_title;
    private ViewPager viewPager;
    private List<View> dots;
    /**
     * Maps an image URL to a SoftReference of its Drawable, so the garbage collector may drop
     * images under memory pressure. It is created lazily by loadDrawable and, being static,
     * outlives a single fragment instance.
     */
    public static HashMap<String, SoftReference> imageCache;
    /**
     * Next page number to request, kept as a string. A request with a non-empty page argument
     * resets it to "1", and each non-empty list page advances it by one.
     */
    private static String pn="1";
    TextView dayt,hourt,minutet;
    private int currentItem  = 0;
    /**
     * Delay in milliseconds between countdown ticks; the countdown runnable reposts itself with
     * this delay.
     */
    private int TIME = 1*1000; // 每隔1秒
    /**
     * Seconds left on the countdown, taken from the "obj2" field of the promoted-items response.
     * The value 0 hides the promoted section and puts the ticker into idle polling.
     */
    private int intDiff =0; 
    //广播接受者，监听网络  
    private BroadcastReceiver myNetReceiver;  
    
    protected ListView mListView;
 
    /** 数据 **/
    protected ArrayList<Object> mListItems;
    
    protected LazyAdapter_findGood mAdapter;
 
    private PullToRefreshListView mPullListView; 
 
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ImageView mainadverimageview,temailimg1,temailimg2,temailimg3,temailimg4,temailimg5,temailimg6;
	private TextView temailproduce1,temailproduce2,temailproduce3,temailproduce4,temailproduce5,temailproduce6;
	private TextView temailprice1,temailprice2,temailprice3,temailprice4,temailprice5,temailprice6;
	private LinearLayout temaillinear1,temaillinear2,temaillinear3,temaillinear4,temaillinear5,temaillinear6,alltemailinear;
    private View allView;
    /**
     * Holds three static banner slots. urls[0] stays null until the first successful banner
     * response, and getDataAndSetComponents() uses that to fetch only once per process.
     */
    static String[] urls =new String[3];
    /**
     * An empty link marks a banner page that does nothing when tapped; see the check in
     * onClick(View).
     */
    static String[] links ={"","",""};
    private String[] titles;
    private String[] summary;
    
    private MyAdapter myAdapter;
    //存放图片的id
    private int[] imageResId;
    //存放ImageView
    private static List<ImageView> imageViews;
    SharedPreferences preferences;
    
    /**
     * Handles the call confirmation dialog; only the positive button acts, and any other button
     * leaves the dialog to its default handling.
     */
    @Override
    public void onClick(DialogInterface dialog, int which){
    	
    	if(which==DialogInterface.BUTTON_POSITIVE){
    		dialog.dismiss();
    		String kefumobile;
    		// The "dealmobile" preference takes priority; the bundled kefucallmobile string is the
    		// fallback only when that preference is missing or empty.
    		if((preferences.getString("dealmobile", "")).equals("")){
    			kefumobile=getString(R.string.kefucallmobile);
    		}else{
    			kefumobile=preferences.getString("dealmobile", "");
    		}
    		// ACTION_CALL places the call directly instead of opening the dialer, so the app needs
    		// the phone-call permission for this to succeed.
    		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + kefumobile));
    		startActivity(intent);
    	}
    }

	/**
	 * Routes a click by comparing the view id with each quick-entry panel in turn. Any other view
	 * is taken to be a banner ImageView whose Integer tag is its page index.
	 */
	@Override
	public void onClick(View v) {

		if(v.getId()==(linearguanzhuhangqing.getId())){
			// Following is gated on a stored login; without one, LoginActivity opens with request
			// code 1 instead.
			if(islogin()){
				Intent intent = new Intent(getActivity(), Attention.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 1);
			}
		}else if(v.getId()==(linearbangwo.getId())){
			Intent intent = new Intent(getActivity(), PublicActivity.class);
			startActivity(intent);
		}else if(v.getId()==(linearxianhuo.getId())){
			Intent intent = new Intent(getActivity(), Findxianhuo.class);
			startActivityForResult(intent, 66);
		}else if(v.getId()==(linearmaintemail.getId())){
			Intent intent = new Intent(getActivity(), TemailActivity.class);
			startActivityForResult(intent, 66);
		}else{
			// Tag i selects the matching title, link and summary; for example, a tap on the second
			// page reads titles[1], links[1] and summary[1].
			Intent produceaver = new Intent(getActivity(), ProduceThreeActivity.class);
			produceaver.putExtra("title", titles[(Integer) v.getTag()]);
			produceaver.putExtra("link", links[(Integer) v.getTag()]);
			produceaver.putExtra("summary", summary[(Integer) v.getTag()]);
			// Banner pages whose link is still the default "" build the intent but never start it.
			if(!"".equals(links[(Integer) v.getTag()]))
			{
				startActivity(produceaver);
			}
		}
	}
	
    private ScheduledExecutorService scheduledExecutorService;  
	//读取本地资源的图片
     public static Bitmap readBitMap(Context context, int resId){
           BitmapFactory.Options opt = new BitmapFactory.Options();
	       opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	       opt.inPurgeable = true;
	       opt.inInputShareable = true;
           //获取资源图片
            InputStream is = context.getResources().openRawResource(resId);
            return BitmapFactory.decodeStream(is,null,opt);
     }
     
     /**
      * Runs on the scheduled executor thread, not the UI thread. It advances currentItem modulo
      * the page count (with 3 pages: 0, 1, 2, 0 …) and posts a message so the page change itself
      * happens on the main thread.
      */
     private class ScrollTask implements Runnable {  
    	     
         public void run() {  
        	 
           synchronized (viewPager) {  
             // With the single initial page, size is 1 and the index stays at 0, so the carousel
             // only starts to move once handlerimg adds more pages.
             currentItem = (currentItem + 1) % imageViews.size();  
             handler.obtainMessage().sendToTarget();                
           }  
       }  
   }  
     
   /**
    * Created on the main thread, so handleMessage runs there. This same Handler also carries the
    * countdown runnable through postDelayed.
    */
   private Handler handler = new Handler()  
   {  
         @Override  
         public void handleMessage(Message msg)  
         {  
          viewPager.setCurrentItem(currentItem);  
         }  
      };  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every findViewById below reads from this inflated layout; the fields it sets are used
		// later by callbacks, so each of them is assigned before this method returns.
		View messageLayout = inflater.inflate(R.layout.activity_find_good, container, false);
		dayt = (TextView)messageLayout.findViewById(R.id.day);
		hourt = (TextView)messageLayout.findViewById(R.id.hour);
		minutet = (TextView)messageLayout.findViewById(R.id.minute);
		TextView temptitle=(TextView)messageLayout.findViewById(R.id.alltitle);  
	    temptitle.setText("首页");
	    // The "loginInfo" preferences are cached here for the call dialog, and
	    // getDataAndSetComponentsmac reassigns them later.
	    preferences=getActivity().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);

	    // Three slots match the three dots and urls/links. The fixed titles shown here stay in
	    // place until banner data from the server replaces them.
	    titles = new String[3]; 
	    summary = new String[3]; 
		titles[0] = "顶尖行业买手全程服务";  
		titles[1] = "互联网加化工，全新采购平台";  
		titles[2] = "快速买到最便宜的货";
		
		summary[0] = "";  
		summary[1] = "";  
		summary[2] = "";
		// Only one local image is set, so the carousel starts with a single page; handlerimg can
		// grow it to three once remote banners are cached.
		imageResId = new int[] {R.drawable.banner_app};
		// The list is rebuilt on every onCreateView, but the field is static, so the latest
		// fragment instance always overwrites it.
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageResId.length; i++)
		{
			  //初始化imageView
			  ImageView imageView = new ImageView(getActivity());      
			  //给imageView设置属性 
			  imageView.setScaleType(ScaleType.CENTER_CROP);
			  imageView.setTag(i);
			  imageView.setImageBitmap(readBitMap(getActivity(), imageResId[i]));//设置本地图片
			  imageView.setOnClickListener(this);
			  //将imageView加入到ImageView集合
			  imageViews.add(imageView);
		}
		//加载列表信息			
		mPullListView = (PullToRefreshListView) messageLayout.findViewById(R.id.attentionlistView);
		// Must run before the network receiver can fire, because it creates mListItems and
		// mAdapter, which getDataAndSetComponents(String, boolean) dereferences.
		initListView(); 

        // Three dots are looked up in a fixed order, and index i pairs with banner page i in
        // MyPageChangeListener.
        dots = new ArrayList<View>();
        dots.add(messageLayout.findViewById(R.id.v_dot0));
        dots.add(messageLayout.findViewById(R.id.v_dot1));
        dots.add(messageLayout.findViewById(R.id.v_dot2));

        tv_title = (TextView) messageLayout.findViewById(R.id.tv_title);  
        tv_title.setText(titles[0]);  
        
        //获取ViewPager
	    viewPager = (ViewPager)messageLayout.findViewById(R.id.vp);
	    
	    //设置适配器
	    myAdapter = new MyAdapter();
	    viewPager.setAdapter(myAdapter);
	    // The listener keeps currentItem, the title text and the dot highlight in step with the
	    // visible page.
	    viewPager.setOnPageChangeListener(new MyPageChangeListener());
		
	    linearguanzhuhangqing=(LinearLayout)messageLayout.findViewById(R.id.linearguanzhuhangqing);
	    linearguanzhuhangqing.setOnClickListener(this);
	    linearxianhuo=(LinearLayout)messageLayout.findViewById(R.id.linearxianhuo);
	    linearxianhuo.setOnClickListener(this);
	    linearbangwo=(LinearLayout)messageLayout.findViewById(R.id.linearbangwo);
	    linearbangwo.setOnClickListener(this);
	    linearmaintemail=(LinearLayout)messageLayout.findViewById(R.id.linearmaintemail);
	    linearmaintemail.setOnClickListener(this);
	      
	    IntentFilter mFilter = new IntentFilter();   
	    // This receiver is the only place in this class where the five network loads start. Its
	    // three guards (urls[0] set, mListItems non-empty, temailproduce1 non-empty) keep later
	    // connectivity changes from refetching data already loaded, while the advert image reloads
	    // each time.
	    myNetReceiver = new BroadcastReceiver(){  
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	          String action = intent.getAction();  
	          if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))  
	          {   
	            // Loads start only when a network is reported available; a broadcast about lost
	            // connectivity does nothing here.
	            if(NetworkStatusHandler.isNetWorkAvaliable(getActivity()))  
	            {   
	                getDataAndSetComponents();
	        		getDataAndSetComponentsmac();
					getDataAndSetComponents("1", false);
					loadimage(Config.mainadverimage);
					getDataAndSetComponentstemail("1", false);
	            }  
	          }  
	        }  
	      };  
	    mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
	    // Registered on the host activity rather than the fragment; onDestroy holds the matching
	    // unregister call.
	    getActivity().registerReceiver(myNetReceiver, mFilter);
	    
	    // This target is filled by handlerimg2 after loadimage finishes its download.
	    mainadverimageview =(ImageView)messageLayout.findViewById(R.id.mainadverimageview);
	    
	    temailimg1=(ImageView)messageLayout.findViewById(R.id.temailimg1);
	    temailproduce1=(TextView)messageLayout.findViewById(R.id.temailproduce1);
	    temailprice1=(TextView)messageLayout.findViewById(R.id.temailprice1);
	    
	    temailimg2=(ImageView)messageLayout.findViewById(R.id.temailimg2);
	    temailproduce2=(TextView)messageLayout.findViewById(R.id.temailproduce2);
	    temailprice2=(TextView)messageLayout.findViewById(R.id.temailprice2);
	    
	    temailimg3=(ImageView)messageLayout.findViewById(R.id.temailimg3);
	    temailproduce3=(TextView)messageLayout.findViewById(R.id.temailproduce3);
	    temailprice3=(TextView)messageLayout.findViewById(R.id.temailprice3);
	    
	    temailimg4=(ImageView)messageLayout.findViewById(R.id.temailimg4);
	    temailproduce4=(TextView)messageLayout.findViewById(R.id.temailproduce4);
	    temailprice4=(TextView)messageLayout.findViewById(R.id.temailprice4);
	    
	    temailimg5=(ImageView)messageLayout.findViewById(R.id.temailimg5);
	    temailproduce5=(TextView)messageLayout.findViewById(R.id.temailproduce5);
	    temailprice5=(TextView)messageLayout.findViewById(R.id.temailprice5);
	    
	    temailimg6=(ImageView)messageLayout.findViewById(R.id.temailimg6);
	    temailproduce6=(TextView)messageLayout.findViewById(R.id.temailproduce6);
	    temailprice6=(TextView)messageLayout.findViewById(R.id.temailprice6);
	    
	    // These six containers take the click handlers that open the matching promoted item; each
	    // is wired only when the response has that many items.
	    temaillinear1=(LinearLayout)messageLayout.findViewById(R.id.temaillinear1);
	    temaillinear2=(LinearLayout)messageLayout.findViewById(R.id.temaillinear2);
	    temaillinear3=(LinearLayout)messageLayout.findViewById(R.id.temaillinear3);
	    temaillinear4=(LinearLayout)messageLayout.findViewById(R.id.temaillinear4);
	    temaillinear5=(LinearLayout)messageLayout.findViewById(R.id.temaillinear5);
	    temaillinear6=(LinearLayout)messageLayout.findViewById(R.id.temaillinear6);
	    
	    // Starts the countdown ticker, which reposts itself every TIME ms until onDestroy.
	    handler.postDelayed(runnable, TIME); 
	    // These two views are hidden together when intDiff is 0 and shown otherwise.
	    alltemailinear=(LinearLayout)messageLayout.findViewById(R.id.alltemailinear);
	    allView=messageLayout.findViewById(R.id.allView);
	    
	    return messageLayout;	
	}
	 
	
   /**
    * 轮播图片adapter
    * 
    * */
    private class MyAdapter extends PagerAdapter 
    { 	  
       /** 
        * 获得size 

        */  
		public int getCount() 
		{  		           
			// The count comes straight from imageViews, so whoever adds pages must call
			// notifyDataSetChanged for the pager to see them, as handlerimg does.
			return imageViews.size();  
		}  
		
		
		public boolean isViewFromObject(View arg0, Object arg1)
		{  
			  // Page keys are the ImageViews themselves, so identity comparison is enough.
			  return arg0 == arg1;  
		} 
		
		
		public void destroyItem(View arg0, int arg1, Object arg2)
		{  
			   ((ViewPager) arg0).removeView((View) arg2);
		}  
		
		/**
		 * Reuses the same ImageView instances instead of creating new ones. A View can have only
		 * one parent, and addView throws if it still has one, so a view that is still attached is
		 * detached before it is added again.
		 */
		public Object instantiateItem(ViewGroup container, int position)
		{         	
			 if(imageViews.get(position).getParent() == null)
			 {
				 container.addView(imageViews.get(position),0);//添加页卡  
			 }
			 else 
			 {
				 ((ViewGroup)imageViews.get(position).getParent()).removeView(imageViews.get(position));
				 container.addView(imageViews.get(position));
			 	
			 }			   			
			 return imageViews.get(position); 
		}
		
		
		public void finishUpdate(View arg0){}
		
		
		public void restoreState(Parcelable arg0, ClassLoader arg1) 
		{ 
		}
		
		
		/**
		 * Returning null means the pager keeps no adapter state across configuration changes.
		 */
		public Parcelable saveState() 
		{   
			return null;  
		}
		
		
		public void startUpdate(View arg0) {}      
    } 
   
    
    
	    
	    /** 
	     * 当ViewPager中页面的状态发生改变时调用 
	     * 
	     * */  
	    private class MyPageChangeListener implements OnPageChangeListener 
	    {
	      /**
	       * Tracks the dot currently highlighted so that only that one is reset when the page
	       * changes.
	       */
	      private   int   oldPosition   =   0 ;   
	    
	    	public void onPageScrollStateChanged(int arg0) {}  		
	    	public void onPageScrolled(int arg0, float arg1, int arg2) {}  
	    	public void onPageSelected(int position) 
	    	{  		           
	    		 // Syncing currentItem with a manual swipe lets ScrollTask continue from the page
	    		 // the user chose instead of jumping back.
	    		 currentItem = position;  
		         tv_title.setText(titles[position]);
		         //给旧position设置点背景
		         dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
		        //根据position重新设置点的背景，达到 点中position状态的改变
		         dots.get(position).setBackgroundResource(R.drawable.dot_focused);
		        oldPosition = position;
		    }  		    		
	    }

	  	/**
	  	 * Downloads one image on a new thread, stores it in the drawable field, then messages
	  	 * handlerimg2 so the ImageView is updated on the main thread.
	  	 */
	  	public void loadimage(final String url){
	  		new  Thread(){
				@Override
				public void run() {
					// loadImageFromUrl returns null on any failure, and the resulting Bitmap is
					// wrapped here before the message is sent.
					drawable = new BitmapDrawable(loadImageFromUrl(url));
					Message message=  handlerimg2.obtainMessage(0,"ok");
					handlerimg2.sendMessage(message);
				}	
			}.start();
	  	}
	  	
	    /**
	     * Undoes the two things onCreateView started. Removing the runnable matters because it
	     * reposts itself every second and would otherwise keep touching views after the fragment
	     * is gone.
	     */
	    @Override  
	    public void onDestroy() {  
	      // This matches the registerReceiver call in onCreateView, and the countdown ticker
	      // started there stops reposting itself.
	      getActivity().unregisterReceiver(myNetReceiver);  
	      handler.removeCallbacks(runnable);
	      super.onDestroy();  
	    } 
	    
	  	/**
	  	 * Written by the loadimage thread and read by handlerimg2 on the main thread; the message
	  	 * is sent only after the write.
	  	 */
	  	Drawable drawable;
		Handler handlerimg2 = new Handler()    { 
			@SuppressLint("NewApi")
			public void handleMessage(Message message) {  
		  		if (drawable != null) { 
		  			mainadverimageview.setImageDrawable(drawable);
				}else{
					Toast.makeText(getActivity(), "加载超时！", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		@Override  
		public void onStart() {  
			// A shut-down executor cannot be restarted, so each onStart creates a fresh one. The
			// first advance comes 1 second after start and then every 8 seconds (1 s, 9 s, 17 s
			// …).
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(); 
		    scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 8, TimeUnit.SECONDS);  
		    super.onStart();  
		} 
		
		@Override  
		public void onStop() {  
		   // shutdown stops further scheduled runs, and each start/stop cycle needs its own
		   // executor.
		   scheduledExecutorService.shutdown();  
		    super.onStop();  
		} 

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		}
		
		/**
		 * Replaces the static cache with an empty map, dropping every cached reference.
		 */
		public void initImageCache() {  
		      imageCache = new HashMap<String, SoftReference>();  
		}
		/**
		 * Calls imageCache.size() directly, so it needs initImageCache or loadDrawable to have
		 * created the map first.
		 */
		public void clearCache() {  
	      if (imageCache.size() > 0) {  
	         imageCache.clear();  
		      }  
		}
		
	  	//获取轮播广告数据
		public void getDataAndSetComponents(){
			// The static urls[0] stays set once a response fills it, so the banner request is
			// skipped for every later call.
			if(urls[0]==null){
				new TaskHandler(getActivity(), false, new Task() {
					@SuppressWarnings({ "unchecked"})
					@Override
					public void doTask(Map<String, Object> data) {
						// Status "0" marks success; any other status leaves the banner arrays
						// untouched.
						if (data.get("status").toString()
								.equals("0")) { 
							
							JsonMap jsmap = new JsonMap();				    		
				    		List<Map<String, Object>> MapList = jsmap.getlistForJson(data.get("data")+"");
				    		if(MapList.size()!=0){
				    			// allsize is the last index to copy, capped at 2 to fit the three
				    			// slots. For example, 5 items give 2 and copy 0..2, while 2 items
				    			// give 1 and copy 0..1, leaving slot 2 at its old value.
				    			int allsize;
								if(MapList.size()>2){
									allsize=2;
								}else{
									allsize=MapList.size()-1;
								}
				    			for(int i=0;i<=allsize;i++){			    			
				    			// Each backslash in the server text is doubled before storing.
				    			urls[i]=MapList.get(i).get("topicimage").toString().replace("\\", "\\\\");
				    			titles[i]=MapList.get(i).get("title").toString().replace("\\", "\\\\"); 
								// summary is optional per item; when it is missing, the slot keeps
								// its earlier value (initially "").
								if(MapList.get(i).get("summary")!=null){
								summary[i]=MapList.get(i).get("summary").toString().replace("\\", "\\\\"); 
								}
				    			links[i]=MapList.get(i).get("link").toString().replace("\\", "\\\\");
				    			}
				    			// The whole three-slot array is passed, so any slot that got no
				    			// item in this response is still included.
				    			loadDrawable(urls);
				    		}
						} 
					}
				}, new WebViewCommon(getActivity(), null)).execute(ParamsMapBuilder.buildParams(Config.ADVER,
						new String[] { "TYPE" },
						new String[] { "a","", "1" }));
			 }
		}
		
		//上报设备信息
		private void getDataAndSetComponentsmac(){
			// DEVICE_ID stays "" if the device id lookup throws or gives no id.
			String DEVICE_ID="";
			// tm.getDeviceId() can throw (for example a SecurityException without the phone-state
			// permission); the empty catch keeps DEVICE_ID at "".
			try{
			    TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
			    if(tm.getDeviceId()!=null){
			    	DEVICE_ID = tm.getDeviceId();
			    }
			    preferences=getActivity().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
			}catch(Exception e){
				
			}
			String mid="";
					
			// mid stays "" when preferences were never obtained.
			if(preferences!=null){
				mid=preferences.getString("Mid", "");
			}
			
			// Reports the device id, model, a fixed version string and the member id. A success
			// result is ignored and a failure is not reported, so this call has no visible effect
			// in the UI.
			new TaskHandler(getActivity(), false, new Task() {
				@SuppressWarnings({ "unchecked"})
				@Override
				public void doTask(Map<String, Object> data) {
					if (data.get("result").toString()
							.equals("success")) { 
						
					} 
				}
			}, new WebViewCommon(getActivity(), null)).execute(ParamsMapBuilder.buildParams(Config.getmac,
					new String[] { "device","type","version","mid"},
					new String[] { DEVICE_ID,"android "+android.os.Build.MODEL,"2.1",mid }));
			
		}
		
	 /**
	  * Counts as logged in only when both userName and password are stored and non-empty; it reads
	  * fresh preferences on each call.
	  */
	 public boolean islogin(){
	        SharedPreferences preferences=getActivity().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
	        String userNamestr=preferences.getString("userName", "");
	        String password=preferences.getString("password", "");
	        if(userNamestr!=null&&!"".equals(userNamestr)&&password!=null&&!"".equals(password))
	        {
	        	return true;
	        }else{
	        	return false;
	        }
	 }
	 	    
	  
	    /** 
	     * 通过传递进来的url，判断缓存是否有对应的图片，有直接拿来用，如果没有图片，则开启线程加载，并且放入缓存。 
	     */  
	    public Drawable loadDrawable(final String[] imageUrl) {  
	    	// Every path returns null; the images reach the UI only through handlerimg.
	    	if(imageUrl.length==0){
	    		return null;
	    	}
	    	if (imageCache == null) {  
	    	    // 加载缓存  
	    	    initImageCache();  
	    	}  
	    	
	    	// Only the first URL decides whether the cache is used. A hit on a live reference
	    	// posts to handlerimg at once without downloading; a miss downloads every entry of the
	    	// array in order on one background thread.
	    	if (imageCache.containsKey(imageUrl[0])) {  
	    	    SoftReference<Drawable> softReference = imageCache.get(imageUrl[0]);  
	    	    Drawable drawable = softReference.get();  
	    	    if (drawable != null) {  
	    	    Message message=  handlerimg.obtainMessage(0,"ok");
				handlerimg.sendMessage(message);
	    	    }  
	    	} else {
	  		new  Thread(){
				@Override
				public void run() {
				for(int i=0;i<imageUrl.length;i++){
					final Drawable drawable = new BitmapDrawable(loadImageFromUrl(imageUrl[i]));
					if(drawable!=null){
				     // Each download is stored under its URL string, so handlerimg can later look
				     // up urls[i] directly.
				     imageCache.put(imageUrl[i]+"", new SoftReference<Drawable>(drawable)); 
					}
				 }
				// One message is sent after all downloads finish, so the banner updates once
				// rather than once per image.
				Message message=  handlerimg.obtainMessage(0,"ok");
				handlerimg.sendMessage(message);
				}	
			}.start();
	    	}
	  		return null;  
	    }  
	    
	    /**
	     * Runs on the main thread. For each of the three urls slots with a live cached Drawable,
	     * it sets that image on page i and adds the page first when the list is too short; then it
	     * refreshes the pager.
	     */
	    Handler handlerimg = new Handler()    {  
		  @SuppressWarnings("deprecation")
		  @SuppressLint("NewApi")
		  @Override  
		  public void handleMessage(Message message) {  
			  for(int i=0;i<3;i++){
				  final ImageView imageView = new ImageView(getActivity());
				  // A slot whose SoftReference is missing, or whose image was already collected,
				  // is simply skipped, so that page keeps its current image.
				  SoftReference<Drawable> softReference = imageCache.get(urls[i]);
		    	    if (softReference != null) {  
		    	    Drawable drawable = softReference.get();  
		    	    if (drawable != null) {  
						 // When imageViews is shorter than i+1, a new ImageView, tagged with its
						 // index and tappable like the first, is inserted at index i before the
						 // drawable is applied.
						 if(imageViews.size()>i){
						  }else{
	                      imageViews.add(i, new ImageView(getActivity()));
	                      imageViews.get(i).setTag(i);
	                      imageViews.get(i).setOnClickListener(FindGood.this);
						 }
						 imageViews.get(i).setImageDrawable(drawable);
		    	    	}  
		    	    } 
			   }
			    // Needed so MyAdapter.getCount picks up pages added above; without it the pager
			    // keeps its old page count.
			    myAdapter.notifyDataSetChanged();
		  	}
		};
		
		/**
		 * Blocking HTTP GET with a 15000 ms connection timeout; it must run off the main thread,
		 * as both callers here ensure. Only a 200 response is decoded, and any exception or other
		 * status yields null.
		 */
		public Bitmap loadImageFromUrl(String url) {
	  		Bitmap m = null;
	  		try {
	  			HttpClient client = new DefaultHttpClient();
	  	        client.getParams().setParameter("http.connection.timeout", 15000);
	  			HttpGet get = new HttpGet(url);
	  			HttpResponse response = client.execute(get);
	  			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	  				HttpEntity entity = response.getEntity();
	  				BitmapFactory.Options options = new Options();
	  				options.inPurgeable = true;
	  				options.inInputShareable = true;
	  				m = BitmapFactory.decodeStream(entity.getContent(),null,options);
	  			}
	  		} catch (ClientProtocolException e) {
	  		} catch (Exception e) {
	  		}
	  		return m;
	  	}
		
		/**
		 * Ticks once per TIME ms on the main-thread handler. Each tick splits intDiff seconds into
		 * day/hour/minute, writes them zero-padded to the three TextViews, decrements intDiff and
		 * reposts itself.
		 */
		Runnable runnable = new Runnable() { 
			   public void run() {     
			   try { 
			    // While intDiff is 0 it only reposts, so a countdown set later by the
			    // promoted-items response starts showing within one tick.
			    if(intDiff==0){
			    	handler.postDelayed(this, TIME);
			    }else{
				    int hour = 0;
					int day = 0;
					int minute = 0;
					int second = 0;//时间单位秒
					// Each unit subtracts the larger ones. For intDiff = 90061: day = 1, hour = 25
					// − 24 = 1, minute = 1501 − 1440 − 60 = 1.
					day =(int) Math.floor(intDiff/(60*60*24));
					hour = (int) Math.floor(intDiff/(60*60))-day*24;
					minute = (int) Math.floor(intDiff/60)-day*24*60-hour*60;
					second = (int) Math.floor(intDiff)-day*24*60*60-hour*60*60-minute*60;
					// Pads single digits to two characters, so 7 shows as "07" and 12 as "12".
					if(day<=9){
						dayt.setText("0"+day);
					}else{
						dayt.setText(day+"");
					}
					
					if(hour<=9){
						hourt.setText("0"+hour);
					}else{
					hourt.setText(hour+"");
					}
					
					if(minute<=9){
						minutet.setText("0"+minute);
					}else{
						minutet.setText(minute+"");
					}
	                // When the count reaches 0, the next tick falls into the idle branch above and
	                // the display stops changing.
	                intDiff--;
					handler.postDelayed(this, TIME);  
			    }
			   }catch (Exception e){
			   }
			   }  
		};  
		
		
		/**
		 * Loads at most six promoted items, but only while the first tile's text is still empty;
		 * once it is filled, later calls do nothing. An empty pntemp sends the current pn;
		 * otherwise pn is reset to "1" and pntemp is sent.
		 */
		public void getDataAndSetComponentstemail(String pntemp,boolean istigparams){//获取特卖商品并设置相关控件内容
			if(temailproduce1.getText().toString().equals("")){
				
				String[] keys;
				String[] values;
				if(pntemp.equals("")){
					 keys =new String[]{"pn"};
					 values =new String[]{pn};
				}else{
					pn="1";
					keys =new String[]{"pn"};
					values =new String[]{pntemp};
				}
				new TaskHandler(getActivity(), false, new Task() {
							@SuppressWarnings({"unchecked" })
							@Override
							public void doTask(Map<String, Object> data) {
								if (data.get("status").toString()
										.equals("0")) {
									Type listType = new TypeToken<LinkedList<Product_Supplier>>() {}.getType();
									  Gson gson = new GsonBuilder()
												.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
								    // Items decode into a LinkedList of Product_Supplier, and Gson
								    // parses dates in this response with the yyyy-MM-dd HH:mm:ss
								    // pattern.
								    final List<Product_Supplier> mListItems_temp = gson.fromJson(data.get("data")+"", listType);
								    Type strtype = new TypeToken<Integer>() {}.getType();
								    
								    // The countdown length comes from "obj2" and replaces the
								    // value the ticker is counting down.
								    intDiff = (Integer) gson.fromJson(data.get("obj2")+"", strtype);	
								    if(intDiff==0){
								    	alltemailinear.setVisibility(View.GONE);
								    	allView.setVisibility(View.GONE);
								    }else{
								    	allView.setVisibility(View.VISIBLE);
								    	alltemailinear.setVisibility(View.VISIBLE);
								    }
								    // Tiles are filled in order only while the list is long
								    // enough, so with 4 items tiles 5 and 6 keep their previous
								    // content and no click handler. Text reads "[brand]product",
								    // and the image is requested at 200×250.
								    if(mListItems_temp.size()>0){
								    	temailproduce1.setText("["+mListItems_temp.get(0).getProductdetail().getBrand().getName()+"]"+mListItems_temp.get(0).getProductdetail().getProduct().getName());
								    	temailprice1.setText(Tool.subZeroAndDot(mListItems_temp.get(0).getTemaiprice()+""));
								    	ImageLoader imageLoader = new ImageLoader(getActivity());			
										imageLoader.DisplayImage(Config.uploadurl+"?path="+mListItems_temp.get(0).getProductdetail().getImage1()+"&w=200&h=250", temailimg1);
										temaillinear1.setOnClickListener(new OnClickListener()
										{
											@Override
											public void onClick(View v) {
												// Login is checked at tap time, not when the tile is
												// filled. Request code 66 opens the detail screen
												// and request code 1 opens login.
												if (islogin()) {
														Intent toIntent = new Intent(getActivity(),TemailDetailActivity.class);
														// The detail screen gets both the item id (as a
														// string) and its pid.
														toIntent.putExtra("Product_Supplierid", mListItems_temp.get(0).getId()+"");
										 			    toIntent.putExtra("pid", mListItems_temp.get(0).getPid());
										 			    startActivityForResult(toIntent, 66);
										 			
												} else {
													Intent intent = new Intent(getActivity(),
															LoginActivity.class);
													startActivityForResult(intent, 1);
												}
											}
										});
								    }
								    
								    // Same steps as the first tile, for item index 1 and tile 2.
								    if(mListItems_temp.size()>1){
								    	temailproduce2.setText("["+mListItems_temp.get(1).getProductdetail().getBrand().getName()+"]"+mListItems_temp.get(1).getProductdetail().getProduct().getName());
								    	temailprice2.setText(Tool.subZeroAndDot(mListItems_temp.get(1).getTemaiprice()+""));
								    	ImageLoader imageLoader = new ImageLoader(getActivity());			
										imageLoader.DisplayImage(Config.uploadurl+"?path="+mListItems_temp.get(1).getProductdetail().getImage1()+"&w=200&h=250", temailimg2);
										temaillinear2.setOnClickListener(new OnClickListener()
										{
											@Override
											public void onClick(View v) {
												if (islogin()) {
														Intent toIntent = new Intent(getActivity(),TemailDetailActivity.class);
														toIntent.putExtra("Product_Supplierid", mListItems_temp.get(1).getId()+"");
										 			    toIntent.putExtra("pid", mListItems_temp.get(1).getPid());
										 			    startActivityForResult(toIntent, 66);
												} else {
													Intent intent = new Intent(getActivity(),
															LoginActivity.class);
													startActivityForResult(intent, 1);
												}
											}
										});
								    }
								    
								    // Same steps for item index 2 and tile 3.
								    if(mListItems_temp.size()>2){
								    	temailproduce3.setText("["+mListItems_temp.get(2).getProductdetail().getBrand().getName()+"]"+mListItems_temp.get(2).getProductdetail().getProduct().getName());
								    	temailprice3.setText(Tool.subZeroAndDot(mListItems_temp.get(2).getTemaiprice()+""));
								    	ImageLoader imageLoader = new ImageLoader(getActivity());			
										imageLoader.DisplayImage(Config.uploadurl+"?path="+mListItems_temp.get(2).getProductdetail().getImage1()+"&w=200&h=250", temailimg3);
										temaillinear3.setOnClickListener(new OnClickListener()
										{
											@Override
											public void onClick(View v) {
												if (islogin()) {
														Intent toIntent = new Intent(getActivity(),TemailDetailActivity.class);
														toIntent.putExtra("Product_Supplierid", mListItems_temp.get(2).getId()+"");
										 			    toIntent.putExtra("pid", mListItems_temp.get(2).getPid());
										 			    startActivityForResult(toIntent, 66);
												} else {
													Intent intent = new Intent(getActivity(),
															LoginActivity.class);
													startActivityForResult(intent, 1);
												}
											}
										});
								    }
								    
								    // Same steps for item index 3 and tile 4.
								    if(mListItems_temp.size()>3){
								    	temailproduce4.setText("["+mListItems_temp.get(3).getProductdetail().getBrand().getName()+"]"+mListItems_temp.get(3).getProductdetail().getProduct().getName());
								    	temailprice4.setText(Tool.subZeroAndDot(mListItems_temp.get(3).getTemaiprice()+""));
								    	ImageLoader imageLoader = new ImageLoader(getActivity());			
										imageLoader.DisplayImage(Config.uploadurl+"?path="+mListItems_temp.get(3).getProductdetail().getImage1()+"&w=200&h=250", temailimg4);
										temaillinear4.setOnClickListener(new OnClickListener()
										{
											@Override
											public void onClick(View v) {
												if (islogin()) {
														Intent toIntent = new Intent(getActivity(),TemailDetailActivity.class);
														toIntent.putExtra("Product_Supplierid", mListItems_temp.get(3).getId()+"");
										 			    toIntent.putExtra("pid", mListItems_temp.get(3).getPid());
										 			    startActivityForResult(toIntent, 66);
												} else {
													Intent intent = new Intent(getActivity(),
															LoginActivity.class);
													startActivityForResult(intent, 1);
												}
											}
										});
								    }
								    
								    // Same steps for item index 4 and tile 5.
								    if(mListItems_temp.size()>4){
								    	temailproduce5.setText("["+mListItems_temp.get(4).getProductdetail().getBrand().getName()+"]"+mListItems_temp.get(4).getProductdetail().getProduct().getName());
								    	temailprice5.setText(Tool.subZeroAndDot(mListItems_temp.get(4).getTemaiprice()+""));
								    	ImageLoader imageLoader = new ImageLoader(getActivity());			
										imageLoader.DisplayImage(Config.uploadurl+"?path="+mListItems_temp.get(4).getProductdetail().getImage1()+"&w=200&h=250", temailimg5);
										temaillinear5.setOnClickListener(new OnClickListener()
										{
											@Override
											public void onClick(View v) {
												if (islogin()) {
														Intent toIntent = new Intent(getActivity(),TemailDetailActivity.class);
														toIntent.putExtra("Product_Supplierid", mListItems_temp.get(4).getId()+"");
										 			    toIntent.putExtra("pid", mListItems_temp.get(4).getPid());
										 			    startActivityForResult(toIntent, 66);
												} else {
													Intent intent = new Intent(getActivity(),
															LoginActivity.class);
													startActivityForResult(intent, 1);
												}
											}
										});
								    }
								    
								    // Same steps for item index 5 and tile 6, the last tile.
								    if(mListItems_temp.size()>5){
								    	temailproduce6.setText("["+mListItems_temp.get(5).getProductdetail().getBrand().getName()+"]"+mListItems_temp.get(5).getProductdetail().getProduct().getName());
								    	temailprice6.setText(Tool.subZeroAndDot(mListItems_temp.get(5).getTemaiprice()+""));
								    	ImageLoader imageLoader = new ImageLoader(getActivity());									
										imageLoader.DisplayImage(Config.uploadurl+"?path="+mListItems_temp.get(5).getProductdetail().getImage1()+"&w=200&h=250", temailimg6);
										temaillinear6.setOnClickListener(new OnClickListener()
										{
											@Override
											public void onClick(View v) {
												if (islogin()) {
														Intent toIntent = new Intent(getActivity(),TemailDetailActivity.class);
														toIntent.putExtra("Product_Supplierid", mListItems_temp.get(5).getId()+"");
										 			    toIntent.putExtra("pid", mListItems_temp.get(5).getPid());
										 			    startActivityForResult(toIntent, 66);
												} else {
													Intent intent = new Intent(getActivity(),
															LoginActivity.class);
													startActivityForResult(intent, 1);
												}
											}
										});
								    }
								    
								    
									
								} else {
									// A non-zero status shows the server message and leaves the
									// tiles empty, so the guard above lets a later call retry.
									Toast.makeText(getActivity(),
											"操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
								}
							}
						}, new WebViewCommon(getActivity(), null)).execute(ParamsMapBuilder.buildParams(
								Config.maintemail, keys,
								values));
			}
			
		}
		
	    /**
	     * Loads a page of the product list only when mListItems is empty, which is the first time
	     * after initListView has run. Page selection follows the same pn rules as the
	     * promoted-items loader.
	     */
	    public void getDataAndSetComponents(String pntemp,boolean istigparams){//获取现货列表并设置相关控件内容
	    	if(mListItems.size()>0){
	    		
	    	}else{
	    	
	    	// A final copy is needed for the callback, which uses it to decide whether to clear
	    	// the list.
	    	final String pntempfinal=pntemp;
	    	String[] keys;
			String[] values;
			if(pntemp.equals("")){
				 keys =new String[]{"pn"};
				 values =new String[]{pn};
			}else{
				pn="1";
				keys =new String[]{"pn"};
				values =new String[]{pntemp};
			}
	    	
			new TaskHandler(getActivity(), false, new Task() {
						@SuppressWarnings({ "unchecked", "unused" })
						@Override
						public void doTask(Map<String, Object> data) {
							if (data.get("status").toString()
									.equals("0")) {
								Type listType = new TypeToken<LinkedList<ProductDetail>>() {}.getType();
								  Gson gson = new GsonBuilder()
											.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							    List<ProductDetail> mListItems_temp = gson.fromJson(data.get("data")+"", listType);
							    boolean valuesize=false;
							    if(mListItems_temp.size()>0){
									valuesize=true;
								}
								// A non-empty page argument marks a fresh first page, so earlier
								// rows are dropped before the new ones are appended.
								if(!pntempfinal.equals("")){
									mListItems.clear();
								}
								if (mListItems_temp.size() != 0) {
									for(int i=0;i<mListItems_temp.size();i++){
									mListItems.add(mListItems_temp.get(i));
									}
								}
																
								// The adapter was built over mListItems, so notifying it after
								// appending makes the new rows appear.
								mAdapter.notifyDataSetChanged();
								// The list height is resized to fit every row, so the list shows
								// all its rows at full height inside the page.
								setListViewHeightBasedOnChildren(mListView);
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
								// An empty page turns off further loading. A non-empty page keeps
								// it on and advances pn, for example from "1" to "2".
								if(!valuesize){
									mPullListView.setHasMoreData(false);
								}else{
									mPullListView.setHasMoreData(true);
									pn=(new Integer(pn).intValue()+1)+"";
								}
								setLastUpdateTime();	
								
								} else {
								Toast.makeText(getActivity(),
										"操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
							}
						}
					}, new WebViewCommon(getActivity(), null)).execute(ParamsMapBuilder.buildParams(
							Config.mainxianhou, keys,
							values));
	    	}
		}
	    

	    /**
	     * Measures each row unconstrained (measure(0, 0) is an UNSPECIFIED spec), sums their
	     * heights and adds dividers between rows. Four 100 px rows with a 2 px divider give 400 +
	     * 2 × 3 = 406. With zero rows, the sum is minus one divider height.
	     */
	    public void setListViewHeightBasedOnChildren(ListView listView) {
	    	  if(mAdapter!=null){
	        int len = mAdapter.getCount(); //listAdapter.getCount()返回数据项的数目
	        int totalHeight = 0; //统计所有子项的总高度
	        for (int i = 0; i < len; i++) { //listAdapter.getCount()返回数据项的数目
	            View listItem = mAdapter.getView(i, null, listView);
	            listItem.measure(0, 0); //计算子项View 的宽高 
	            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
	        }

	        // The height is applied to the pull-to-refresh wrapper, not to the inner ListView
	        // passed in.
	        ViewGroup.LayoutParams params = mPullListView.getLayoutParams();
	        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
	        //listView.getDividerHeight()获取子项间分隔符占用的高度
	        //params.height最后得到整个ListView完整显示需要的高度

	        mPullListView.setLayoutParams(params);
	        
	        
	      }
	      }
	    
		/**
		 * Must run before any list request, because it creates mListItems and the adapter bound to
		 * it. Pull-up loading is off and scroll-to-bottom loading is on.
		 */
		public void initListView() {
			 
	        // 设置是否允许上拉加载
	        mPullListView.setPullLoadEnabled(false);
	        // 设置是否允许滚动到底部时自动加载
	        mPullListView.setScrollLoadEnabled(true);
	        
	        mListItems = new ArrayList<Object>();
			mAdapter = new LazyAdapter_findGood(getActivity(), mListItems,null);
	 
	        mListView = mPullListView.getRefreshableView();	 
	        mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						// Guards against taps while the list is still empty. Each row is cast to
						// ProductDetail, and its id is sent as "pid".
						if (mListItems.size() != 0) {
							if (islogin()) {
									Intent toIntent = new Intent(getActivity(),TemailDetailActivity.class);
					 			    toIntent.putExtra("pid", ((ProductDetail) mListItems.get(position)).getId());
					 			    startActivityForResult(toIntent, 66);
							} else {
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					}
				});
	 
	        // Both refresh callbacks are empty, so a pull gesture starts no request from this
	        // class.
	        mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
	 
	        
	            
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					
					
				}


				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					
				}
	           
	        });
 
	        // Sets the refresh label to the current time as soon as the list is set up.
	        setLastUpdateTime();
 
	    }
		
		/**
		 * Labels the pull-to-refresh header with the time of the latest load, set both at setup
		 * and after each list response.
		 */
		private void setLastUpdateTime() {
	        String text = formatDateTime(System.currentTimeMillis());
	        mPullListView.setLastUpdatedLabel(text);
	    }
		
		/**
		 * A time of 0 gives an empty label; any other value is formatted as month-day hour:minute
		 * in the device's default time zone.
		 */
		private String formatDateTime(long time) {
	        if (0 == time) {
	            return "";
	        }
	         
	        return mDateFormat.format(new Date(time));
	    }
}

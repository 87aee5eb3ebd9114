/*
 * Shows one sale record passed in as the Attentionpojo extra "attentionPojo" and lets the user
 * enter a price and submit it as a quote. Tapping the price field or its row opens
 * EditUserInfoActivity with request code 4. The edited value comes back through onActivityResult,
 * which also recomputes the displayed total as price times quantity. The confirm button checks the
 * price and posts id and price to one of two endpoints, chosen by the enquiry status. On success
 * it sets result 1 and finishes, which makes SaleListActivity reload its first page.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 订单报价页面
 */
public class SalequerenActivity extends Activity {
	private TextView orderjiage;                               //价格输入框
	private TextView ordershuliang;
    private LinearLayout jiagelinear;
    private LinearLayout querenxiadanlinear;
    TextView producebeizhu;                              //备注
    private TextView querenxiadan;                                       //报价按钮
    ImageView zitiimage;
    LinearLayout zitilinear;
    ImageView songdaoimage;
    LinearLayout songdaolinear;
    
    //产品名称,品牌名称，含量，包装，级别
    private TextView producename,producepingpai,producehanliang,packages,producejibie;
    private TextView jiaohuofangshi,jiaohuoriqi;                               //交货时间方式
    TextView producezongjia;                             //总价
    TextView producejiaohuodizhi;                        //交货地址
	Attentionpojo attentionpojo;                         //订单实体
	
	@Override
    protected void onDestroy() {
        setContentView(R.layout.nullview);
        super.onDestroy();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salequeren);
		ActivityManager.getInstance().addActivity(this);
		producezongjia=(TextView)findViewById(R.id.producezongjia);
		producejiaohuodizhi=(TextView)findViewById(R.id.producejiaohuodizhi);
		producebeizhu=(TextView)findViewById(R.id.producebeizhu);
		TextView textView =  (TextView)findViewById(R.id.alltitle);	
		ImageButton leftButton = (ImageButton)findViewById(R.id.allLeft);
		textView.setText("订单报价");
		leftButton.setImageResource(R.drawable.rounded_white);  
		leftButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();  
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		});
		// The extra is required, because every line below dereferences the pojo and its string
		// fields. The list screen fills those fields through + "" concatenation, so missing values
		// arrive as the text "null" rather than null.
		attentionpojo=(Attentionpojo)getIntent().getSerializableExtra("attentionPojo");
		producezongjia.setText(attentionpojo.getAllprice());
		// Fields that hold "null" are shown as "- -" instead.
		producejiaohuodizhi.setText(attentionpojo.getJiaohuoaddress().equals("null")?"- -":attentionpojo.getJiaohuoaddress());
		producebeizhu.setText(attentionpojo.getRemark().equals("null")?"- -":attentionpojo.getRemark());
		//价格区
		jiaohuoriqi=(TextView)findViewById(R.id.jiaohuoriqi);
        jiaohuofangshi=(TextView)findViewById(R.id.jiaohuofangshi);
        querenxiadanlinear=(LinearLayout)findViewById(R.id.querenxiadanlinear);    
        jiaohuoriqi.setText(attentionpojo.getDeliverydate());
        ordershuliang=(TextView)findViewById(R.id.ordershuliang);
        orderjiage=(TextView)findViewById(R.id.orderjiage);
        orderjiage.setOnClickListener(new View.OnClickListener() {      //点击进入价格编辑页面
			public void onClick(View v) {
		        Intent intent=new Intent(SalequerenActivity.this,EditUserInfoActivity.class);
				intent.putExtra("infoid", "4");
				intent.putExtra("infovalue",orderjiage.getText());
				startActivityForResult(intent,4);
			}
		});
        jiagelinear=(LinearLayout)findViewById(R.id.jiagelinear);
        jiagelinear.setOnClickListener(new View.OnClickListener() {      //点击进入价格编辑页面
			public void onClick(View v) {
		        Intent intent=new Intent(SalequerenActivity.this,EditUserInfoActivity.class);
				intent.putExtra("infoid", "4");
				intent.putExtra("infovalue",orderjiage.getText());
				startActivityForResult(intent,4);
			}
		});
        producebeizhu=(TextView)findViewById(R.id.producebeizhu);
        
        //产品区               
        producename=(TextView)findViewById(R.id.producename);
        producepingpai=(TextView)findViewById(R.id.producepingpai);
        producehanliang=(TextView)findViewById(R.id.producehanliang);
        packages=(TextView)findViewById(R.id.packages);
        producejibie=(TextView)findViewById(R.id.producejibie);
        producename.setText(attentionpojo.getProducename());
        producepingpai.setText(attentionpojo.getProducepingpai());
        // Content is shown with a percent sign, so "98" appears as "98%", or as "--" when absent.
        producehanliang.setText(attentionpojo.getProducehanliang().equals("null")?"--":attentionpojo.getProducehanliang()+"%");
        String packagesstr="";
        if(!attentionpojo.getPackages().equals("null")){packagesstr=attentionpojo.getPackages().toString();}
        String packagesunit="";
        if(!attentionpojo.getPackageunit().equals("null")){packagesunit=attentionpojo.getPackageunit().toString();}
        // Package size and unit are joined with missing parts dropped, so "25" and "kg" give
        // "25kg", and when both are missing the label is empty.
        packages.setText(packagesstr+packagesunit);
        producejibie.setText(attentionpojo.getProducejibie());
        
		ordershuliang.setText(attentionpojo.getPurchasenum());
        // An areaid of "null" shows pickup (自提), and any other value shows delivery (送到). The list
        // screen maps delivery type 1 to "null" and type 2 to "2".
        if(!"null".equals(attentionpojo.getAreaid())){jiaohuofangshi.setText("送到");}else{jiaohuofangshi.setText("自提");}
        querenxiadan=(TextView)findViewById(R.id.querenxiadan);
		querenxiadan.setOnClickListener(new View.OnClickListener() {             //确认报价
			public void onClick(View v) {
                String price=orderjiage.getText().toString();
                // Only the exact trimmed texts empty, "- -" and "0" are rejected, so a value such
                // as "0.0" passes.
                if(price.trim().equals("")||price.trim().equals("- -")||price.trim().equals("0")){Toast.makeText(SalequerenActivity.this, "请输入价格！", Toast.LENGTH_LONG).show();return;}
                getDataAndSetComponents(attentionpojo.getOfferid(),price);
             }  
		});
	}
	
	/**
	 * id is the offer id. A status of "100" posts to Config.caigoubaojia and any other status
	 * posts to Config.querenbaojia, with the same id and price parameters.
	 */
	public void getDataAndSetComponents(String id,String price){
		String submiturl="";
		if(attentionpojo.getStatus().equals("100")){
			submiturl=Config.caigoubaojia;
		}else{
			submiturl=Config.querenbaojia;
		}
		TaskHandler task = new TaskHandler(this, true, new Task() {
                public void doTask(final Map<String, Object> data) {
                	if (data.get("status").toString().equals("0")){
                		Toast.makeText(SalequerenActivity.this, "报价成功！", Toast.LENGTH_LONG).show();
                		Intent intent = new Intent();
    					// Result 1 matches the request code 1 and result code 1 check in
    					// SaleListActivity, which then reloads page 1.
    					SalequerenActivity.this.setResult(1, intent);
    					SalequerenActivity.this.finish();    
        			}else{
        			Toast.makeText(SalequerenActivity.this, "报价失败，"+data.get("message"), Toast.LENGTH_LONG).show();
        			}		
                }
            }, new WebViewCommon(this,null));
            task.execute(ParamsMapBuilder.buildParams(submiturl, new String[]{"id","price"}, new String[]{id,price}));
			
	}
	
	
	
	/**
     * @param requestCode  目标页面处理完后的标识
     * @param resultCode    目标页面处理完后的标识
     * @param data          当前页面处理后返回值
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only resultCode is checked, not requestCode, so codes 3 and 5 are handled the same way
    	// whichever screen returns them; this class launches only the price editor.
    	if(resultCode ==3){                      //数量的修改
    		ordershuliang.setText(data.getStringExtra("key"));
    	}else if(resultCode ==4){                      //价格的修改
    		orderjiage.setText(data.getStringExtra("key"));
    		//修改价格后，自动改总价
    		Float allprice=new Float(orderjiage.getText().toString().trim())*new Float(ordershuliang.getText().toString().trim());
    		DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足. 
    		String p=decimalFormat.format(allprice);//format 返回的是字符串 
    		// The two checks trim trailing zeros: 37.50 becomes 37.5, while 20.00 becomes 20.0 and
    		// then 20, because the second check removes the dot as well. The pattern has no
    		// integer digit, so 0.5 formats as ".50" and shows as ".5".
    		if(p.substring(p.length()-1,p.length()).equals("0")){ p=p.substring(0,p.length()-1); }
    		if(p.substring(p.length()-1,p.length()).equals("0")){ p=p.substring(0,p.length()-2); }
    		producezongjia.setText(p+" 元");
    	}else if(resultCode ==5){                      //备注的修改
    		producebeizhu.setText(data.getStringExtra("key"));
    	}
    };
}

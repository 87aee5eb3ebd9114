/*
 * Lets the user choose one image, from the camera or the gallery, and upload it for the order
 * carried in the "attentionPojo" extra. Tapping the preview opens SelectPicPopupWindow, whose
 * buttons reach itemsOnClick and start the camera with request code 100 or the gallery picker with
 * request code 0. onActivityResult turns the choice into picPath, shows a downscaled copy from
 * copressImage and sets picChosen. The upload button runs UploadFileTask with picPath only when
 * picChosen is 1, so the result handler and the button share these two fields.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.SelectPicPopupWindow;
import com.app.produce.UploadFileTask;
import com.app.util.ActivityManager;
import com.app.util.ConstantsHolder;

import java.io.File;
import java.io.FileNotFoundException;

public class UploaddidanActivity extends Activity {
	/**
	 * Read once from the launch intent; only its order id is used, when the upload starts.
	 */
	Attentionpojo attentionpojo;
	SelectPicPopupWindow  menuWindow;
	ImageView uploadimageview;
	TextView  uploadtext,quxiaotext;
	/**
	 * Request code for the camera capture, matched in onActivityResult.
	 */
	public static int GET_IMAGE_VIA_CAMERA = 100;
	/**
	 * Absolute path of the chosen image; both result branches set it, and it is passed to
	 * UploadFileTask.
	 */
	private String picPath = null;
	/**
	 * Holds 1 when picPath holds a usable image and 0 otherwise; the upload button checks it.
	 */
	private int picChosen = 0;
	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick changes nothing, so an earlier choice stays selected.
		if (resultCode == Activity.RESULT_OK) {
	        if (requestCode == GET_IMAGE_VIA_CAMERA) {
	            // 得到图片的全路径
	            File f = new File(Environment.getExternalStorageDirectory() + "/tuanhua/" + "tuanhua.png");
	            try {
	                picPath = f.getAbsolutePath();
	                // A null bitmap from copressImage (no file, or not an image) clears the preview
	                // and goes to the catch, so upload stays disabled.
	                Bitmap bitmap = copressImage(f.getAbsolutePath());
	                uploadimageview.setImageBitmap(bitmap);
	                if (bitmap == null) {
	                    throw new FileNotFoundException(picPath);
	                }
	                picChosen = 1;
	                Toast.makeText(UploaddidanActivity.this, "选择成功，点击图片可以重新选择图片！", Toast.LENGTH_LONG).show();
	            } catch (Exception e) {
	            	picChosen = 0;
	                Toast.makeText(UploaddidanActivity.this, "选择图片出错，请重新选择！", Toast.LENGTH_LONG).show();
	            }

	        } else {
	        	// Every request code other than 100 comes here, including 0 from the gallery pick.
	        	// picChosen is reset first, so a failed pick disables upload.
	        	picChosen = 0;
	            // 当选择的是图库的图片时
	            Uri uri = data.getData();
	            // Some pickers return only a small bitmap in the "data" extra; it is saved to
	            // MediaStore to obtain a content uri, and insertImage returns null when the save
	            // fails.
	            if (uri == null) {
	                // use bundle to get data
	                Bitmap bitmap = (Bitmap) data.getExtras().get("data"); // 得到分辨率较低的一张图片
	                String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
	                uri = saved == null ? null : Uri.parse(saved);
	            }
	            try {
	                // Asks the media provider for the DATA column, the file path behind the uri,
	                // because copressImage and the upload both take a file path.
	                String[] projection = { MediaStore.Images.Media.DATA };
	                Cursor cursor = managedQuery(uri, projection, null, null, null);
	                if (cursor != null) {
	                    getContentResolver();
	                    int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                    cursor.moveToFirst();
	                    // The suffix test ignores case and has no dot, so "photo.JPG" and "photo.jpeg"
	                    // pass, as does any name ending in "png".
	                    String path = cursor.getString(colunm_index);
	                    String suffix = path.toLowerCase();
	                    /***
	                     * 这里加这样一个判断主要是为了第三方的软件选择，比如：使用第三方的文件管理器的话，你选择的文件就不一定是图片了， 这样的话，我们判断文件的后缀名
	                     * 如果是图片格式的话，那么才可以
	                     */
	                    if (suffix.endsWith("jpg") || suffix.endsWith("jpeg") || suffix.endsWith("png") || suffix.endsWith("gif")) {
	                        picPath = path;
	                        uploadimageview.setImageBitmap(copressImage(picPath));
	                        Toast.makeText(UploaddidanActivity.this, "选择成功，点击图片可以重新选择图片！", Toast.LENGTH_LONG).show();
	                        picChosen = 1;
	                    } else {
	                        Toast.makeText(UploaddidanActivity.this, "选择图片出错，请重新选择！", Toast.LENGTH_LONG).show();
	                    }
	                } else {
	                    Toast.makeText(UploaddidanActivity.this, "选择图片出错，请重新选择！", Toast.LENGTH_LONG).show();
	                }
	            } catch (Exception e) {
	                Toast.makeText(UploaddidanActivity.this, "选择图片出错，请重新选择！", Toast.LENGTH_LONG).show();
	            }
	        }

	    }

	    super.onActivityResult(requestCode, resultCode, data);
	}
	// ///// 辅助方法 //////////////

	// //// 压缩图片
	private Bitmap copressImage(String imgPath) {
		File picture = new File(imgPath);
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		bitmapFactoryOptions.inJustDecodeBounds = true;
		bitmapFactoryOptions.inSampleSize = 2;
		int outWidth = bitmapFactoryOptions.outWidth;
		int outHeight = bitmapFactoryOptions.outHeight;
		Bitmap bmap = null;
		float imagew = 150f;
		float imageh = 150f;

		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
		// bitmap.
		BitmapFactory.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);

		int yRatio = (int) Math.ceil(bitmapFactoryOptions.outHeight / imageh);
		int xRatio = (int) Math.ceil(bitmapFactoryOptions.outWidth / imagew);

		// The larger ratio wins so that both sides fit the 150 by 150 box. A 1200 by 900 image
		// gives xRatio ceil(1200/150)=8 and yRatio ceil(900/150)=6, so inSampleSize becomes 8; an
		// image no larger than 150 by 150 keeps the preset 2.
		if (yRatio > 1 || xRatio > 1) {
			if (yRatio > xRatio) {
				bitmapFactoryOptions.inSampleSize = yRatio;
			} else {
				bitmapFactoryOptions.inSampleSize = xRatio;
			}

		}
		bitmapFactoryOptions.inJustDecodeBounds = false;
		// This decode returns null for a missing file or one that is not an image, and callers get
		// that null back as is.
		bmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);
		if (bmap == null) {
			return null;
		}

		return bmap;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploaddidan);
		ActivityManager.getInstance().addActivity(this);
		attentionpojo = (Attentionpojo) getIntent().getSerializableExtra("attentionPojo");
		// Built once and shown again on each preview tap; its buttons report to itemsOnClick.
		menuWindow = new SelectPicPopupWindow(UploaddidanActivity.this, itemsOnClick,"0",null,null,null);
		TextView textView=(TextView)findViewById(R.id.alltitle);
		uploadimageview=(ImageView) findViewById(R.id.uploadimageview);
		uploadimageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuWindow.showAtLocation(UploaddidanActivity.this.findViewById(R.id.uploadimageview), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		uploadtext=(TextView) findViewById(R.id.uploadtext);
		uploadtext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (picChosen == 1) {
					// The second argument joins the order id and the member id, so order id 123
					// and member id 7 give "123&mid=7".
					UploadFileTask uploadFileTask = new UploadFileTask(UploaddidanActivity.this,attentionpojo.getOrderid()+"&mid="+ConstantsHolder.getMid());
					uploadFileTask.execute(picPath);
				}else
				{
					Toast.makeText(UploaddidanActivity.this, "请先选择图片！", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		quxiaotext=(TextView) findViewById(R.id.quxiaotext);
		quxiaotext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton leftButton=(ImageButton) findViewById(R.id.allLeft);
		textView.setText("上传底单");
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}
	/**
	 * Popup callbacks. btn_take_photo takes a photo and btn_pick_photo picks from the gallery. The
	 * popup is dismissed first in every case.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera needs mounted external storage because it writes into the tuanhua
				// folder there. The folder is created when missing, and a missing camera app
				// raises ActivityNotFoundException, which is caught below.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						File dir = new File(Environment.getExternalStorageDirectory() + "/tuanhua");
						if (!dir.exists())
							dir.mkdirs();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(dir, "tuanhua.png");
						Uri u = Uri.fromFile(f);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						intent.putExtra("orientation", 0);
						startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);

					} catch (ActivityNotFoundException e) {
						Toast.makeText(UploaddidanActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(UploaddidanActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);

				break;
			default:
				break;
			}
		}
	};
}

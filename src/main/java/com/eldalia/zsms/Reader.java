/*
 * Plays a nine-page picture book in which each page is a full-screen image in a ViewFlipper,
 * paired with its own audio track, a page-turn sound and an animated text overlay. The static
 * index i names the current page. Swipes, the next and previous buttons, track completion with
 * auto-play on, the end dialog and a return from the CFImage screen (through CFImage.intentto) all
 * change i, call autoPlay to swap the track and overlay, and move the flipper to match. Because i,
 * j, styleflag and SoundEnabled are static, they outlive the activity, so the exit paths reset i
 * and CFImage.intentto. The lifecycle methods hold a screen wake lock while the activity is in
 * front and apply the mute and auto-play settings read from NewLayout.
 */
package com.eldalia.zsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.domob.android.ads.DomobAdView;

import java.io.IOException;
import java.io.InputStream;

public class Reader extends Activity implements GestureDetector.OnGestureListener{
	
	/**
	 * Player for the current page's track. autoPlay releases it and replaces it with a new
	 * instance on each page change, so code must always go through this field rather than keep its
	 * own reference.
	 */
	private MediaPlayer mpp=new MediaPlayer();
	
	/**
	 * Page-turn sound. This initial instance is released in onCreate and replaced by one created
	 * from turn_page.
	 */
	private MediaPlayer tpmp=new MediaPlayer();
	/**
	 * Records whether the page track is meant to be playing. The sound button flips it, and
	 * autoPlay and the swipe paths set it to true.
	 */
	static boolean SoundEnabled;
	/**
	 * Number of pages. music, images and texts are all indexed by i in the range 0..count-1, so
	 * each needs at least count entries.
	 */
	public static final int count=9;
	Bitmap btm;
	/**
	 * Design resolution that addTextView scales overlay sizes and offsets against, using w/p_w and
	 * h/p_h.
	 */
	static int p_w=1280;
	static int p_h=800;
	public static int music[]=
	{
		R.raw.c_1,
		R.raw.c_2,
		R.raw.c_3,
		R.raw.c_4,
		R.raw.c_5,
		R.raw.c_6,
		R.raw.c_7,
		R.raw.c_8,
		R.raw.c_9,
	
	};
	public static Integer[] images = { 
			R.drawable.help,
			R.drawable.c_2,
			R.drawable.c_3,
			R.drawable.c_4,
			R.drawable.c_5,
			R.drawable.c_6,
			R.drawable.c_7,
			R.drawable.c_8,
			R.drawable.c_9,

		    
		};
	String [] texts={"","","","","","","","","",};
	String [] ftexts={"","","","","","","","","","","","","","","",};
		
	
	ViewGroup.LayoutParams []params;
	private PowerManager.WakeLock mWakeLock;
	private ViewFlipper flipper;
	private Button mButton;
	private Animation myAnimation_TAnimation;
	
	private ImageView home;
	private ImageView last;
	private ImageView next;
	private ImageView sound;
	private AudioManager audioManager;
	private GestureDetector detector;
	/**
	 * Current page index, starting from 0. Being static, it keeps its value across activity
	 * instances until an exit path resets it.
	 */
	static int i;
	/**
	 * Auto-advance setting, copied from NewLayout.autoPlay in onResume. nextMusic turns the page
	 * only when it is true.
	 */
	static boolean styleflag;
	/**
	 * Second page counter kept alongside i. Only dialog1 reads it, right after setting it to 0.
	 */
	static int j;
	static int h;
	static int w;
	private TextView addText;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader);
        //获取媒体音频,并控制音量
     		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        //获取屏幕分辨率
     		DisplayMetrics dm = new DisplayMetrics();
     	  	getWindowManager().getDefaultDisplay().getMetrics(dm);
     	    // Screen size must be known before autoPlay runs below, because addTextView scales by
     	    // w and h.
     	    h = dm.heightPixels;
     	    w = dm.widthPixels;
       
	    //多盟广告
     	    LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.AdLinearLayout);
       	    // The ad view is added to the bottom of the ad container at wrap-content size, with
       	    // fixed targeting values.
       	    DomobAdView adview = new DomobAdView(this, "","");
    	    adview.setKeyword("game");
    	    adview.setUserGender("male");
    	    adview.setUserBirthdayStr("");
    	    adview.setUserPostcode("123456");
    	    LinearLayout.LayoutParams params
    		=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
    				LinearLayout.LayoutParams.WRAP_CONTENT);
    		params.gravity=Gravity.BOTTOM;
    		adContainer.addView(adview,params);
            
     	   //获取电源服务  
     	   PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);  
     	   //获取PowerManager.WakeLock对象，最后的是调试用的Tag   
     	       mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK , "XYTEST");   
     	       // With reference counting off, one release undoes any number of acquire calls. This
     	       // lets the acquire here and the one in onResume pair with the single release in
     	       // onPause.
     	       mWakeLock.setReferenceCounted(false);
     	  //保持屏幕不休眠  
     	   mWakeLock.acquire();  
  
        // Begins at the first page, since both statics may still hold values from an earlier
        // instance.
        i = 0; //提前设置好i,j
        j = 0;
        
        // The page-turn player is replaced before autoPlay, because autoPlay starts tpmp.
        tpmp.release();
        tpmp = MediaPlayer.create(Reader.this, R.raw.turn_page);

        // Starts page 0's track and overlay. The flipper is not filled yet, but autoPlay touches
        // only the players and the text view.
        autoPlay(); //先播音乐
  
        //延迟处理
        mButton = (Button) this.findViewById(R.id.mButton);
        // mButton stays hidden here. onFling shows it, and mRunnable hides it again one second
        // later.
        mButton.setEnabled(false);
        mButton.setVisibility(View.GONE);
        mButton.setBackgroundColor(Color.TRANSPARENT);
  
        //将控制按键实例化
        home=(ImageView)findViewById(R.id.home);
        home.setOnClickListener(onClickListener);
  
        sound=(ImageView)findViewById(R.id.sound);
        sound.setOnClickListener(onClickListener);
    
        last=(ImageView)findViewById(R.id.last);
        last.setOnClickListener(onClickListener);
    
        next=(ImageView)findViewById(R.id.next);
        next.setOnClickListener(onClickListener);
      //设置按键的大小
        RelativeLayout.LayoutParams p_home = new RelativeLayout.LayoutParams((int)(w*0.17), (int)(w*0.17));
        RelativeLayout.LayoutParams p_sound = new RelativeLayout.LayoutParams((int)(w*0.17), (int)(w*0.17));
        RelativeLayout.LayoutParams p_last = new RelativeLayout.LayoutParams((int)(w*0.17), (int)(w*0.17));
        RelativeLayout.LayoutParams p_next = new RelativeLayout.LayoutParams((int)(w*0.17), (int)(w*0.17));      
    
        //设置按键的位置
        p_home.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//设定控钮位于左上角
        p_sound.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//设定控钮位于右上角
        p_last.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//设定控钮位于左下角
        p_next.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p_next.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//设定控钮位于右下角
        
        home.setLayoutParams(p_home);
        sound.setLayoutParams(p_sound);
        last.setLayoutParams(p_last);
        next.setLayoutParams(p_next);
        
        flipper = (ViewFlipper)findViewById(R.id.ViewFlipper01);
        flipper.setMeasureAllChildren(false);
        // The detector receives only the events that onTouchEvent forwards to it, and this
        // activity is its listener.
        detector = new GestureDetector(this);
        
        // 添加多张图片
			for (int j = 0;j < count;j++) {  
				// Child index equals page index, so showNext, showPrevious and
				// setDisplayedChild(i) stay in step with i.
				flipper.addView(addImageView(images[j]));     
			}	
    }
 
    /**
     * Positions, styles and animates the shared text view for page i and fills it with texts[i].
     * It is called by autoPlay, again after swipes, and after a reread.
     */
    public void addTextView(){
    	
        AbsoluteLayout.LayoutParams params1 = new AbsoluteLayout.LayoutParams(500,500,600,300);
        AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(500,500,600,300);
        // Sizes and offsets scale from the 1280x800 design with truncating integer math. For w=640
        // and h=400 this gives 550x400 at (10,10).
        AbsoluteLayout.LayoutParams params3 = new AbsoluteLayout.LayoutParams(w*1100/p_w,h*800/p_h,w*20/p_w, h*20/p_h);
        AbsoluteLayout.LayoutParams params4 = new AbsoluteLayout.LayoutParams(w*1100/p_w,h*800/p_h,w*20/p_w, h*20/p_h);
        AbsoluteLayout.LayoutParams params5 = new AbsoluteLayout.LayoutParams(w*500/p_w,h*800/p_h,w*20/p_w, h*20/p_h);
        AbsoluteLayout.LayoutParams params6 = new AbsoluteLayout.LayoutParams(w*1100/p_w,h*800/p_h,w*20/p_w, h*20/p_h);
        AbsoluteLayout.LayoutParams params7 = new AbsoluteLayout.LayoutParams(w*1100/p_w,h*800/p_h,w*20/p_w, h*20/p_h);
        AbsoluteLayout.LayoutParams params8 = new AbsoluteLayout.LayoutParams(w*1100/p_w,h*800/p_h,w*20/p_w, h*20/p_h);
        AbsoluteLayout.LayoutParams params9 = new AbsoluteLayout.LayoutParams(w*1100/p_w,h*800/p_h,w*20/p_w, h*20/p_h);
        // Entry i is chosen, so i must be 0..8. The first two entries use fixed pixel values that
        // are not scaled to the screen.
        ViewGroup.LayoutParams [] params={params1,params2,params3,params4,params5,params6,params7,params8,params9};
    	myAnimation_TAnimation = AnimationUtils.loadAnimation(this, R.anim.my_translate_action);
        addText = (TextView) findViewById(R.id.text);
        // w/480 is integer division, so w=720 gives 16f*1. The size is set to 20f a few lines
        // below.
        addText.setTextSize(16f*(w/480));
        addText.getPaint().setFakeBoldText(true);
        // The animation restarts on every call, so the overlay animates in again on each page
        // change.
        addText.startAnimation(myAnimation_TAnimation);
        addText.setLayoutParams(params[i]);
        addText.setTextSize(20f);
        // Both branches set black text, so every page, page 7 included, ends up black.
        switch(i+1){

        case 7:
        	addText.setTextColor(Color.BLACK);break;
        default :
        addText.setTextColor(Color.BLACK);
        }
        addText.getPaint().setFakeBoldText(true);
        addText.setText(texts[i]);
    }
    
    
    /**
     * Decodes a raw resource with RGB_565, which uses 2 bytes per pixel instead of 4 and keeps no
     * alpha. The purgeable and input-shareable flags let the decoder share the input and release
     * pixel memory. A failure to close the stream is only logged.
     */
    public static Bitmap readBitMap(Context context, int resId){
 	   BitmapFactory.Options opt = new BitmapFactory.Options();
 	   opt.inPreferredConfig = Bitmap.Config.RGB_565;   
 	   opt.inPurgeable = true;
 	   opt.inInputShareable = true;
 	   //获取资源图片
 	   InputStream is = context.getResources().openRawResource(resId);
 	   Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
 	   try {
 		   is.close();
 	   } catch (IOException e) {
 		   e.printStackTrace();
 	   }
 	   return bitmap;
 	}
     /**
      * 通过图片资源id添加视图
      */
     private View addImageView(int resId){
       
       ImageView iv = new ImageView(this);
       // btm is overwritten on each call, so after onCreate's loop it refers only to the last
       // page's bitmap, which is the one onDestroy recycles.
       btm = readBitMap(this, resId);
       BitmapDrawable bd = new BitmapDrawable(btm);   
       iv.setBackgroundDrawable(bd);

         return iv;
       
     }
 
     public boolean onTouchEvent(MotionEvent event) {
       Log.i("Fling", "Activity onTouchEvent!");
       // Every touch the activity receives goes to the gesture detector, which calls back into
       // onFling and onLongPress.
       return detector.onTouchEvent(event);
     }
 


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	 /**
	  * Created when the activity is built on the main thread, so mRunnable runs there and may
	  * touch views.
	  */
	 Handler mHandler = new Handler();
	   

	    

    /**
     * Plays the turn sound, swaps the track player for one built from music[i], starts it and
     * redraws the overlay. The completion listener chains into nextMusic, so with auto-play on the
     * book advances by itself until the last page.
     */
    public void autoPlay() {


    	          	tpmp.start();
    	          	// Frees the previous page's player. A released player cannot be reused, so a
    	          	// new one is created next.
    	          	mpp.release();
                    mpp=MediaPlayer.create(this,music[i]); //播放音乐
                    
                    mpp.start();
                    SoundEnabled=true;
                    addTextView();
                    mpp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							nextMusic();

							
						}

						
							
						
					});			
	         
		}

		/**
		 * On the last page (i==8) it opens the end dialog whatever styleflag is. Otherwise it
		 * advances only when auto-play is on; for example, with i=3 and styleflag true, i becomes
		 * 4, track 4 plays and the flipper shows child 4.
		 */
		protected void nextMusic() {
			
			 if(i==count-1){
				 dialog1();
			 }
   	          	else if(styleflag){
			   i++;
			   j++;
	
			   
			   autoPlay(); //当音乐播放完时，播放下一段音乐
		       flipper.setInAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_left_in));
	           flipper.setOutAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_left_out));
	           tpmp.start(); //放翻页声，功能重复
	           flipper.showNext();
		}
			
	}

	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
       Log.i("Fling", "Fling Happened!");
       // Compares the horizontal start and end of the swipe. A leftward move of more than 120 px
       // goes forward and a rightward one goes back; for example, start x=500 and end x=300 gives
       // 200 > 120, so the next page. Shorter or vertical swipes change nothing, yet true is still
       // returned.
       if (e1.getX() - e2.getX() > 120) {

             {
               i++;

           // i was raised first, so reaching count means the reader was already on the last page.
           // The step is undone and a toast shows instead.
           if(i==count){
        	   i=count-1;
        	   
			    Toast.makeText(this, "这已经是最后一页了", Toast.LENGTH_SHORT).show();
         	  
             }
           else{
               flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                   flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                   SoundEnabled=true;
                   mpp.reset();
                   autoPlay();
                   addTextView();
                   tpmp.start();
                   flipper.showNext();
                   // Shows mButton for one second, until mRunnable hides it.
                   mButton.setVisibility(View.VISIBLE);
                   mHandler.postDelayed(mRunnable, 1000);
                   try {
       				mpp.prepare();
       			}  catch (IllegalArgumentException e) {
       				e.printStackTrace();
       			} catch (IllegalStateException e) {
       				e.printStackTrace();
       			} catch (IOException e) {
       				e.printStackTrace();
       			}
       			
           }

           
       } 
     } else if (e1.getX() - e2.getX() < -120) {

         {    i--;      

             // Going back from page 0 makes i equal -1. It is reset to 0 and a toast shows
             // instead.
             if (i == -1){
           	   i=0;
            	 Toast.makeText(this, "这已经是最顶页了", Toast.LENGTH_SHORT).show();
    		   		

              }

             else{
              	 flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                   flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                   SoundEnabled=true;
                   mpp.reset();

                   autoPlay();    
                   addTextView(); 
                   tpmp.start();
                   flipper.showPrevious();
                   mButton.setVisibility(View.VISIBLE);
                   mHandler.postDelayed(mRunnable, 1000);
                   try {
       				mpp.prepare();
       			}  catch (IllegalArgumentException e) {
       				e.printStackTrace();
       			} catch (IllegalStateException e) {
       				e.printStackTrace();
       			} catch (IOException e) {
       				e.printStackTrace();
       			}
          }
          }
     }

      return true;
   }

	@Override
	public void onLongPress(MotionEvent e) {
		// Opens the CFImage screen and pauses the track. When the reader comes back, onStart reads
		// CFImage.intentto and jumps to the chosen page.
		Intent intent =new Intent(Reader.this,CFImage.class);
		startActivity(intent);
		mpp.pause();
	}
	

	
	@Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                             float distanceY) {
                     return false;
             }

             @Override
             public void onShowPress(MotionEvent e) {

             }

             @Override
             public boolean onSingleTapUp(MotionEvent e) {
                     return false;
             }

	/**
	 * Handles the four corner controls. After any of them, both page buttons are locked for one
	 * second.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v) {
		
			switch(v.getId())
			{
				case R.id. home:
					// Statics are reset after finish, so the next Reader starts at page 0 and
					// onStart does not jump.
					finish();
					i=0;
					j=0;
					CFImage.intentto=-1;
					break;
				case R.id.sound:
					// Pauses or resumes the current player by the flag, then flips the flag to
					// match.
					if(SoundEnabled){
						mpp.pause();
					}
					else{

						mpp.start();
					}
					SoundEnabled=!SoundEnabled;
					break;
				case R.id.next:

				      	i++;
				      	// Pressing next on the last page shows a toast and also opens the end
				      	// dialog.
				      	if(i==count){
				      		i=count-1;
				      	    Toast.makeText(Reader.this, "这已经是最后一页了", Toast.LENGTH_SHORT).show();
				      	    dialog1();	

				      	}
				      	else{

				    	    autoPlay(); //播放下一段音乐		
				    	    flipper.setInAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_left_in));
				      	            flipper.setOutAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_left_out));
				      	            flipper.showNext();
				      	            tpmp.start();
				      	}
				 
			            break;
				case R.id.last: 

					i--;


					if (i == -1){
						i=0;
						Toast.makeText(Reader.this, "这已经是最顶页了", Toast.LENGTH_SHORT).show();
						}
					else{	
						autoPlay();
					flipper.setInAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_right_in));
   	             		flipper.setOutAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_right_out));
		       	    	flipper.showPrevious();
		       	    	tpmp.start();
					}
				                                                               
				      break;
			    default:
				                                                              
				break;
			}

			  // Every click, home and sound included, disables next and last. mRunnable turns them
			  // back on after 1000 ms, which limits how fast pages can be turned by tapping.
			  next.setEnabled(false);
              last.setEnabled(false);
              mHandler.postDelayed(mRunnable, 1000);
              
             
				}
		};
		
		// 延时后重新启用翻页按键
		Runnable mRunnable = new Runnable() {

            @Override
            public void run() {
                    // Also posted by onFling, where it hides the mButton that the swipe showed.
                    mButton.setVisibility(View.GONE);
 
                    next.setEnabled(true);
                    last.setEnabled(true);                  	
            }
    };

        /**
         * Exit confirmation. The positive button resets the page and selection, releases the track
         * and finishes; the negative button resumes the track.
         */
        protected void dialog() {
     	   AlertDialog.Builder builder = new AlertDialog.Builder(Reader.this);
     		   builder.setMessage("           退出阅读返回主页？");
     		   
     	       builder.setTitle("");
     	       builder.setPositiveButton("", new DialogInterface.OnClickListener() {
     				public void onClick(DialogInterface dialog,int which) {
     					 i=0;
     					 CFImage.intentto=-1;
     					 dialog.dismiss();
     					 mpp.release();
     					 finish();
     				}
     			});

     	       builder.setNegativeButton("", new DialogInterface.OnClickListener() {

     				public void onClick(DialogInterface dialog, int which) {
     					dialog.dismiss();
     					mpp.start();	
     				}
     			});
     			builder.create().show();
     		}
       

        /**
         * End-of-book dialog with three choices, opened on the last page and by the back key.
         */
        protected void dialog1() {   	     	 
       	   AlertDialog.Builder builder = new AlertDialog.Builder(Reader.this);
		   builder.setMessage("");
     	   builder.setTitle("");
     	   builder.setPositiveButton("重新阅读", new DialogInterface.OnClickListener() {
  				public void onClick(DialogInterface dialog,int which) {
  					 
  					 // Reread resets both counters, restarts page 0's track and jumps straight to
  					 // child 0 rather than stepping back page by page.
  					 i=0;
  					 CFImage.intentto=-1;
  					 j=0;
  					 dialog.dismiss();
  					 autoPlay();
  					 flipper.setInAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_right_in));
       	        	 flipper.setOutAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_right_out));
   					 flipper.setDisplayedChild(j);

   	                 tpmp.start();
   	       	    	 addTextView();

  				}
  			});
     	   builder.setNeutralButton("返回主页", new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog,int which) {
 					 // Returning home releases both players before finishing.
 					 i=0;
 					CFImage.intentto=-1;
 					 dialog.dismiss();
 					 mpp.release();
 					 tpmp.release();
 					 finish();
 				}
 	      });
     	   builder.setNegativeButton("更多", new DialogInterface.OnClickListener() {

    				public void onClick(DialogInterface dialog, int which) {
    					   i=0;
    					   CFImage.intentto=-1;
    					   dialog.dismiss();
    					   mpp.release();
    					   tpmp.release();
    				
    					   // "More" opens the address in R.string.url in whatever app handles VIEW
    					   // intents, then closes this activity.
    					   Intent intent = new Intent();     
    	    	            intent.setAction("android.intent.action.VIEW");    
    	    	            Uri content_url = Uri.parse(getResources().getString(R.string.url));   
    	    	            intent.setData(content_url);  
    	    	            Reader.this.startActivity(intent); 
    	    	            finish();
    	    	            
    	               
    				}	                  
    			});
    	               
    			builder.create().show();
    		}
        
        
     public boolean onKeyDown(int keyCode, KeyEvent event) {

         // The first back press, not its key repeats, opens the end dialog instead of leaving.
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
             dialog1();
        }
       if (keyCode == KeyEvent.KEYCODE_MENU) {
         event.getRepeatCount();
        }
   
        if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
             	  // Steps the music stream volume up or down by one. Flag 0 means no volume panel
             	  // is shown.
             	  audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, 0);
            	 }
             	else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
             		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, 0);    
            	 }
        // Returning true for every key means none of them reaches default handling.
        return true;

}
     
     @Override
     protected void onStart() {

    	 // 从缩略图页返回时跳转到所选的页
    	 if(CFImage.intentto!=-1&&i!=CFImage.intentto){	 
    		 if(i<CFImage.intentto){
    			 i=CFImage.intentto;
       	         flipper.setInAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_left_in));
                 flipper.setOutAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_left_out));
                 flipper.setDisplayedChild(i);
                 autoPlay();   
    	 }
    		 else if(i>CFImage.intentto){
    			 i=CFImage.intentto;
    	         flipper.setInAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_right_in));
                 flipper.setOutAnimation(AnimationUtils.loadAnimation(Reader.this, R.anim.push_right_out));
                 flipper.setDisplayedChild(i);
                 autoPlay();   
			      
    		 }
    		 }	 
    		
        else{
             	mpp.start();
    	}  	 	 
	
			super.onStart();

		      }
     
	protected void onPause() {
		// Unmutes the system music stream before leaving, since onResume may have muted it when
		// NewLayout.sound is off.
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC,false); 
		// A single release ends the lock held since onResume, whatever the number of acquire
		// calls.
		mWakeLock.release();
		try {
			// pause can throw if the player is in the wrong state. Those exceptions are only
			// logged, so onPause still reaches super.
			mpp.pause();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mWakeLock.acquire();
		// Settings are read on every resume, so changes made in NewLayout take effect on return.
		styleflag=NewLayout.autoPlay;
		if(NewLayout.sound){
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);  
	
		}
		else{  
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC,true);  
	
		}
}
		  
	protected void onDestroy() {
		
		// Frees both players, the wake lock and the last decoded bitmap before the activity goes
		// away.
		mpp.release();
		tpmp.release();
		mWakeLock.release();
		btm.recycle();
        System.gc();
	   	super.onDestroy();
	}
	
 }

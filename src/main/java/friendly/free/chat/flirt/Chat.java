/*
 * Runs a chat screen in which the user's typed lines go to a bot server on a background thread and
 * each reply appears as a coloured text row. The UI thread posts the user's text to mChildHandler,
 * whose Looper runs on ChildThread. That thread builds a query URL from the bot id, the device id
 * and the encoded input, then fetches and parses the XML reply. It waits in proportion to the
 * reply's length and posts the answer to mMainHandler, which appends it, or appends a server-error
 * row when the answer is null. onDestroy quits the child Looper, and the ad banner is set up in
 * onCreate and resumed in onResume.
 */
package friendly.free.chat.flirt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Chat extends MyTrackedActivity
{
	private static final String TAG = "ThreadMessaging";
	   /**
	    * Created on the UI thread in onCreate, so its handleMessage runs there and may touch
	    * views; only ChildThread sends to it.
	    */
	   private Handler mMainHandler;
	   /**
	    * Assigned by ChildThread after Looper.prepare; SendText and onDestroy both rely on that
	    * thread having already reached the assignment.
	    */
	   private Handler mChildHandler;
	   private EditText userText;
	   private ScrollView svChat;
	   /**
	    * Read from the intent extras; botId goes into the query string, while botName prefixes
	    * replies and the header.
	    */
	   private String botId;
	   private String botName;
	   private StartAppAd startAppAd;
	   private Banner adStartApp;
	   /**
	    * Supplies the per-device id sent as the custid parameter.
	    */
	   private DeviceUuidFactory deviceUuidFactory;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
       setContentView(R.layout.chat);
       
/** startapp code*/
	  try
	  {
        // The whole ad setup sits in one try, so any failure is only logged and the chat itself
        // still works.
        StartAppAd.init(this, Consts.STARTAPP_DEV_ID, Consts.STARTAPP_APP_ID);
        startAppAd = new StartAppAd(this);
        adStartApp = new Banner(this);
        adStartApp.setId(R.id.startAppBanner);
        // The banner is added to the bottom layout only when no view with that id is already
        // present, so it is never added twice.
        if(findViewById(R.id.startAppBanner) == null)
        {
       	 LinearLayout layoutBottom = (LinearLayout) findViewById(R.id.LinrLyt);
       	  layoutBottom.addView(adStartApp);
        }

	  }
	  catch (Exception e)
	   {
			Log.w(getLocalClassName(), "cant start startapp search and ads", e);
		}
         
       mMainHandler = new Handler() 
       {
         @Override
         public void handleMessage(Message msg) 
         {
           Log.i(TAG, "Got an incoming message from the child thread - " + msg.obj);
           String answer = (String)msg.obj;
           // A null obj comes from the child's catch block, which sends an empty message, so every
           // failed request shows the server-error row.
           if(answer == null)
        	   addText(getString(R.string.serverError), Color.LTGRAY, Color.RED);
           else
        	   addText(botName+": "+answer, Color.GRAY, Color.WHITE);
         }
       };

       new ChildThread().start();
       
       deviceUuidFactory = new DeviceUuidFactory(this);
       
       userText = (EditText)findViewById(R.id.userText);
 	   Button sendBtn = (Button) findViewById(R.id.send);
 	   svChat = (ScrollView) findViewById(R.id.svChat);
 	   
 	  sendBtn.setOnClickListener(new View.OnClickListener() 
 	  {
 			@Override
 			public void onClick(View v) 
 			{
 				// Input that is empty or only whitespace is ignored; nothing is sent or echoed.
 				if(!userText.getText().toString().trim().equals(""))
 					SendText();
 			}
 		});
      
 	 // Expects the launching intent to carry both the bot name and bot id extras.
 	 Bundle bundle = getIntent().getExtras();
 	 botName = bundle.getString(Consts.BOT_NAME);
 	 botId = bundle.getString(Consts.BOT_ID);
      TextView tvHeader = (TextView) findViewById(R.id.TVHeader);
      tvHeader.setText(getString(R.string.chatHeader)+" "+botName);
       super.onCreate(savedInstanceState);
       
       
    }
	
		  /**
		   * With no active, available and connected network, it shows a dialog and returns,
		   * leaving the typed text in the field; otherwise it echoes the text, hands it to the
		   * child thread and clears the field.
		   */
		  public void SendText()
		  {
			 try 
			 {
				 ConnectivityManager cm = 
			    	      (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
			 if (cm.getActiveNetworkInfo() == null || 
				 !cm.getActiveNetworkInfo().isAvailable() || 
			     !cm.getActiveNetworkInfo().isConnected() )
			 {
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.noInternetMsg))
					        .setCancelable(false)
					        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					            @Override
					            public void onClick(DialogInterface dialog, int id) {
					        	   dialog.cancel();
					           }
					        });
					
					builder.show();
					return;
			 }
			 
			 // The text is sent untrimmed; trimming is used only for the blank check in the click
			 // listener.
			 String msgUser = userText.getText().toString();
			 addText(getString(R.string.you)+ ": "+msgUser, Color.WHITE, Color.BLUE);
		     // The Message comes from the handler's pool, and obj carries the String across to the
		     // child thread.
		     Message msg = mChildHandler.obtainMessage();
		     msg.obj = msgUser;
		     mChildHandler.sendMessage(msg);
		     Log.i(TAG, "Send a message to the child thread - " + msg.obj);
		     userText.setText("");
			 }
			 catch (Exception e) 
			 {
				e.printStackTrace();
			}
		  }
		  
		  @Override
			public void onConfigurationChanged(Configuration newConfig) 
		    {
		        super.onConfigurationChanged(newConfig);
		    }
			 
		  /**
		   * Appends one new TextView row to the chat layout; it must run on the UI thread, which
		   * holds for both callers.
		   */
		  public void addText(String txt, int bgColor, int txtColor)
		  {
			  LinearLayout chatLayout = (LinearLayout) findViewById(R.id.chat);
			  TextView tvChatMsg = new TextView(getApplicationContext());
			  tvChatMsg.setText(txt);
			  tvChatMsg.setGravity(Gravity.LEFT);
			  tvChatMsg.setBackgroundColor(bgColor);
			  tvChatMsg.setTextColor(txtColor);
			  chatLayout.addView(tvChatMsg);
			  // The scroll is posted so it runs after the new row has been laid out; scrolling at
			  // once would use the old content height.
			  svChat.post(new Runnable() {
					@Override
					public void run() {
						svChat.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
		  }
      
      @Override
  	public void onResume()
  	{
  		super.onResume();
  		try 
  		 {
  			startAppAd.onResume();
  		 }
  		 catch (Exception e) 
  		 {
  			Log.w(getLocalClassName(), "cant resume start app ad", e);
  		 }
  	}
      
       /**
        * Gives the network work its own Looper, so requests are handled one at a time in arrival
        * order; a second message waits until the first reply, including its delay, has been sent.
        */
       class ChildThread extends Thread 
       {
         private static final String INNER_TAG = "ChildThread";

         @Override
         public void run() 
         {
           setName("child");

           // An empty message queue is created to hold messages that arrives from the main thread.
           Looper.prepare();

           mChildHandler = new Handler() 
           {
             @Override
             public void handleMessage(Message msg) 
             {
               Log.i(INNER_TAG, "Got an incoming message from the main thread - " + msg.obj);
               String userMsg = (String)msg.obj;
               String encodeVal;
				try {
					if(userMsg == null)
					   return;
					encodeVal = URLEncoder.encode(userMsg);
					Log.d("debug", "encode url " + encodeVal + " cusid: " + deviceUuidFactory.getDeviceUuid());
					// Only the input is URL-encoded; botId and the device id are inserted as they
					// are.
					URL xmlUrl = new URL(Consts.TALK_XML_URL+"?botid="+botId+"&custid="+deviceUuidFactory.getDeviceUuid()+"&input="+encodeVal);
			        Log.d("debug", "query url " + xmlUrl.getQuery());
			        InputStream in = xmlUrl.openStream();
			        
			        Document doc = parse(in);
			        in.close();
			        doc.getDocumentElement().normalize();
			        // The reply is the first child of the first ANSWER_TAG element. If that
			        // element, its child or the document is missing, the exception is caught below
			        // and the main thread gets a null answer, shown as the server error.
			        Node answerElement = doc.getElementsByTagName(Consts.ANSWER_TAG).item(0);
			        String answer = answerElement.getChildNodes().item(0).getNodeValue();
			        if(answer != null)
					  {//delayed answer
			        	// The delay is 60 ms per character, so "Hello" (5 characters) waits 300
			        	// ms; an empty answer gives 0 and no sleep.
			        	long waitTime = (answer.length()*60);
			        	if(waitTime>0)
			        		 SystemClock.sleep(waitTime);
			        }
			        
			        Message toMain = mMainHandler.obtainMessage();
			        toMain.obj = answer;
			        mMainHandler.sendMessage(toMain);
			        Log.i(INNER_TAG, "Send a message to the main thread - "+ toMain.obj);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					mMainHandler.sendMessage(mMainHandler.obtainMessage());
				}
             }
           };

           Log.i(INNER_TAG, "Child handler is bound to - " + mChildHandler.getLooper().getThread().getName());

           // Blocks here, handling messages, until onDestroy quits this Looper, after which run
           // returns and the thread ends.
           Looper.loop();
         }
       }
       
       @Override
 	   protected void onDestroy() 
 	    {
 	    	   Log.i(TAG, "Stop looping the child thread's message queue");
 	    	   mChildHandler.getLooper().quit();
 	    	   super.onDestroy();
 	    }
       
        /**
         * Returns null on any failure; the caller's getDocumentElement call then throws, which
         * routes to the server-error path.
         */
        public static Document parse (InputStream is) 
        {
    	Document ret = null;
          try 
          {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance(); 
            domFactory.setValidating(false); 
            domFactory.setNamespaceAware(false); 
            // refuse DTDs and entity expansion where the parser supports it
            try
            {
              domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch (ParserConfigurationException ignored)
            {
            }
            // Entity references are also left unexpanded, together with the DOCTYPE refusal above.
            domFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = domFactory.newDocumentBuilder(); 
            ret = builder.parse(is);
          } 
          catch (Exception ex) 
          {
            Log.e("Error", "unable to load XML: " + ex);
          }         
          
          return ret;
}
}

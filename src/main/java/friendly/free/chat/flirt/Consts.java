package friendly.free.chat.flirt;

public final class Consts 
{
	public static final boolean NON_MARKET_VERSION = false;
	public static final int REQ_REMOVE_ADS_MENU = 1;
	public static final int REQ_MENU = 2;
	public static final int REQ_RATE_APP = 3;
	public static final int REQ_CHAT = 4;
	 /**
	  * These are placeholders for the StartApp developer and app ids passed to StartAppAd.init.
	  */
	 public static final String STARTAPP_DEV_ID = "YOUR_STARTAPP_DEV_ID";
	 public static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
	 public static final String PREF_FILE = "prefFile";
	 public static final String PREF_DONT_SHOW_WELCOME_MSG = "welcomeMsg";
	 /**
	  * This is the XML element name whose first child holds the bot's reply.
	  */
	 public static final String ANSWER_TAG = "that";
	 /**
	  * This is the address of the bot server's talk-xml service, the part before the query.
	  * The system property talkxml.url sets it.
	  */
	 public static final String TALK_XML_URL = System.getProperty("talkxml.url",
			 "https://www.pandorabots.com/pandora/talk-xml");
	 /**
	  * These are intent extra keys that Chat reads in onCreate.
	  */
	 public static final String BOT_ID = "botId";
	 public static final String BOT_NAME = "botName";
	 public static final String USER_MSG = "userMsg";

}

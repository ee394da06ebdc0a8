package friendly.free.chat.flirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import talkxml.TalkXmlServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private int port;
	private HttpServer server;

	@Before
	public void startTalkXml() throws Exception {
		port = new URL(Consts.TALK_XML_URL).getPort();
		server = TalkXmlServer.start(port);
	}

	@After
	public void stopTalkXml() {
		server.stop(0);
	}

	private static ActivityController<Chat> open(int row) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(row).performClick();
		// Under Robolectric, Main only records the intent it started; building Chat from that
		// intent gives Chat the extras the row click set.
		return Robolectric.buildActivity(Chat.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static void send(Chat chat, String line) {
		((EditText) chat.findViewById(R.id.userText)).setText(line);
		chat.findViewById(R.id.send).performClick();
		// Idling the main looper runs what the click posted, so the user's line is in the list
		// before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> lines(Chat chat) {
		LinearLayout list = (LinearLayout) chat.findViewById(R.id.chat);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			lines.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return lines;
	}

	/** Waits, in real time, for the bot's reply that Chat's child thread posts to the main looper. */
	private static List<String> awaitLines(Chat chat, int count) throws InterruptedException {
		// Twenty seconds in nanoseconds; at the deadline it returns whatever lines exist, so a
		// missing reply fails the caller's assertion instead of hanging.
		long deadline = System.nanoTime() + 20_000_000_000L;
		while (lines(chat).size() < count && System.nanoTime() < deadline) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return lines(chat);
	}

	private static List<String> custIds() {
		List<String> ids = new ArrayList<String>();
		for (String request : MainTest.logs("TalkXml")) {
			// The server logs "botid=… custid=… input=…", so this keeps the text after custid= up
			// to the next whitespace; an empty custid gives an empty string.
			ids.add(request.replaceAll(".*custid=(\\S*).*", "$1"));
		}
		return ids;
	}

	@Test
	public void botAnswersEachLineAndKnowsTheUser() throws Exception {
		ActivityController<Chat> lisa = open(R.id.Lisa);
		Chat chat = lisa.get();
		assertEquals(chat.getString(R.string.chatHeader) + " Lisa", ((TextView) chat.findViewById(R.id.TVHeader)).getText());

		send(chat, "hello there");
		assertEquals("You: hello there", lines(chat).get(0));
		assertEquals("", ((EditText) chat.findViewById(R.id.userText)).getText().toString());
		assertEquals("Lisa: " + TalkXmlServer.reply("hello there"), awaitLines(chat, 2).get(1));

		send(chat, "I like tea & cake.");
		assertEquals("Lisa: " + TalkXmlServer.reply("I like tea & cake."), awaitLines(chat, 4).get(3));
		lisa.pause().stop().destroy();

		Chat later = open(R.id.Ron).get();
		send(later, "hi");
		awaitLines(later, 2);
		// Three requests in all, two from Lisa and one from Ron, must carry one non-empty custid,
		// so the id outlives the first Chat and is shared across bots.
		List<String> ids = custIds();
		assertEquals(3, ids.size());
		assertTrue(!ids.get(0).isEmpty() && ids.get(0).equals(ids.get(1)) && ids.get(0).equals(ids.get(2)));
	}

	@Test
	public void blankNoNetworkAndBadAnswers() throws Exception {
		Chat chat = open(R.id.Lisa).get();
		// A line of only spaces adds nothing to the list.
		send(chat, "   ");
		assertEquals(List.of(), lines(chat));

		ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, Chat shows the no-internet dialog and sends no request, so the
		// server log stays empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		send(chat, "hello");
		assertEquals(chat.getString(R.string.noInternetMsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(List.of(), lines(chat));
		assertEquals(List.of(), custIds());

		// an answer whose that-element starts with an element, not text
		shadowOf(cm).setActiveNetworkInfo(network);
		// Rebinding the same port after stop(0) lets Chat keep its URL while receiving this fixed
		// body; the second line must then be the serverError string.
		server.stop(0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<result status=\"0\"><that><br/>hi</that></result>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		send(chat, "hello");
		assertEquals(chat.getString(R.string.serverError), awaitLines(chat, 2).get(1));

		// Chat.parse gives null for input that is not XML, instead of throwing.
		assertNull(Chat.parse(new ByteArrayInputStream("not xml".getBytes(StandardCharsets.UTF_8))));
	}
}

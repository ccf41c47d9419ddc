/*
 * Tests the chat screen and the conversation list against the test server, with 13800000001 as the
 * app's user and the seller 13800000002 acting as the partner through a token. Partner messages
 * are posted straight through JsonUtil, and the tests wait for the chat's polling to show them.
 * Server history is read back through JsonUtil.getChatMsgTimer and a raw m_msg_myinfo request.
 * Each ChatActivity controller is paused, stopped and destroyed before its test ends, and a second
 * controller on the same intent shows the history that survived the first.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Z_ChatItemObj;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ChatActivity (poll of m_msg_accept, history in SQLite) and the MyMessageActivity conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * The seller's token, used to send the partner's messages and to read the thread from the
	 * seller's side.
	 */
	private String sellerToken;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// The seller is logged in through JsonUtil first and the buyer through TestSupport second,
		// so 13800000001 is the app's user when each test starts.
		sellerToken = JsonUtil.getLoginJsonObj(RuntimeEnvironment.getApplication(), "13800000002", "123456").getToken();
		TestSupport.login("13800000001");
	}

	// The poll brings the history and the partner's new message; send posts m_msg_send; blank is not sent;
	// reopening shows the history kept in SQLite before any poll.
	@Test
	public void chatSendsPollsAndKeepsHistory() {
		// The controller is kept so the test can end the activity's lifecycle itself.
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, chatWithSeller()).setup();
		ChatActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals("小红", ((TextView) a.findViewById(R.id.chat_top_center)).getText().toString());
		// The two seeded messages arrive by polling; row 1 is the partner's, shown in the to_tv
		// view.
		TestSupport.waitFor(() -> count(list) == 2);
		assertEquals("在的，可以当面交易。", rowText(list, 1, R.id.to_tv_chatcontent));

		EditText input = (EditText) a.findViewById(R.id.et_sendmessage);
		input.setText("   ");
		// A message of only spaces is not sent, so the count stays at 2 right after the click.
		a.findViewById(R.id.chat_sendBtn).performClick();
		assertEquals(2, count(list));
		input.setText("明天下午见");
		a.findViewById(R.id.chat_sendBtn).performClick();
		// Sending clears the input and adds the row at once, before the server answers.
		assertEquals("", input.getText().toString());
		assertEquals(3, count(list));
		assertEquals("明天下午见", rowText(list, 2, R.id.my_tv_chatcontent));
		// Waits until the server holds the text as the newest message of the thread.
		TestSupport.waitFor(() -> lastText(sellerToken, "1").equals("明天下午见"));
		// The thread, read from the seller's side with the arguments "0" and "1", holds the two
		// seeded messages plus the new one.
		assertEquals(3, JsonUtil.getChatMsgTimer(sellerToken, "0", "1").getZ_ChatItemObjs().size());

		// The seller's reply reaches the open chat only through the poll, as row 3.
		JsonUtil.toSendMsg(sellerToken, "1", "好的");
		TestSupport.waitFor(() -> count(list) == 4);
		assertEquals("好的", rowText(list, 3, R.id.to_tv_chatcontent));
		c.pause().stop().destroy();

		ActivityController<ChatActivity> again = Robolectric.buildActivity(ChatActivity.class, chatWithSeller()).setup();
		ListView history = (ListView) again.get().findViewById(R.id.listview);
		// The reopened chat shows all four messages with no wait, so they come from the local
		// store before any poll runs.
		assertEquals(4, count(history));
		assertEquals("明天下午见", rowText(history, 2, R.id.my_tv_chatcontent));
		again.pause().stop().destroy();
	}

	// A screen over the chat pauses it without stopping it; coming back keeps polling.
	@Test
	public void resumeWithoutStopKeepsPolling() {
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, chatWithSeller()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listview);
		TestSupport.waitFor(() -> count(list) == 2);
		// Pausing and resuming without a stop, as a screen laid over the chat does, must leave
		// polling running.
		c.pause().resume();
		JsonUtil.toSendMsg(sellerToken, "1", "还在吗？");
		TestSupport.waitFor(() -> count(list) == 3);
		c.pause().stop().destroy();
	}

	// The user centre's message icon opens the list; a row opens the chat (request 100), and coming back
	// reloads the list with the unread badge gone.
	@Test
	public void conversationListOpensTheChat() {
		// Sent before the list opens, so the conversation shows one unread message.
		JsonUtil.toSendMsg(sellerToken, "1", "还要吗？");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The third bottom tab holds the login form used to reach the user centre.
		main.findViewById(R.id.buttom3).performClick();
		((EditText) main.findViewById(R.id.frag3_editphone)).setText("13800000001");
		((EditText) main.findViewById(R.id.frag3_editpwd)).setText("123456");
		main.findViewById(R.id.frag3_login).performClick();
		TestSupport.waitFor(() -> main.findViewById(R.id.user_center).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.usercenter_msg_lin).performClick();
		MyMessageActivity m = Robolectric.buildActivity(MyMessageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) m.findViewById(R.id.message_listview);
		// The list is wrapped for headers, so rows() unwraps it to count only conversations.
		TestSupport.waitFor(() -> rows(list) != null && rows(list).getCount() == 1);
		View row = rows(list).getView(0, null, list);
		assertEquals("小红", text(row, R.id.message_listv_item_user));
		assertEquals("还要吗？", text(row, R.id.message_listv_item_huifu));
		assertEquals("1", text(row, R.id.mess_text_number));

		// List position 1 is used here to reach wrapped row 0.
		list.performItemClick(row, 1, 0);
		ShadowActivity.IntentForResult chat = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(100, chat.requestCode);
		assertEquals(ChatActivity.class.getName(), chat.intent.getComponent().getClassName());
		assertEquals("2", chat.intent.getStringExtra("sell_id"));
		assertEquals("小红", chat.intent.getStringExtra("toName"));
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, chat.intent).setup();
		// The chat shows the two seeded messages plus the unread one.
		TestSupport.waitFor(() -> count((ListView) c.get().findViewById(R.id.listview)) == 3);
		c.pause().stop().destroy();

		// The old adapter is kept so the reload can be seen as a new adapter object being set.
		ListAdapter before = rows(list);
		// Delivers the chat's result with code 0 and no data, as coming back from it does.
		shadowOf(m).receiveResult(chat.intent, 0, null);
		TestSupport.waitFor(() -> rows(list) != before);
		// Reading the conversation leaves no unread badge on its row.
		assertEquals(View.GONE, rows(list).getView(0, null, list).findViewById(R.id.mess_text_number).getVisibility());
	}

	// Delete asks "是否删除该消息？"; cancel keeps the talk, confirm deletes it on the server and reloads.
	@Test
	public void deleteAConversation() {
		MyMessageActivity m = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.message_listview);
		TestSupport.waitFor(() -> rows(list) != null && rows(list).getCount() == 1);

		rows(list).getView(0, null, list).findViewById(R.id.message_list_item_delete).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("是否删除该消息？", text(d.findViewById(R.id.dialog_center)));
		// Cancelling closes the dialog, and the server still lists the conversation.
		d.findViewById(R.id.dialog_quxiao).performClick();
		assertFalse(d.isShowing());
		assertEquals(1, conversations());

		rows(list).getView(0, null, list).findViewById(R.id.message_list_item_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_queren).performClick();
		String done = m.getString(R.string.logistics_delete_success);
		// After confirming, the delete-success toast and an empty reloaded list both have to
		// appear before the server is checked.
		TestSupport.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor(() -> rows(list).getCount() == 0);
		assertEquals(0, conversations());
	}

	// A recycled row shown as the first row gets its separator line back.
	@Test
	public void recycledFirstRowShowsItsLine() {
		// A third user, 13800000003, messages user 1 so the list holds two conversations.
		JsonUtil.toSendMsg(JsonUtil.getLoginJsonObj(RuntimeEnvironment.getApplication(), "13800000003", "123456")
				.getToken(), "1", "自行车还要吗？");
		// Logs in as 13800000001 again after the other login, so the list opened below belongs to
		// that user.
		TestSupport.login("13800000001");
		MyMessageActivity m = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.message_listview);
		TestSupport.waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
		View second = rows(list).getView(1, null, list);
		// Built fresh, the second row hides its separator line.
		assertEquals(View.GONE, second.findViewById(R.id.mess_line).getVisibility());
		// The second row's view is passed back as the convertView for row 0, so the adapter has to
		// make the line visible again on a recycled view.
		View first = rows(list).getView(0, second, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.mess_line).getVisibility());
	}

	/** The intent the item screen's chat button builds: chat with 小红, the seller of listing 1. */
	private static Intent chatWithSeller() {
		return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("sell_id", "2")
				.putExtra("toName", "小红");
	}

	private static int count(ListView list) {
		// A chat list with no adapter yet counts as 0 rows, so the waits can poll before the first
		// load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static String rowText(ListView list, int position, int id) {
		// Each call builds a fresh row view for the position, not the one on screen.
		return text(list.getAdapter().getView(position, null, list).findViewById(id));
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Throws if the adapter is not header-wrapped, and gives null before the first load.
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/** The newest message the server holds between the token's user and the partner. */
	private static String lastText(String token, String partner) {
		ArrayList<Z_ChatItemObj> items = JsonUtil.getChatMsgTimer(token, "0", partner).getZ_ChatItemObjs();
		// The last item is the newest; an empty thread throws instead of returning.
		return items.get(items.size() - 1).getMs_text();
	}

	/** How many conversations m_msg_myinfo lists for the logged-in user. */
	private static int conversations() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "m_msg_myinfo"));
		params.add(new BasicNameValuePair("user_token", Utils.jsonGetToken(RuntimeEnvironment.getApplication())));
		params.add(new BasicNameValuePair("cur_page", "1"));
		String reply = Utils.httpPost(params);
		// Counts occurrences of "uid" in the raw reply: n keys split it into n + 1 pieces, so two
		// conversations give 3 - 1 = 2, and the -1 limit keeps a trailing empty piece so a key at
		// the very end is still counted.
		return reply.split("\"uid\"", -1).length - 1;
	}

	private static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}

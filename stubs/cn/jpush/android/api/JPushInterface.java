/*
 * Stand-in for the JPush Android SDK (2.x/3.0 API) class cn.jpush.android.api.JPushInterface.
 * The real SDK is a closed push service that no registry here serves. This plain stand-in holds
 * only the members the app calls: the broadcast actions and extras JpushReceiver reads (the real
 * SDK's strings) and the calls of MyApplication, Frament3, PushSet and InfomationSet, whose
 * state it keeps in public static fields so the settings screens' results can be seen.
 * A push reaches JpushReceiver as the broadcast the push SDK sends, with these actions and extras.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	/** The state the app has given the push service. */
	public static boolean inited = false;
	public static boolean debugMode = false;
	public static String alias;
	public static boolean stopped = false;
	public static int silenceStartHour, silenceStartMinute, silenceEndHour, silenceEndMinute;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		inited = true;
	}

	/** The real SDK's third parameter is a TagAliasCallback; the app passes null. */
	public static void setAlias(Context context, String newAlias, Object callback) {
		alias = newAlias;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		silenceStartHour = startHour;
		silenceStartMinute = startMinute;
		silenceEndHour = endHour;
		silenceEndMinute = endMinute;
	}

	public static void clearNotificationById(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
	}
}

package com.melrelio.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.melrelio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PushSet's switches stop and resume the push service and set its silence time. */
@RunWith(RobolectricTestRunner.class)
public class PushSetTest {

	@Test
	public void pushSwitchStopsAndResumesPush() {
		PushSet a = Robolectric.buildActivity(PushSet.class).setup().get();

		a.findViewById(R.id.push_infomation).performClick();
		assertTrue(JPushInterface.stopped);

		a.findViewById(R.id.push_infomation).performClick();
		assertFalse(JPushInterface.stopped);
	}

	private static void assertSilence(int fromHour, int fromMinute, int toHour, int toMinute) {
		assertArrayEquals(new int[] { fromHour, fromMinute, toHour, toMinute }, new int[] { JPushInterface.silenceStartHour,
				JPushInterface.silenceStartMinute, JPushInterface.silenceEndHour, JPushInterface.silenceEndMinute });
	}

	// Sound off silences the whole day; back on with the settings untouched (InfomationSet shows 否) it lifts it.
	@Test
	public void soundOffSilencesAllDayAndBackOnFollowsDoNotDisturb() {
		PushSet a = Robolectric.buildActivity(PushSet.class).setup().get();
		SharedPreferences push = a.getSharedPreferences("push", Context.MODE_PRIVATE);

		a.findViewById(R.id.push_voice).performClick();
		assertFalse(push.getBoolean("voice", true));
		assertSilence(0, 0, 23, 59);

		a.findViewById(R.id.push_voice).performClick();
		assertTrue(push.getBoolean("voice", false));
		assertSilence(0, 0, 0, 0);
	}

	// With 中 chosen, vibration back on silences 22:00 to 08:00, as the sound switch and InfomationSet do.
	@Test
	public void vibrationBackOnKeepsTheNightSilence() {
		PushSet a = Robolectric.buildActivity(PushSet.class).setup().get();
		a.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("state", "zhong").commit();

		a.findViewById(R.id.push_vibration).performClick();
		assertSilence(0, 0, 23, 59);
		a.findViewById(R.id.push_vibration).performClick();
		assertSilence(22, 0, 8, 0);
	}
}

package com.melrelio.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.jpush.android.api.JPushInterface;

import com.melrelio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push switch of PushSet stops and resumes the push service. */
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
}

/*
 * Opens the payment screen with an order id and a price of 27, then checks the price label and
 * that each payment row only shows the same toast.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

	@Before
	public void setUp() {
		TestSupport.start();
	}

	@Test
	public void showsThePriceAndBothWaysToPayAreNotThereYet() {
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
				new Intent().putExtra("orderId", "1").putExtra("price", "27")).setup().get();
		assertEquals("￥27", FileDetailActivityTest.text(pay, R.id.tv_price));
		pay.findViewById(R.id.rl_weixin).performClick();
		assertEquals("正在开发中", ShadowToast.getTextOfLatestToast());
		// Reset so the next assertion reads the toast from the second tap, not the one left from
		// the first.
		ShadowToast.reset();
		pay.findViewById(R.id.rl_zhifubao).performClick();
		assertEquals("正在开发中", ShadowToast.getTextOfLatestToast());
	}
}

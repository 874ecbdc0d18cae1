/*
 * Sends raw requests through Shop to the local TestServer and checks the rules of stock, address
 * owner, coupon code and order check by the message in each reply and the amounts of the stored
 * orders. Two users are created, and the second one places the orders; stock and the coupon are
 * checked across successive calls in one test.
 */
package com.sytatro.hyg.cart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.TestServer;

/** The server's rules that the cart and the checkout rest on: stock, whose address, coupon codes once, the order check. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

	/**
	 * Reads the "msg" field of a JSON reply.
	 */
	private static String msg(String reply) {
		return JSON.parseObject(reply).getString("msg");
	}

	/**
	 * Places an order for one item of sku 201 from storage 2, with the given address id and code
	 * coupon.
	 */
	private static String order(String addressId, String code) throws Exception {
		return Shop.send("PRODUCT_ORDER", "mod=newto&is_coins=0&address_id=" + addressId + "&platformCouponId=&codeCouponSn=" + code
				+ "&sellerCouponId=&product=[{\"attrinfo\":\"\",\"sku\":\"201\",\"storage_id\":\"2\",\"num\":1,\"message\":\"\"}]&is_cart=1");
	}

	@Test
	public void stockAddressOwnerCouponOnceAndOrderCheck() throws Exception {
		String first = Shop.newUser();
		Shop.saveAddress("王五", "13511112222");
		String others = TestServer.get().store().addresses.get(first).get(0).getString("address_id");
		String uid = Shop.newUser();
		// Nine is refused, eight fits, and one more is then refused, so the asserts imply eight of
		// sku 201 can be added in all.
		assertEquals("库存不足", msg(Shop.addToCart("2", "201", 9)));
		assertEquals("加入购物车成功", msg(Shop.addToCart("2", "201", 8)));
		assertEquals("库存不足", msg(Shop.addToCart("2", "201", 1)));

		// An address that belongs to the first user is rejected for the second.
		assertEquals("请选择收货地址", msg(order(others, "")));
		Shop.saveAddress("赵六", "13633334444");
		String mine = TestServer.get().store().addresses.get(uid).get(0).getString("address_id");
		JSONObject made = JSON.parseObject(order(mine, "HYG20"));
		// The first order with HYG20 costs 139.00 and the second 159.00, so the code took 20.00
		// off once and is then refused.
		assertEquals("139.00", lastOrder().getString("amount"));
		assertEquals("此优惠码不可用", msg(Shop.send("CHECK_COUPONS_NO", "couponcode=HYG20")));
		order(mine, "HYG20");
		assertEquals("159.00", lastOrder().getString("amount"));
		// A check with a wrong sign fails.
		assertEquals("订单生成失败", msg(Shop.send("PRODUCT_ORDER", "mod=isbuild&data=" + made.getString("data") + "&sign=x")));
	}

	/**
	 * The order placed most recently, the last one in the store's list.
	 */
	private static JSONObject lastOrder() throws Exception {
		return TestServer.get().store().orders.get(TestServer.get().store().orders.size() - 1);
	}
}

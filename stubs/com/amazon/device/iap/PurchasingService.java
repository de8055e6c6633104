// Stands in for Amazon In-App Purchasing's com.amazon.device.iap.PurchasingService. There is no Appstore here: the
// user is a local one, every sku asked for is offered, nothing is owned and a purchase fails, unpaid. Answers reach
// the listener on the main thread.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
	private static final UserData USER = new UserData("localUser", "local");
	private static PurchasingListener listener;

	private PurchasingService() {
	}

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId getUserData() {
		final RequestId id = new RequestId();
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, USER));
			}
		});
		return id;
	}

	/**
	 * Each sku becomes a Product holding only its sku, with no price or title, and no sku is
	 * reported unavailable.
	 */
	public static RequestId getProductData(Set<String> skus) {
		final RequestId id = new RequestId();
		final Map<String, Product> products = new HashMap<>();
		for (String sku : skus) {
			products.put(sku, new Product(sku));
		}
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL,
						products, new HashSet<String>()));
			}
		});
		return id;
	}

	/**
	 * reset is ignored; the answer is always an empty receipt list with hasMore false.
	 */
	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId id = new RequestId();
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
						PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER, new ArrayList<Receipt>(), false));
			}
		});
		return id;
	}

	public static RequestId purchase(String sku) {
		final RequestId id = new RequestId();
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseResponse(new PurchaseResponse(id, PurchaseResponse.RequestStatus.FAILED, USER, null));
			}
		});
		return id;
	}

	/** Nothing is ever bought here, so there is nothing to fulfil. */
	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
	}

	private static void answer(final Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					runnable.run();
				}
			}
		});
	}
}

// Stands in for Amazon In-App Purchasing's com.amazon.device.iap.PurchasingService. There is no Appstore here: the
// user is a local one, every sku asked for is offered, nothing is owned and a purchase fails, unpaid. Only a test's
// own call (setItemBought) makes an item owned; a purchase of it then succeeds. Answers reach the listener on the main thread.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
	private static final UserData USER = new UserData("localUser", "local");
	private static final Set<String> bought = new LinkedHashSet<>();
	private static final Set<String> fulfilled = new HashSet<>();
	private static PurchasingListener listener;

	private PurchasingService() {
	}

	/** Test hook: the store counts the item as bought from now on. */
	public static synchronized void setItemBought(String sku) {
		bought.add(sku);
	}

	/** Test hook: whether notifyFulfillment was called for the receipt. */
	public static synchronized boolean isFulfilled(String receiptId) {
		return fulfilled.contains(receiptId);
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

	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId id = new RequestId();
		final List<Receipt> receipts = new ArrayList<>();
		synchronized (PurchasingService.class) {
			for (String sku : bought) {
				receipts.add(new Receipt(sku));
			}
		}
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
						PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER, receipts, false));
			}
		});
		return id;
	}

	public static RequestId purchase(final String sku) {
		final RequestId id = new RequestId();
		final boolean owned;
		synchronized (PurchasingService.class) {
			owned = bought.contains(sku);
		}
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseResponse(owned
						? new PurchaseResponse(id, PurchaseResponse.RequestStatus.SUCCESSFUL, USER, new Receipt(sku))
						: new PurchaseResponse(id, PurchaseResponse.RequestStatus.FAILED, USER, null));
			}
		});
		return id;
	}

	public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result) {
		if (result == FulfillmentResult.FULFILLED) {
			fulfilled.add(receiptId);
		}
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

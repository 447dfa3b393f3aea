/*
 * Describes a placed order: its code, its pickup date taken from the chosen Slot, the contact and
 * the sale point id. The readable methods fill CalvazaUi text templates with the formatted time,
 * date, name or sale point title. requestNotification enqueues a WorkManager job for
 * CartOrderNotificationWorker, carrying the order fields under the key constants, timed 20 minutes
 * before the pickup date.
 */
package com.bratero.android.core.data.api.cnc;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.notifications.CartOrderNotificationWorker;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class CartOrder {

	private static final String TAG = "CartOrder";

	/**
	 * These keys are the names requestNotification uses to store the code, timestamp, name and
	 * sale point id in the work request's input Data.
	 */
	public static final String CNC_NOTIFICATION_DATA_CODE = TAG + ".CNC_NOTIFICATION_DATA_ORDER_NUMBER";
	public static final String CNC_NOTIFICATION_DATA_TIMESTAMP = TAG + ".CNC_NOTIFICATION_DATA_TIMESTAMP";
	public static final String CNC_NOTIFICATION_DATA_NAME = TAG + ".CNC_NOTIFICATION_DATA_NAME";
	public static final String CNC_NOTIFICATION_DATA_POI_ID = TAG + ".CNC_NOTIFICATION_DATA_POI_ID";

	/**
	 * 60 * 1000 * 20 = 1,200,000 ms, which is 20 minutes.
	 */
	private static final long NOTIFICATION_DELAY_MILLISECONDS = (60 * 1000) * 20;

	@SerializedName("code")
	public String code;

	@SerializedName("date")
	public Date date;

	@SerializedName("payload")
	public ContactPayload contact;

	@SerializedName("orderId")
	public String orderId;

	@SerializedName("poi")
	public String poiId;

	public static CartOrder cartOrder(String orderId, String code, Slot slot, String poi, ContactPayload contact) {
		CartOrder order = new CartOrder();
		order.orderId = orderId;
		order.code = code;
		// The date is the slot's start hour on the day the order is built, as Slot.startDate
		// computes it.
		order.date = slot.startDate();
		order.poiId = poi;
		order.contact = contact;
		return order;
	}

	public boolean isToday() {
		Calendar calendar = Calendar.getInstance(Locale.FRANCE);
		// Today's bounds are 00:00:00 and 23:59:59, and milliseconds keep their value from the
		// time of the call. Both comparisons are strict, so a date exactly on either bound is not
		// counted as today.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date today = calendar.getTime();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		Date todayEnd = calendar.getTime();

		return date.after(today) && date.before(todayEnd);
	}

	public String readableDate() {
		// The app's stored locale is converted here and affects only the date patterns below.
		Locale currentLocal = LocaleUtils.toLocale(RepositoriesInjector.localeRepository().getSafeLocale());
		String template = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.payment.success.withdraw.date");

		if (!TextUtils.isEmpty(template)) {
			FastDateFormat timeFormat = FastDateFormat.getInstance("HH'h'mm", currentLocal);
			FastDateFormat dateFormat = FastDateFormat.getInstance("dd/MM/yyyy", currentLocal);

			// The first %s gets the time and the second gets the date. For example, 9:05 on a
			// given day gives "09h05" and that day as dd/MM/yyyy.
			return template.replaceFirst("%s", timeFormat.format(date)).replaceFirst("%s", dateFormat.format(date));
		}
		else {
			// A null or empty template is returned as it is, with no date inserted.
			return template;
		}
	}

	public String readableName() {
		// Gives the last name in upper case, a space, then the first name as given. It needs
		// contact and both names to be non-null.
		return contact.lastname.toUpperCase() + " " + contact.firstname;
	}

	public String readableSalepoint(PoiData poiData) {
		String template = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.payment.success.withdraw.place");

		if (!TextUtils.isEmpty(template)) {
			// The sale point title is turned from HTML into plain text before it replaces the
			// first %s.
			return template.replaceFirst("%s", HtmlUtils.htmlToString(poiData.getTitle()));
		}
		else {
			return template;
		}
	}

	// Schedules a local notification shortly before the order's pickup time
	public void requestNotification(Context context) {
		// Milliseconds until 20 minutes before pickup. A pickup 50 minutes away gives a 30-minute
		// delay, and a pickup 20 minutes or less away, or already past, schedules nothing.
		long delay = date.getTime() - Calendar.getInstance(Locale.FRANCE).getTime().getTime() - NOTIFICATION_DELAY_MILLISECONDS;
		if (delay <= 0) return;
		Data data = new Data.Builder()
				.putString(CNC_NOTIFICATION_DATA_CODE, code)
				.putString(CNC_NOTIFICATION_DATA_POI_ID, poiId)
				.putLong(CNC_NOTIFICATION_DATA_TIMESTAMP, date.getTime())
				.putString(CNC_NOTIFICATION_DATA_NAME, readableName())
				.build();

		// Each call enqueues a separate one-time request with no unique work name, so calling it
		// twice schedules two jobs.
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CartOrderNotificationWorker.class).setInputData(data).setInitialDelay(delay, TimeUnit.MILLISECONDS).build();
		WorkManager.getInstance(context).enqueue(request);
	}
}

/*
 * Shows a booking's code, holder name, description and validity in an inflated layout, and each
 * row becomes visible only when its setter runs. The code and validity texts are built by filling
 * localized templates fetched by key from CalvazaUi. Validity dates are parsed from yyyy-MM-dd and
 * shown as dd/MM/yyyy. If parsing or formatting fails, that row is hidden instead.
 */
package com.bratero.android.ui.services.bookings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.api.booking.Contact;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;

import org.apache.commons.lang3.time.FastDateFormat;

public class BookingDetailInfoView
		extends LinearLayout
{

	private static final String TAG = "BookingDetailInfoView";

	private final TextView code;
	private final TextView name;
	private final TextView description;
	private final TextView validity;

	public BookingDetailInfoView(Context context, @Nullable AttributeSet attrs)
	{

		this(context, attrs, 0);

	}

	public BookingDetailInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{

		super(context, attrs, defStyleAttr);

		// Inflating with this view as root attaches the layout's children directly to it, so the
		// findViewById calls below can resolve them.
		LayoutInflater.from(context).inflate(R.layout.booking_detail_info, this);

		this.code = findViewById(R.id.booking_detail_info_code);
		this.name = findViewById(R.id.booking_detail_info_name);
		this.description = findViewById(R.id.booking_detail_info_description);
		this.validity = findViewById(R.id.booking_detail_info_validity);

	}

	public void setCode(String code)
	{

		var codeTemplate = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.code");
		// Every %s in the template is replaced by the code. When the template is null or empty it
		// is shown unchanged, so the code itself never appears.
		var codeReadable = !TextUtils.isEmpty(codeTemplate) ? codeTemplate.replace("%s", code) : codeTemplate;

		this.code.setText(codeReadable);
		this.code.setVisibility(View.VISIBLE);

	}

	public void setContact(Contact contact)
	{

		// Last name comes first, joined to the first name by one space.
		this.name.setText(contact.lastName + " " + contact.firstName);
		this.name.setVisibility(View.VISIBLE);

	}

	public void setDescription(String description)
	{

		this.description.setText(description);
		this.description.setVisibility(View.VISIBLE);

	}

	public void setValidity(String validatedOn)
	{

		try
		{
			// Parsing starts at index 0 of the input. Any exception thrown here or while
			// formatting drops to the catch and hides the row.
			var validityDate = FastDateFormat.getInstance("yyyy-MM-dd").parse(validatedOn, new ParsePosition(0));

			var validityTemplate = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.validity.day");
			var validityReadable = !TextUtils.isEmpty(validityTemplate) ? validityTemplate
					.replace("%s", FastDateFormat.getInstance("dd/MM/yyyy").format(validityDate)) : validityTemplate;

			this.validity.setText(validityReadable);
			this.validity.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			this.validity.setVisibility(View.GONE);
		}

	}

	public void setValidity(String validityFrom, String validityTo)
	{

		try
		{
			var validityDateFrom = FastDateFormat.getInstance("yyyy-MM-dd").parse(validityFrom, new ParsePosition(0));
			var validityDateTo = FastDateFormat.getInstance("yyyy-MM-dd").parse(validityTo, new ParsePosition(0));

			var validityTemplate = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.validity.range");
			// The first %@ receives the start date and the next %@ the end date, each reformatted
			// from yyyy-MM-dd to dd/MM/yyyy. The two replaceFirst calls must stay in this order or
			// the dates swap.
			var validityReadable = !TextUtils.isEmpty(validityTemplate)
					? validityTemplate.replaceFirst("%@", FastDateFormat.getInstance("dd/MM/yyyy").format(validityDateFrom))
					.replaceFirst("%@", FastDateFormat.getInstance("dd/MM/yyyy").format(validityDateTo))
					: validityTemplate;

			this.validity.setText(validityReadable);
			this.validity.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			this.validity.setVisibility(View.GONE);
		}

	}

}

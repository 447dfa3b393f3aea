/*
 * Turns a deserialized workshop booking into display text and a detail view. Both subtitles are
 * only the start date, printed again as dd/MM/yyyy. createView fills the workshop layout from text
 * and image keys built on the booking type's tag. getVisitDate returns the start date as a Date,
 * or null when it cannot be read.
 */
package com.bratero.android.core.data.api.booking.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.R;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.ui.common.calvaza.SettingsImageView;
import com.bratero.android.ui.services.bookings.BookingDetailInfoView;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.UriUtils;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class WorkshopBooking extends BookingItem {

  /**
   * Start date in yyyy-MM-dd form, read by the subtitles, the detail description and getVisitDate.
   */
  @SerializedName("date_debut")
  public String             date;
  @SerializedName("date_fin")
  public String             date_fin;
  @SerializedName("libelle")
  public String             title;
  /**
   * Number of places booked. A value of 1 or less selects the singular subtitle key in createView.
   */
  @SerializedName("quantite")
  public int                count;
  @SerializedName("qrcode")
  public String             qrCode;

  /**
   * Holds the value passed to setId and returned by getId.
   */
  public int                bookingId;

  @Override
  public void setId(int id) {
    bookingId = id;
  }

  @Override
  public int getId() {
    return bookingId;
  }

  @Override
  public String getSubtitle() {
    String bookingSubtitle = "";

    FastDateFormat formatterIn = FastDateFormat.getInstance("yyyy-MM-dd");
    ParsePosition parsePosition = new ParsePosition(0);

    // Any parse or format failure is swallowed, so a null or unreadable date gives an empty
    // subtitle instead of an exception.
    try {
      Date startDateDate = formatterIn.parse(date, parsePosition);

      FastDateFormat formatterOut = FastDateFormat.getInstance("dd/MM/yyyy");
      bookingSubtitle = bookingSubtitle + formatterOut.format(startDateDate);
    } catch (Exception e) {
    }

    return bookingSubtitle;
  }

  @Override
  public String getSubtitleDetail() {
    return getSubtitle();
  }

  @Override
  public String getDetail() {
    // Looks up the detail text under a key built on the booking type's tag.
    return CalvazaUi.calvazaUiRetriever().getText("booking.item." + getBookingType().getTag() + ".detail");
  }

  @Override
  public View createView(ViewGroup parent, Booking booking, Listener itemListener) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View layout = inflater.inflate(R.layout.booking_detail_workshop, parent, false);

    // Every lookup except this code pattern is keyed by the booking type's tag.
    String headerTextPattern = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.code");
    String headline = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail." + getBookingType().getTag() + ".headline");
    String badge = CalvazaUi.calvazaUiRetriever().getImagePath("booking.item.detail." + getBookingType().getTag() + ".badge");
    String disclaimer1 = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail." + getBookingType().getTag() + ".disclaimer1");
    String disclaimer2 = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail." + getBookingType().getTag() + ".disclaimer2");

    TextView headerHeadlineView = layout.findViewById(R.id.booking_detail_workshop_headline);
    headerHeadlineView.setText(headline);

    TextView headerDisclaimer1View = layout.findViewById(R.id.booking_detail_workshop_disclaimer1);
    headerDisclaimer1View.setText(disclaimer1);

    TextView headerDisclaimer2View = layout.findViewById(R.id.booking_detail_workshop_disclaimer2);
    headerDisclaimer2View.setText(disclaimer2);

    SettingsImageView badgeView = layout.findViewById(R.id.booking_detail_workshop_badge);
    badgeView.load(UriUtils.pathToFileUri(badge));

    String headerText = headerTextPattern;

    // The booking code fills the %s of the code pattern. An empty pattern is set unchanged.
    if (!TextUtils.isEmpty(headerText)) {
      headerText = headerText.replace("%s", booking.code);
    }

    TextView headerTextView = layout.findViewById(R.id.booking_detail_header_text);

    headerTextView.setText(headerText);

    // With count 2 the key ends in ".subtitle" and its %s becomes "2"; with 0 or 1 it ends in
    // ".subtitle.single".
    String bookingSubtitlePattern = "booking.item.detail." + getBookingType().getTag() + ".subtitle" + (count <= 1 ? ".single" : "");
    String bookingSubtitle = CalvazaUi.calvazaUiRetriever().getText(bookingSubtitlePattern);

    // When the subtitle text is empty, the description gets it unchanged, with no count or date.
    if (!TextUtils.isEmpty(bookingSubtitle)) {
      String countString = Integer.toString(count);
      bookingSubtitle = bookingSubtitle.replace("%s", countString);

      // The separator is appended before the date is parsed, so an unreadable date leaves the
      // separator at the end of the text.
      bookingSubtitle = bookingSubtitle + CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.service.separator");

      FastDateFormat formatterIn = FastDateFormat.getInstance("yyyy-MM-dd");
      ParsePosition parsePosition = new ParsePosition(0);

      try {
        Date startDateDate = formatterIn.parse(date, parsePosition);

        FastDateFormat formatterOut = FastDateFormat.getInstance("dd/MM/yyyy");
        bookingSubtitle = bookingSubtitle + formatterOut.format(startDateDate);
      } catch (Exception e) {
      }
    }

    // The info view shows the booking code again, next to the contact and the composed
    // description.
    BookingDetailInfoView infoView = layout.findViewById(R.id.booking_detail_info);
    infoView.setCode(booking.code);
    infoView.setContact(booking.contact);
    infoView.setDescription(bookingSubtitle);

    return layout;
  }

  @Override
  public Date getVisitDate() {
    try {
      FastDateFormat formatterIn = FastDateFormat.getInstance("yyyy-MM-dd");
      ParsePosition parsePosition = new ParsePosition(0);
      // This type has no start hour, so the result carries only the parsed day. A parse failure
      // makes setTime throw, and null is returned.
      Date startDateDate = formatterIn.parse(date, parsePosition);

      Calendar calendar = Calendar.getInstance();
      calendar.setTime(startDateDate);

      return calendar.getTime();
    } catch (Exception e) {
      return null;
    }
  }

}

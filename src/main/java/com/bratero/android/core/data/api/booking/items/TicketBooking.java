/*
 * Turns a deserialized ticket booking into display text and a detail view. Gson fills the fields
 * from JSON keys. Both subtitle methods build their text from the booking type's template, the
 * ticket count and either the start date or the day count. createView inflates the ticket layout,
 * pages one QR-code bitmap per ticket, fills in the validity and headline from the dates and start
 * hour, and forwards conditions and calendar taps to the given listener. getVisitDate joins
 * startDate and startHour into one Date, or returns null when they cannot be read.
 */
package com.bratero.android.core.data.api.booking.items;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.R;
import com.bratero.android.core.barcode.QRCodeGenerator;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.BookingType;
import com.bratero.android.core.data.api.booking.Ticket;
import com.bratero.android.ui.services.bookings.BookingDetailInfoView;
import com.bratero.android.ui.services.bookings.BookingDetailPager;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class TicketBooking extends BookingItem {

  @SerializedName("date_debut")
  public String             startDate;
  @SerializedName("date_fin")
  public String             endDate;
  @SerializedName("heure_debut")
  public String             startHour;
  @SerializedName("heure_fin")
  public String             endHour;
  /**
   * Chooses between the singular and plural day-count text in the default subtitle branch: a value
   * of 1 or less takes the ".single" key.
   */
  @SerializedName("nb_jour")
  public int                dayCount;
  @SerializedName("nb_personne")
  public int                peopleCount;
  @SerializedName("libelle")
  public String             title;
  /**
   * One entry per ticket. Its length is the count put into both subtitles, and each entry's QR
   * code becomes one page of the detail pager, so it must be non-null before those calls.
   */
  @SerializedName("detail")
  public Ticket[]           tickets;

  /**
   * Holds the value passed to setId and returned by getId. It has no serialized-name annotation,
   * so Gson matches it by its field name.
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
    // The type supplies the template for this ticket count. An empty or null template is returned
    // as is, with no date or day count added.
    String bookingSubtitle = getBookingType().getSubtitle(tickets.length);
    if (!TextUtils.isEmpty(bookingSubtitle)) {
      String countString = Integer.toString(tickets.length);
      bookingSubtitle = bookingSubtitle.replace("%s", countString);

      // Show tickets end with the start date. Every other type, including the grand-park ticket,
      // ends with the number of days.
      switch (getBookingType()) {
        case CINESCENIE_TICKET:
        case FEUXFOLLETS_TICKET: {
          FastDateFormat formatterIn = FastDateFormat.getInstance("yyyy-MM-dd");
          ParsePosition parsePosition = new ParsePosition(0);
          // startDate is read in yyyy-MM-dd form and printed again, after the separator text, day
          // first as dd/MM/yyyy.
          Date startDateDate = formatterIn.parse(startDate, parsePosition);
          FastDateFormat formatterOut = FastDateFormat.getInstance("dd/MM/yyyy");

          String theSubtitle = bookingSubtitle + CalvazaUi.calvazaUiRetriever().getText("booking.item.subtitle.separator");

          return theSubtitle + formatterOut.format(startDateDate);
        }
        default: {
          // With dayCount 3 this reads the plural "booking.item.duration.days" text; with 0 or 1
          // it reads the ".single" variant.
          String dayString = CalvazaUi.calvazaUiRetriever().getText("booking.item.duration.days" + (dayCount <= 1 ? ".single" : ""));

          // The template's own %s was already replaced by the ticket count, so this second replace
          // only fills placeholders left in the day text. For example, with dayCount 3 each one
          // becomes " 3", with a leading space.
          return (bookingSubtitle + dayString).replace("%s", " " + dayCount);
        }
      }
    }

    return bookingSubtitle;
  }

  @Override
  public String getSubtitleDetail() {
    // Follows the same steps as getSubtitle, starting from the type's detail template instead.
    String bookingSubtitle = getBookingType().getSubtitleDetail(tickets.length);
    if (!TextUtils.isEmpty(bookingSubtitle)) {
      String countString = Integer.toString(tickets.length);
      bookingSubtitle = bookingSubtitle.replace("%s", countString);

      switch (getBookingType()) {
        case FEUXFOLLETS_TICKET:
        case CINESCENIE_TICKET: {
          FastDateFormat formatterIn = FastDateFormat.getInstance("yyyy-MM-dd");
          ParsePosition parsePosition = new ParsePosition(0);
          Date startDateDate = formatterIn.parse(startDate, parsePosition);
          FastDateFormat formatterOut = FastDateFormat.getInstance("dd/MM/yyyy");

          String theSubtitle = bookingSubtitle + CalvazaUi.calvazaUiRetriever().getText("booking.item.subtitle.separator");

          return theSubtitle + formatterOut.format(startDateDate);
        }
        default: {
          String dayString = CalvazaUi.calvazaUiRetriever().getText("booking.item.duration.days" + (dayCount <= 1 ? ".single" : ""));

          return (bookingSubtitle + dayString).replace("%s", " " + Integer.toString(dayCount));
        }
      }
    }

    return bookingSubtitle;
  }

  /**
   * Forwards a tap to the item listener. A null listener makes the tap do nothing.
   */
  public static void dispatchConditionsClick(Listener listener, View view) {
    notifyConditionsClicked(listener, view);
  }

  public static void dispatchCalendarClick(Listener listener, View view) {
    notifyCalendarClicked(listener, view);
  }

  private static void notifyConditionsClicked(Listener listener, View view) {
    if (listener != null) {
      listener.onConditionsClicked();
    }
  }

  private static void notifyCalendarClicked(Listener listener, View view) {
    if (listener != null) {
      listener.onCalendarClicked();
    }
  }

  @Override
  public View createView(ViewGroup parent, Booking booking, Listener itemListener) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View layout = inflater.inflate(R.layout.booking_detail_ticket, parent, false);

    // Only grand-park and show tickets are tested by name. Any other type takes the FEUXFOLLETS
    // tag, so its text keys are read under that tag.
    boolean grandParcTicket = getBookingType() == BookingType.GRAND_PARC_TICKET;
    boolean cinScenicTicket = getBookingType() == BookingType.CINESCENIE_TICKET;

    String identifier = grandParcTicket ? BookingType.GRAND_PARC_TICKET.getTag()
                                        : cinScenicTicket ? BookingType.CINESCENIE_TICKET.getTag()
                                                          : BookingType.FEUXFOLLETS_TICKET.getTag();

    TextView headerTextView = layout.findViewById(R.id.booking_detail_header_text);
    String headerText = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail." + identifier + ".access");

    headerTextView.setText(headerText);

    BookingDetailPager bookingDetailPager = layout.findViewById(R.id.booking_detail_pager);

    ArrayList<Bitmap> qrCodes = new ArrayList<Bitmap>();

    // Bitmaps are added in ticket order, so pager page n shows the QR code of tickets[n].
    for (Ticket ticket : tickets) {
      qrCodes.add(QRCodeGenerator.toBitmap(ticket.qrCode));
    }

    bookingDetailPager.loadPager(qrCodes, this);

    BookingDetailInfoView infoView = layout.findViewById(R.id.booking_detail_info);

    infoView.setCode(booking.code);

    // A grand-park ticket shows a start-to-end range; other tickets show only the start date.
    if (grandParcTicket) {
      infoView.setValidity(startDate, endDate);
    } else {
      infoView.setValidity(startDate);
    }

    // The hour headline is hidden for grand-park tickets, and shown and filled in below for the
    // others.
    layout.findViewById(R.id.booking_detail_ticket_cinescenie_headline).setVisibility(grandParcTicket ? View.GONE : View.VISIBLE);

    if (!grandParcTicket) {
      String separator = CalvazaUi.calvazaUiRetriever().getText("booking.hour.separator");

      // Hours, separator, then the rest of the start hour
      StringBuilder format = new StringBuilder();
      // For example, "2230" gives "22", the separator, then "30". A startHour shorter than two
      // characters makes substring throw.
      format.append(startHour.substring(0, 2)).append(separator);
      format.append(startHour.substring(2));

      String headline = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail." + identifier + ".headline");
      if (!TextUtils.isEmpty(headline)) {
        headline = headline.replace("%s", format);
      }

      TextView headlineView = layout.findViewById(R.id.booking_detail_ticket_cinescenie_headline);

      headlineView.setText(headline);
    }

    View disclaimerView = layout.findViewById(R.id.booking_detail_ticket_conditions);

    // Both taps go through the static dispatch methods with the listener captured here, so a null
    // itemListener leaves the taps inert.
    disclaimerView.setOnClickListener(view -> dispatchConditionsClick(itemListener, view));

    View calendarView = layout.findViewById(R.id.booking_detail_ticket_calendar);

    calendarView.setOnClickListener(view -> dispatchCalendarClick(itemListener, view));

    return layout;
  }

  @Override
  public Date getVisitDate() {
    try {
      FastDateFormat formatterIn = FastDateFormat.getInstance("yyyy-MM-dd");
      ParsePosition parsePosition = new ParsePosition(0);
      // Any failure along the way, such as an unreadable startDate or a non-numeric or
      // one-character hour, is caught below and yields null.
      Date startDateDate = formatterIn.parse(startDate, parsePosition);

      Calendar calendar = Calendar.getInstance();
      calendar.setTime(startDateDate);

      // Without a start hour, the time of day stays as parsed from the date alone. With "1430" it
      // becomes 14:30 in the default time zone.
      if (!TextUtils.isEmpty(startHour)) {
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(startHour.substring(2)));
      }

      return calendar.getTime();
    } catch (Exception e) {
      return null;
    }
  }

}

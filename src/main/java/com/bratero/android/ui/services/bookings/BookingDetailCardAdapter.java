/*
 * Pages a booking item's QR codes in a ViewPager, with one card per bitmap in the list, so page
 * count and positions follow that list. instantiateItem inflates a card, loadImages fills its
 * image area, and then one per-type load method fills the text panel according to the item's
 * concrete class. Ticket details are indexed by page position, so ticket and service info appear
 * only when the item has exactly one ticket per bitmap. Restaurant cards without a bitmap show a
 * seating placement instead of a QR code, or no image area at all.
 */
package com.bratero.android.ui.services.bookings;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bratero.android.R;
import com.bratero.android.core.data.api.booking.Ticket;
import com.bratero.android.core.data.api.booking.TripType;
import com.bratero.android.core.data.api.booking.items.BookingItem;
import com.bratero.android.core.data.api.booking.items.EmotionPassBooking;
import com.bratero.android.core.data.api.booking.items.RestaurantBooking;
import com.bratero.android.core.data.api.booking.items.ServiceBooking;
import com.bratero.android.core.data.api.booking.items.ShuttleBooking;
import com.bratero.android.core.data.api.booking.items.TicketBooking;
import com.bratero.android.utils.DimensionUtils;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class BookingDetailCardAdapter extends PagerAdapter
{
    private static final String TAG = "BookingDetailCardAdapter";

    /**
     * One entry per page; an entry may be null, and only restaurant items handle that case
     * specially.
     */
    private final List<Bitmap> items;
    private final BookingItem bookingItem;

    public BookingDetailCardAdapter(List<Bitmap> items, BookingItem bookingItem)
    {
        // Copied into a new list, so later changes to the caller's list can't change the page
        // count under the pager.
        this.items = new ArrayList<>(items);
        this.bookingItem = bookingItem;
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = LayoutInflater
                .from(container.getContext())
                .inflate(R.layout.booking_detail_card, container, false);
        loadImages(container, view, position);
        // A null item, or an item of a class not tested below, gets a card with only its image
        // area filled.
        if (this.bookingItem != null)
        {
            if (this.bookingItem instanceof TicketBooking)
            {
                TicketBooking ticketBooking = (TicketBooking)this.bookingItem;
                // The length check keeps tickets[position] in range. With three bitmaps and two
                // tickets, no page shows ticket info.
                if (ticketBooking.tickets != null && ticketBooking.tickets.length == items.size())
                {
                    loadTicketInfo(view, position);
                }
            }
            else if (this.bookingItem instanceof ServiceBooking)
            {
                ServiceBooking serviceBooking = (ServiceBooking)this.bookingItem;
                // loadServiceInfo ignores the position and lists all tickets, but it still
                // requires the counts to match.
                if (serviceBooking.tickets != null && serviceBooking.tickets.length == items.size())
                {
                    loadServiceInfo(view);
                }
            }
            else if (this.bookingItem instanceof RestaurantBooking)
            {
                loadRestaurantInfo(view);
            }
            else if (this.bookingItem instanceof EmotionPassBooking)
            {
                loadEmotionPassInfo(view);
            }
            else if (this.bookingItem instanceof ShuttleBooking)
            {
                // Shuttle cards need no ticket array; only the page position decides the trip
                // direction.
                loadShuttleInfo(view, position);
            }
        }
        // The pager expects instantiateItem to attach the view itself and to return the key it
        // later passes to isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
    {
        // The key returned by instantiateItem is the card view itself, so an identity comparison
        // is enough.
        return view == o;
    }

    private void loadImages(ViewGroup container, View view, int position)
    {
        // Full-size params used for the placement and invalid-ticket overlays, which cover the
        // whole image area.
        RelativeLayout.LayoutParams wrapContent = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        RelativeLayout imageView = view.findViewById(R.id.booking_detail_card_image);

        Bitmap bitmap = items.get(position);
        // A restaurant booking may have no QR bitmap; the early return keeps a QR ImageView from
        // being added without an image.
        if (bitmap == null && this.bookingItem instanceof RestaurantBooking)
        {
            RestaurantBooking booking = (RestaurantBooking)this.bookingItem;
            if (booking.hasPlacement())
            {
                View placementView = LayoutInflater.from(container.getContext()).inflate(
                        R.layout.booking_detail_card_restaurant_placement,
                        container,
                        false
                );
                TextView placementLabel = placementView.findViewById(R.id.booking_detail_card_restaurant_placement);
                placementLabel.setText(booking.placementString());
                imageView.addView(placementView, wrapContent);
            }
            else
            {
                // Hiding the image area leaves the card with only its text panel.
                imageView.setVisibility(View.GONE);
            }
            return;
        }

        // The index check guards items with fewer tickets than bitmaps, because this runs before
        // instantiateItem's own length check. An invalid ticket shows the invalid overlay in place
        // of its QR code.
        if (this.bookingItem != null && this.bookingItem instanceof TicketBooking &&
            ((TicketBooking)this.bookingItem).tickets != null &&
            position < ((TicketBooking)this.bookingItem).tickets.length &&
            !((TicketBooking)this.bookingItem).tickets[position].isValid())
        {
            View placementView = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.booking_detail_card_ticket_invalid,
                    container,
                    false
            );
            imageView.addView(placementView, wrapContent);
        }
        else
        {
            // The QR code gets a fixed 196dp square, converted to pixels for the screen density
            // and centred in the image area.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DimensionUtils.dpToPx(196.f),
                    DimensionUtils.dpToPx(196.f)
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView qrcode = new ImageView(container.getContext());
            qrcode.setImageBitmap(bitmap);
            imageView.addView(qrcode, params);
        }
    }

    /**
     * Called only when tickets and bitmaps have equal length, so position indexes the ticket array
     * directly.
     */
    private void loadTicketInfo(View view, int position)
    {
        TicketBooking ticketBooking = (TicketBooking)this.bookingItem;
        Ticket ticket = ticketBooking.tickets[position];
        // A blank door (null, empty or whitespace) means no seating. The card then shows the
        // duration subline instead of door, rank and seat.
        boolean hasNoPlacement = StringUtils.isBlank(ticket.door);
        int dayCount = ticketBooking.dayCount;

        view.findViewById(R.id.booking_detail_ticket_info).setVisibility(View.VISIBLE);

        TextView headline = view.findViewById(R.id.booking_detail_card_headline);
        headline.setVisibility(View.VISIBLE);
        String headlineText = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.ticket.code");
        // Every "%s" in the localized headline is replaced by the ticket's QR code text; an empty
        // or null headline is set unchanged.
        headline.setText(TextUtils.isEmpty(headlineText) ? headlineText : headlineText.replace("%s", ticket.qrCode));

        TextView category = view.findViewById(R.id.booking_detail_category);
        category.setVisibility(View.VISIBLE);
        category.setText(CalvazaUi.calvazaUiRetriever().getText(ticket.personType.getKey()));

        TextView price = view.findViewById(R.id.booking_detail_price);
        price.setVisibility(View.VISIBLE);
        price.setText(ticket.readablePrice());

        if (hasNoPlacement)
        {
            String key = "booking.item.detail.ticket-grand-parc.subline";
            String subline = CalvazaUi.calvazaUiRetriever().getText(key);
            if (!TextUtils.isEmpty(subline))
            {
                // The duration text is appended to the subline before substitution, so a "%s" in
                // either one receives the count. With dayCount 3, each "%s" becomes " 3"; dayCount
                // 0 or 1 selects the ".single" key.
                subline = new StringBuilder(subline)
                        .append(CalvazaUi.calvazaUiRetriever().getText("booking.item.duration.days" + ((dayCount <= 1) ? ".single" : "")))
                        .toString();
                subline = subline.replace("%s", " " + dayCount);
            }
            TextView sublineTextView = view.findViewById(R.id.booking_detail_card_subline);
            sublineTextView.setVisibility(View.VISIBLE);
            sublineTextView.setText(subline);
            // Single-day tickets get no disclaimer; a count of 2 selects "twodays" and any larger
            // count "threedays".
            if (dayCount > 1)
            {
                String disclaimerKey = "booking.item.detail.ticket-grand-parc.disclaimer.";
                disclaimerKey = disclaimerKey + ((dayCount == 2) ? "twodays" : "threedays");
                TextView disclaimer = view.findViewById(R.id.booking_detail_card_disclaimer);
                disclaimer.setVisibility(View.VISIBLE);
                disclaimer.setText(CalvazaUi.calvazaUiRetriever().getText(disclaimerKey));
            }
        }
        else
        {
            LinearLayout placementLayout = view.findViewById(R.id.booking_detail_card_placement);
            placementLayout.setVisibility(View.VISIBLE);
            TextView door = placementLayout.findViewById(R.id.booking_detail_card_placement_door);
            door.setText(ticket.door);
            TextView rank = placementLayout.findViewById(R.id.booking_detail_card_placement_rank);
            rank.setText(ticket.rank);
            TextView sit = placementLayout.findViewById(R.id.booking_detail_card_placement_sit);
            sit.setText(ticket.sit);
        }
    }

    /**
     * Builds one line per ticket, joined by newlines, and shows the result in the headline. Two
     * tickets give two lines, each with its count and, when it parses, its start date.
     */
    private void loadServiceInfo(View view)
    {
        ServiceBooking serviceBooking = (ServiceBooking)this.bookingItem;
        view.findViewById(R.id.booking_detail_ticket_info).setVisibility(View.VISIBLE);

        String subline = "";
        for (Ticket ticket : serviceBooking.tickets)
        {
            // isBlank rather than isEmpty, so accumulated text that is only whitespace gets no
            // newline before the next line.
            if (!StringUtils.isBlank(subline))
            {
                subline += "\n";
            }

            // The subtitle text comes from the booking type, given this ticket's count.
            subline = new StringBuilder(subline).append(this.bookingItem
                .getBookingType()
                .getSubtitle(ticket.count)).toString();
            if (!TextUtils.isEmpty(subline))
            {
                // replace works on the whole accumulated string, but earlier lines were already
                // substituted, so only this ticket's placeholders remain.
                subline = subline.replace("%s", Integer.toString(ticket.count));

                if (StringUtils.isNotEmpty(ticket.startDate))
                {
                    try
                    {
                        // With a ParsePosition, a bad date makes parse return null instead of
                        // throwing, hence the null check. A parsed date is rewritten from
                        // yyyy-MM-dd to dd/MM/yyyy after the localized separator.
                        Date date = FastDateFormat.getInstance("yyyy-MM-dd").parse(ticket.startDate, new ParsePosition(0));
                        if (date != null)
                        {
                            subline = subline + CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.service.separator");
                            subline = subline + FastDateFormat.getInstance("dd/MM/yyyy").format(date);
                        }
                    } catch (Exception e)
                    {
                        // The date is left out when it cannot be parsed
                    }
                }
            }
        }

        TextView headline = view.findViewById(R.id.booking_detail_card_headline);
        headline.setVisibility(View.VISIBLE);
        headline.setText(subline);
    }

    /**
     * The headline repeats the item's subtitle detail, and the subline fills the meal-type
     * template with hour and date.
     */
    private void loadRestaurantInfo(View view)
    {
        RestaurantBooking booking = (RestaurantBooking)this.bookingItem;

        view.findViewById(R.id.booking_detail_ticket_info).setVisibility(View.VISIBLE);

        TextView headline = view.findViewById(R.id.booking_detail_card_headline);
        headline.setVisibility(View.VISIBLE);
        headline.setText(this.bookingItem.getSubtitleDetail());

        String text = CalvazaUi.calvazaUiRetriever().getText(booking.mealType.getCalvazaKey());
        if (!TextUtils.isEmpty(text))
        {
            // replaceFirst is applied twice: the first "%@" in the template receives the hour and
            // the second the date.
            text = text
                    .replaceFirst("%@", booking.readableHour())
                    .replaceFirst("%@", booking.readableDate());
        }
        TextView subline = view.findViewById(R.id.booking_detail_card_subline);
        subline.setVisibility(View.VISIBLE);
        subline.setText(text);

        String disclaimerKey;
        // A booking with a placement always gets the placement disclaimer. Otherwise it gets the
        // coupon text when a QR code exists, and the general info text when it doesn't.
        if (booking.hasPlacement())
        {
            disclaimerKey = "booking.item.detail.restaurant.placement";
        }
        else
        {
            disclaimerKey = booking.qrCode != null ? "booking.item.detail.restaurant.coupon" :
                "booking.item.detail.restaurant.infos";
        }
        TextView disclaimer = view.findViewById(R.id.booking_detail_card_disclaimer);
        disclaimer.setVisibility(View.VISIBLE);
        disclaimer.setText(CalvazaUi.calvazaUiRetriever().getText(disclaimerKey));
    }

    private void loadEmotionPassInfo(View view)
    {
        EmotionPassBooking booking = (EmotionPassBooking)this.bookingItem;

        view.findViewById(R.id.booking_detail_ticket_info).setVisibility(View.VISIBLE);

        TextView headline = view.findViewById(R.id.booking_detail_card_headline);
        headline.setVisibility(View.VISIBLE);
        headline.setText(booking.getSubtitle());
    }

    private void loadShuttleInfo(View view, int position)
    {
        // Page 0 is the outbound trip and every later page is the return trip.
        TripType tripType = position == 0 ? TripType.OUTBOUND : TripType.RETURN;

        TextView tripTypeTextView = view.findViewById(R.id.booking_detail_trip_type);
        tripTypeTextView.setVisibility(View.VISIBLE);
        tripTypeTextView.setText(CalvazaUi.calvazaUiRetriever().getText(tripType.getCalvazaKey()));
    }

    @Override
    public int getCount()
    {
        // The page count comes from the bitmap list, not from the ticket count.
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object)
    {
        // Detaches the card that instantiateItem added to the container.
        container.removeView((View)object);
    }
}
